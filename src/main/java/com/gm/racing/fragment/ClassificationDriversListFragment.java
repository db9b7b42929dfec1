/*
 * List fragment of driver standings. onActivityCreated calls loadData, which starts
 * LoadPilotsListProgressAsyncTask when a connection exists and otherwise shows an alert. The task
 * joins each classification entry with the team, driver and country data in the static info to
 * build Pilot objects inside a PilotsListData. onPostExecute stores that object in pilotsListData
 * and installs PilotsListAdapter, which reads the field for its count, items and rows. Rows reuse
 * views through ViewHolder and show the position with a medal background for the first three rows,
 * plus name, team short name, whole points and a flag.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.data.Country;
import com.gm.racing.data.Driver;
import com.gm.racing.data.Pilot;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.ex.ClasificationDriverEx;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.data.ex.TeamEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.ClasificationDriversData;
import com.gm.racing.fragment.data.PilotsListData;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.loopj.android.image.SmartImageView;

public class ClassificationDriversListFragment
	extends ListFragment
{

	/**
	 * Team text shown when the short name is null, empty, or cannot be read.
	 */
	private static final String DEFAULT_TEXT = "--";




	// Members
	// ...............................................................................................................................
	private Activity activity;
	private PilotsListAdapter adapter;
	/**
	 * Shared with the adapter, which reads it for its count and items; it must be set before the
	 * adapter is installed.
	 */
	private PilotsListData pilotsListData;


	// Constructor
	// ...................................................................................................................................
	public ClassificationDriversListFragment( )
	{
	}

	// Overrides
	// ....................................................................................................................................
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		return inflater.inflate( R.layout.classification_drivers_list_fragment, null );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		activity = getActivity( );
		loadData( );
	}

	@Override
	public void onListItemClick( ListView l, View v, int position, long id )
	{
		// Only defers to the superclass, so tapping a row does nothing further.
		super.onListItemClick( l, v, position, id );
	}

	// Methods
	// .....................................................................................................................................
	public void loadData( )
	{
		View view = getView( );
		// The activity field is set in onActivityCreated; without a root view no task starts.
		if ( activity != null && view != null )
		{
			// Without a connection only the alert is shown and the list is left unchanged.
			if ( DataManager.thereIsConnection( activity ) )
			{
				new LoadPilotsListProgressAsyncTask( activity, (ViewGroup) view ).execute( );
			}
			else
			{
				DataManager.ShowAlert( activity, activity.getResources( ).getString( R.string.no_connection ) );
			}
		}
	}


	// Inner Classes
	// ................................................................................................................................
	private class LoadPilotsListProgressAsyncTask
		extends ProgressAsyncTask<Void, Void, PilotsListData>
	{

		public LoadPilotsListProgressAsyncTask( Context context, ViewGroup contentView )
		{
			super( context, contentView );
		}

		@Override
		protected PilotsListData doInBackground( Void... params )
		{
			PilotsListData result = null;

			try
			{
				// Both fetches run before result is created, so a DataErrorException from either
				// one leaves result null and the empty message shows.
				StaticInfo staticInfo = DataManager.INSTANCE.getStaticInfo( activity, ContentManager.INSTANCE.getCurrentLanguage( ) );
				ClasificationDriversData classificationDrivers = DataManager.INSTANCE.getClasificationDrivers( activity );

				// A null from either source also returns null.
				if ( staticInfo != null && classificationDrivers != null )
				{
					result = new PilotsListData( );

					for ( ClasificationDriver clasificationDriver : classificationDrivers.getClasifications( ) )
					{
						// These casts require the data manager to hand out the Ex subclasses,
						// because only they expose the team id, driver id and lookup maps.
						ClasificationDriverEx clasificationDriverEx = (ClasificationDriverEx) clasificationDriver;

						StaticInfoEx staticInfoEx = (StaticInfoEx) staticInfo;
						// The team is found by the entry's team id, the driver inside that team's
						// own drivers map, and the ISO code through the driver's country id; each
						// step needs the previous one to have found an entry.
						TeamEx team = (TeamEx) staticInfoEx.getTeamsMap( ).get( clasificationDriverEx.getTeamId( ) );
						Driver driver = team.getDriversMap( ).get( clasificationDriverEx.getDriverId( ) );

						Pilot newPilot = new Pilot( driver.getDriverId( ), team, driver.getName( ), driver.getShortName( ), staticInfoEx.getCountriesMap( ).get( driver.getCountryId( ) ).getIsoCode( ), driver.getNumber( ), "" );
						// Position and points come from the classification entry, not from the
						// static info.
						newPilot.setPosition( clasificationDriver.getPosition( ) );
						newPilot.setPoints( clasificationDriver.getPoints( ) );

						// Pilots keep the order of the classification list, and the adapter shows
						// them in that order.
						result.addPilot( newPilot );
					}
				}
			}
			catch ( DataErrorException e )
			{
				e.printStackTrace( );
			}

			return result;
		}

		@Override
		protected void onPostExecute( PilotsListData result )
		{
			super.onPostExecute( result );

			if ( result != null && activity != null )
			{
				// Assigned before setListAdapter because the adapter's getCount dereferences
				// pilotsListData as soon as the list asks for it.
				pilotsListData = result;

				adapter = new PilotsListAdapter( activity );
				setListAdapter( adapter );
			}
			else
			{
				showEmpty( R.string.classification_tab_drivers_no_content );

			}
		}


	}

	private class PilotsListAdapter
		extends ArrayAdapter<Pilot>
	{

		public PilotsListAdapter( Context context )
		{
			// Resource id 0 with no backing array; the getCount and getItem overrides serve items
			// from pilotsListData instead.
			super( context, 0 );
		}

		@Override
		public int getCount( )
		{
			return pilotsListData.getPilots( ).size( );
		}

		@Override
		public Pilot getItem( int position )
		{
			return pilotsListData.getPilots( ).get( position );

		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			ViewHolder holder;
			// A new row inflates its layout and caches its views in a ViewHolder tag; a recycled
			// row reuses the tag.
			if ( convertView == null )
			{
				convertView = activity.getLayoutInflater( ).inflate( R.layout.classification_drivers_list_item, parent, false );

				holder = new ViewHolder( );
				holder.position = (TextView) convertView.findViewById( R.id.classification_drivers_list_item_position );
				holder.name = (TextView) convertView.findViewById( R.id.classification_drivers_list_item_driver );
				holder.team = (TextView) convertView.findViewById( R.id.classification_drivers_list_item_team );
				holder.points = (TextView) convertView.findViewById( R.id.classification_drivers_list_item_points );
				holder.flag = (SmartImageView) convertView.findViewById( R.id.classification_drivers_list_item_image );

				convertView.setTag( holder );
			}
			else
			{
				holder = (ViewHolder) convertView.getTag( );
			}

			// filling...
			Pilot item = getItem( position );

			holder.position.setText( String.valueOf( item.getPosition( ) ) );
			holder.name.setText( item.getName( ) );

			String points = item.getPoints( );
			// Shows only the text before the first dot, so "25.5" shows "25" and "18" stays "18".
			holder.points.setText( points.split( "\\." )[0] );

			// The medal follows the row index, not the pilot's stored position, so rows 0, 1 and 2
			// get gold, silver and bronze; every other row is reset to the ranking background,
			// which recycled rows need.
			switch ( position )
			{
				case 0:
					holder.position.setBackgroundResource( R.drawable.gold );
					break;
				case 1:
					holder.position.setBackgroundResource( R.drawable.silver );
					break;
				case 2:
					holder.position.setBackgroundResource( R.drawable.bronze );
					break;
				default:
					holder.position.setBackgroundResource( R.drawable.ranking );
					break;
			}


			String team = null;
			// A missing team or any error while reading the short name leaves team null, and the
			// placeholder is shown.
			try
			{
				team = item.getTeamEx( ).getShortName( );
			}
			catch ( Exception e )
			{
			}

			holder.team.setText( team != null && team.length( ) > 0 ? team : DEFAULT_TEXT );

			String countryId = item.getIsoCode( );
			String flagUrl = ContentManager.INSTANCE.getFlagImageUrl( ClassificationDriversListFragment.this.activity, countryId );
			// The default flag is set first so a recycled row drops its previous flag; a remote
			// flag loads only for a non-empty URL, with the default as fallback.
			holder.flag.setImageResource( R.drawable.flag_standar );
			if ( flagUrl != null && flagUrl.length( ) > 0 )
				holder.flag.setImageUrl( flagUrl, Integer.valueOf( R.drawable.flag_standar ) );

			return convertView;
		}
	}

	/**
	 * Holds a row's views in the row's tag so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder
	{
		TextView position;
		TextView name;
		TextView team;
		TextView points;
		SmartImageView flag;
	}
}
