/*
 * Fragment that shows one circuit's details. onCreate reads the circuit id, race name, city id and
 * race short name from the arguments, and onActivityCreated then calls loadData. loadData runs
 * LoadCircuitProgressAsyncTask, which fills a missing race name from the race list and looks the
 * circuit up in the static info circuits map off the main thread. onPostExecute passes a found
 * circuit to showData, which fills the text views and starts both image loads, and then records a
 * screen view labelled with the short name. onCreateOptionsMenu rebuilds the toolbar drawer toggle
 * with a back button, and onDestroy requests an interstitial when the ads flag is set.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gi.adslibrary.AdsLibBinding;
import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.data.Circuit;
import com.gm.racing.data.City;
import com.gm.racing.data.Race;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.gm.racing.ui.TextViewTypeface;
import com.loopj.android.image.SmartImageView;

import java.util.Iterator;

public class CircuitFragment
	extends Fragment
{

	private static final String TAG = CircuitFragment.class.getSimpleName( );
	public static final String BUNDLE_EXTRA_CIRCUIT_ID = "circuit_id";
	public static final String BUNDLE_EXTRA_CIRCUIT_RACE_NAME = "circuit_race_name";
	public static final String BUNDLE_EXTRA_CITY_ID = "city_id";

	// Members
	// ..................................................................................................................................
	private Integer circuitId;
	/**
	 * Race title that showData prints in upper case; when it is null or empty, the background task
	 * fills it from the first race whose circuit id matches.
	 */
	private String raceName;
	/**
	 * Key into the cities map for the city label; Bundle.getInt gives 0 when the argument is
	 * absent.
	 */
	private int cityId;
	private String raceShortName;
	private FragmentActivity activity;


	// Constructor
	// ...................................................................................................................................
	public CircuitFragment( )
	{
	}

	// Overrides
	// .....................................................................................................................................
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Bundle arguments = getArguments( );
		if ( arguments != null )
		{
			// getInt returns 0 for a missing key, so a bundle without an id makes every later
			// lookup use circuit 0.
			circuitId = arguments.getInt( BUNDLE_EXTRA_CIRCUIT_ID );
			// The value is only used as the tracking label after a load.
			raceShortName = arguments.getString( RaceFragment.BUNDLE_EXTRA_KEY_RACE_SHORT_NAME );
			raceName = arguments.getString( BUNDLE_EXTRA_CIRCUIT_RACE_NAME );
			cityId = arguments.getInt( BUNDLE_EXTRA_CITY_ID );
		}
		else
		{
			circuitId = null;
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Enables the options menu here so that onCreateOptionsMenu runs and builds the toolbar
		// for this screen.
		setHasOptionsMenu( true );

		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		return inflater.inflate( R.layout.circuit_fragment, null );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		activity = getActivity( );
		// loadData needs both the activity and the root view, and both exist by this callback; if
		// either is missing it starts nothing.
		loadData( );

		// The ad config loads only when the per-activity ads setting and the banner switch are
		// both on.
		if ( F1.isAdsEnabled( activity ) && F1.isBannersEnabled( ) )
		{
			AdsLibBinding.loadAdsConfig( activity );
		}
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
		// Uses the activity field assigned in onActivityCreated; each menu build creates a new
		// drawer toggle and sets it as the drawer listener, replacing the previous one.
		activity.getMenuInflater( ).inflate( R.menu.main, menu );

		Toolbar toolbar = (Toolbar) activity.findViewById( R.id.my_toolbar );
		DrawerLayout drawer = (DrawerLayout) activity.findViewById( R.id.drawer_layout );
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle( activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close );
		drawer.setDrawerListener( toggle );
		toggle.syncState( );

		F1ActionBarManager.INSTANCE.resetActionBar( drawer, toggle, toolbar, menu, activity );
		F1ActionBarManager.INSTANCE.showText( getResources( ).getString( R.string.circuit_fragment_actionbar_title ), activity );
		F1ActionBarManager.INSTANCE.showFillButtton( 2, menu );
		F1ActionBarManager.INSTANCE.showButtonBack( drawer, toggle, activity );
	}

	@Override
	public void onDestroy( )
	{
		super.onDestroy( );
		// Uses getActivity() rather than the cached field to request the interstitial.
		if ( F1AdsManager.isAdsEnable )
		{
			F1AdsManager.setAdsInterstitial( getActivity( ) );
		}
	}


	// Methods
	// ...................................................................................................................................
	public void loadData( )
	{
		// Reads a fresh getActivity() into a local that shadows the field, so a detached fragment
		// starts no task.
		Activity activity = getActivity( );
		View view = getView( );
		if ( activity != null && view != null )
		{
			new LoadCircuitProgressAsyncTask( activity, (ViewGroup) view ).execute( );
		}
	}

	/**
	 * Does nothing for a null circuit or a missing view; the city and race name labels are set
	 * only when raceName is known.
	 */
	public void showData( Circuit circuit )
	{
		View view = getView( );
		if ( circuit != null && view != null )
		{
			String laps = String.valueOf( circuit.getLaps( ) );
			String length = circuit.getLength( );
			String raceLength = circuit.getRaceDistance( );
			String pilotTime = circuit.getRecordLapTime( );
			String pilotName = circuit.getRecordDriver( );
			String pilotYear = circuit.getRecordYear( );

			TextView raceCity = (TextView) view.findViewById( R.id.race_fragment_city );
			TextView raceName = (TextView) view.findViewById( R.id.race_fragment_name );
			TextView lapsTitle = (TextView) view.findViewById( R.id.circuit_fragment_laps );
			TextView lengthTitle = (TextView) view.findViewById( R.id.circuit_fragment_length );
			TextView raceLengthTitle = (TextView) view.findViewById( R.id.circuit_fragment_race_length );
			TextView pilotTimeTitle = (TextView) view.findViewById( R.id.circuit_fragment_fast_lap );
			TextViewTypeface pilotNameTitle = (TextViewTypeface) view.findViewById( R.id.circuit_fragment_pilot );
			SmartImageView circuitImage = (SmartImageView) view.findViewById( R.id.circuit_fragment_circuit_image );
			SmartImageView circuitCityImage = (SmartImageView) view.findViewById( R.id.circuit_fragment_background );

			// Circuit
			if ( this.raceName != null )
			{
				// The city comes from the cities map by cityId; a missing entry leaves the city
				// label's text as it was.
				City city = DataManager.INSTANCE.getStaticInfoEx( ).getCitiesMap( ).get( cityId );
				if ( city != null ) raceCity.setText( city.getName( ) );
				raceName.setText( this.raceName.toUpperCase( ) );
			}

			lapsTitle.setText( laps );
			lengthTitle.setText( length );
			raceLengthTitle.setText( raceLength );
			pilotTimeTitle.setText( pilotTime );
			// Joins driver and year as "driver - year"; a null part prints as the text null.
			pilotNameTitle.setText( pilotName + " - " + pilotYear );

			// Both images use the generic drawable as placeholder and as failure image; the city
			// background URL is also keyed by circuitId.
			circuitImage.setImageUrl( ContentManager.INSTANCE.getCircuitImageUrl( getActivity( ), circuitId ), Integer.valueOf( R.drawable.generic_circuit ), Integer.valueOf( R.drawable.generic_circuit ) );
			circuitCityImage.setImageUrl( ContentManager.INSTANCE.getCityImageBackgroundUrl( getActivity( ), circuitId ), Integer.valueOf( R.drawable.generic_city ), Integer.valueOf( R.drawable.generic_city ) );
		}
	}

	// Inner Classes
	// ................................................................................................................................
	private class LoadCircuitProgressAsyncTask
		extends ProgressAsyncTask<Void, Void, Circuit>
	{

		public LoadCircuitProgressAsyncTask( Context context, ViewGroup contentView )
		{
			super( context, contentView );
		}

		@Override
		protected Circuit doInBackground( Void... params )
		{
			// Stays null when anything throws, and onPostExecute turns null into the no-content
			// message.
			Circuit result = null;
			try
			{
				// raceName
				if ( raceName == null || raceName.equals( "" ) )
				{
					Race race = null;
					// Linear scan of the season's races; the first race whose circuit id equals
					// circuitId supplies the name, so races on circuits 3, 7 and 7 with circuitId
					// 7 take the second race's name.
					Iterator<Race> iterator = DataManager.INSTANCE.getRaces( getActivity( ) ).getRaces( ).iterator( );

					while ( iterator.hasNext( ) )
					{
						race = iterator.next( );
						if ( race.getCircuitId( ) == circuitId.intValue( ) )
						{
							// Writes the outer field from the background thread; showData reads it
							// on the main thread after onPostExecute.
							raceName = race.getName( );
							break;
						}
					}
				}

				// Circuit
				result = DataManager.INSTANCE.getStaticInfoEx( ).getCircuitsMap( ).get( circuitId );
			}
			catch ( Exception e )
			{
				// Any failure in the race scan or the circuit lookup is only logged, and null is
				// returned.
				e.printStackTrace( );
			}

			return result;
		}

		@Override
		protected void onPostExecute( Circuit result )
		{
			super.onPostExecute( result );

			// Tracking runs only after a circuit is shown, with the short name from the arguments
			// as label; the activity is fetched again because the fragment may have detached
			// meanwhile.
			if ( result != null )
			{
				showData( result );
				Activity activity = CircuitFragment.this.getActivity( );
				if ( activity != null )
					TrackingManager.INSTANCE.screenViewed( activity, TrackingManager.Screens.raceDetailSessionCircuit, raceShortName );
			}
			else
			{
				showEmpty( R.string.circuit_fragment_no_content );
			}
		}
	}
}
