/*
 * Shows a list of races fetched in the background, one row per race with its date, name, live
 * marker and country flag. onActivityCreated stores the activity and calls loadData, which runs
 * LoadRacesListProgressAsyncTask when there is a connection. The task's background step fetches
 * the races and the static info, and its result step stores them in racesListData before building
 * the adapter. The adapter reads racesListData for each row's flag, so that field must be set
 * before the rows are drawn. Tapping a row opens that race, and the options menu wires the drawer
 * toggle and the toolbar title.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.data.Country;
import com.gm.racing.data.Race;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.RacesListData;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.loopj.android.image.SmartImageView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.WordUtils;

public class RacesListFragment extends ListFragment
{
	/**
	 * Placeholder shown for a missing start date, in both the day and month fields, or for a
	 * missing race name.
	 */
	private static final String DEFAULT_TEXT = "--";
	/**
	 * Replaced by loadAdapter on every successful load; onListItemClick reads the tapped race from
	 * it.
	 */
	private RacesListAdapter adapter;
	/**
	 * Set in onActivityCreated; loadData and onCreateOptionsMenu depend on it being set.
	 */
	private FragmentActivity activity;
	/**
	 * Result of the last successful load; the adapter looks up each row's flag country in its
	 * static info.
	 */
	private RacesListData racesListData;
	
	@Override
	public View onCreateView(LayoutInflater pInflater, 
			 ViewGroup pContainer, Bundle pSavedInstanceState) 
	{
		return pInflater.inflate(R.layout.race_list_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		setHasOptionsMenu(true);
		if (activity != null)
		{
		}
		// Runs after onCreateView, so getView is non-null and loadData can start the task.
		loadData();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu pMenu, MenuInflater pInflater) 
	{
		// Uses the stored activity, so this depends on onActivityCreated having run;
		// setHasOptionsMenu there is what makes the framework call this method.
		activity.getMenuInflater().inflate(R.menu.main, pMenu);

	    Toolbar myToolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
	    DrawerLayout mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
	    // The toggle links the drawer to the toolbar's navigation button, with the given strings
	    // for the open and close states.
	    ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
	            activity,                  
	            mDrawerLayout,         
	            myToolbar,             
	            R.string.navigation_drawer_open,
	            R.string.navigation_drawer_close
	            );

	    // Set the drawer toggle as the DrawerListener
	    mDrawerLayout.setDrawerListener(mDrawerToggle);
	    // syncState aligns the toggle's icon with whether the drawer is currently open.
	    mDrawerToggle.syncState();

	    // The action bar is reset with this fragment's drawer, toggle and menu before the title
	    // and fill button are applied.
	    F1ActionBarManager.INSTANCE.resetActionBar(mDrawerLayout, mDrawerToggle,
	            myToolbar, pMenu, activity);
	    F1ActionBarManager.INSTANCE.showText(
	    		getResources().getString(R.string.races_list_fragment_actionbar_title), activity);
	    F1ActionBarManager.INSTANCE.showFillButtton(2, pMenu);
	}
	
	@Override
	public void onListItemClick(ListView l, 
			 View v, final int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		// A Handler created on the main thread posts the navigation so it runs after the current
		// click dispatch returns, not inside it; position is final so the runnable can capture it.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ContentManager.INSTANCE.showRaceFragment(getActivity(), 
						adapter.getItem(position));
			}
		});
	}
	
	public void loadData()
	{
		View contentView = getView();
		// Does nothing until both the activity field and the root view exist, and nothing retries
		// the load later.
		if (activity != null && contentView != null)
		{
			if (DataManager.thereIsConnection(activity))
			{
    		    new LoadRacesListProgressAsyncTask(activity, (ViewGroup)contentView).execute();
			}
			else
			{
			    // Without a connection an alert is shown and the list stays as it was.
			    DataManager.ShowAlert(activity, 
			    		activity.getResources().getString(R.string.no_connection));
			}
		}
	}
	
	public void loadAdapter(List<Race> races)
	{
		Activity activity = getActivity();
		// A null list or a detached fragment leaves the current adapter in place; otherwise a new
		// adapter replaces it.
		if (races != null && activity != null)
		{
  		    adapter = new RacesListAdapter(activity, races);
  		    setListAdapter(adapter);
		}
	}
	
	/**
	 * Row views cached in each row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder 
	{
	    TextView month;
	    TextView day;
	    TextView name;
	    TextView live;
	    SmartImageView flag;
	}
	
	private class RacesListAdapter extends ArrayAdapter<Race>
	{
		public RacesListAdapter(Context pContext, List<Race> pObjects) 
		{
			// getView inflates race_list_item itself, so the layout id given to ArrayAdapter is
			// never used to build rows.
			super(pContext, -1, pObjects);
		}
		
		@Override
		public View getView(final int pPosition, 
				View pConvertView, ViewGroup pParent) 
		{
		    final ViewHolder holder;
		    // A new row is inflated and its views cached; a recycled row reuses the cached holder.
		    if (pConvertView == null) 
		    {
		        LayoutInflater inflater = getActivity().getLayoutInflater();
		        pConvertView = inflater.inflate(R.layout.race_list_item, pParent, false);
		        holder = new ViewHolder();
		        holder.month = (TextView) pConvertView.findViewById(R.id.race_list_item_month);
		        holder.day = (TextView) pConvertView.findViewById(R.id.race_list_item_day);
		        holder.name = (TextView) pConvertView.findViewById(R.id.race_list_item_name);
		        holder.live = (TextView) pConvertView.findViewById(R.id.race_list_item_live);
		        holder.flag = (SmartImageView) pConvertView.findViewById(R.id.race_list_item_flag);
		        pConvertView.setTag(holder);
		    } 
		    else 
		    {
		        holder = (ViewHolder) pConvertView.getTag();
		    }
		    Race race = getItem(pPosition);
		    Date date = race.getStartDate();
		    String name = race.getName();
		    int countryId = race.getCountryId();
		    String day = null;
		    String month = null;
		    if (date != null)
		    {
		    	// Example: a start date of 5 March gives day "5" and index 2 of the locale's short
		    	// months, such as "mar."; WordUtils makes it "Mar.", and the setText below
		    	// upper-cases it and strips the dot, giving "MAR".
		    	Calendar calendar = GregorianCalendar.getInstance();
		    	calendar.setTime(date);
		    	day = String.valueOf(calendar.get(Calendar.DATE));
		        month = DateFormatSymbols.getInstance().getShortMonths()[calendar.get(Calendar.MONTH)];
		        month = WordUtils.capitalize(month);
		    }
		    else
		    {
		    	day = DEFAULT_TEXT;
		        month = DEFAULT_TEXT;
		    }
		    if (name == null)
	    	{
	    		name = DEFAULT_TEXT;
	    	}
	        holder.name.setText(name);
	        holder.day.setText(day);
	        // month is never null here because both date branches assign it.
	        holder.month.setText(month.toUpperCase().replace(".", ""));
	        // A race counts as live when isRaceLive returns any non-null value.
	        boolean isLive = ContentManager.INSTANCE.isRaceLive(race) != null;
	        holder.live.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
	        ContentManager.INSTANCE.isNextRace(race);
	        // Future races show their day in grey, others in red.
	        boolean isFutureRace = ContentManager.INSTANCE.isFutureRace(getContext(), race);
	        int color = getResources().getColor(isFutureRace ? 
	        		R.color.grey : R.color.red);
	        holder.day.setTextColor(color);
	        holder.month.setTextColor(getResources().getColor(R.color.black_dark));
	        pConvertView.setBackgroundColor(getResources().getColor(R.color.white));
	        // Stays at this default if any link in the lookup below throws, such as racesListData
	        // or its static info not yet set or no country for countryId; a country whose code is
	        // null yields null, and then the flag view is left untouched.
	        String isoCode = "es";
	        try
	        {
	        	isoCode = racesListData.getStaticInfoEx().getCountriesMap().
	        			get(countryId).getIsoCode();
	        }
	        catch (Exception e)
	        {
	        }
	        if (isoCode != null)
	        {
	    	    String url = ContentManager.INSTANCE.getFlagImageUrl(getContext(), isoCode);
	    	    // The placeholder is set first so a recycled row does not keep the previous race's
	    	    // flag while the new image loads; setImageUrl also falls back to it.
	    	    holder.flag.setImageResource(R.drawable.flag_standar);
				if (url != null)
				{
		    	    holder.flag.setImageUrl(url, R.drawable.flag_standar);
				}
	        }
	        return pConvertView;
		}
	}
	
	/**
	 * Fetches races and static info off the main thread and hands them to the fragment in
	 * onPostExecute.
	 */
	private class LoadRacesListProgressAsyncTask extends ProgressAsyncTask<Void, Void, RacesListData>
	{
        public LoadRacesListProgressAsyncTask(Context pContext, ViewGroup pContentView)
        {
        	super(pContext, pContentView);
        }

        @Override
        protected RacesListData doInBackground(Void... params) 
        {
        	RacesListData racesListData = null;
        	// Reads the fragment's current activity rather than the stored field; a detached
        	// fragment returns null, which leads to the empty message.
        	Activity activity = getActivity();
        	if (activity != null)
        	{
	    		try 
				{
	    			racesListData = DataManager.INSTANCE.getRaces(activity);
	    			StaticInfo staticInfo = DataManager.INSTANCE.
	    					getStaticInfo(getActivity(), 
	    					ContentManager.INSTANCE.getCurrentLanguage());
	    			if (staticInfo != null)
	    			{
	    				// The cast requires getStaticInfo to return a StaticInfoEx; the adapter's
	    				// flag lookup depends on this static info.
	    				racesListData.setStaticInfoEx((StaticInfoEx)staticInfo);
	    			}
				} 
				catch (DataErrorException e) 
				{
					// A data error gives a null result, which onPostExecute turns into the empty
					// message.
					racesListData = null;
				}
        	}
            return racesListData;
        }
        
        @Override
        protected void onPostExecute(RacesListData pRacesListData) 
        {
            super.onPostExecute(pRacesListData);
            
            if (pRacesListData != null)
            {
            	// Stored before loadAdapter so the new rows find the static info for their flags.
            	racesListData = pRacesListData;
            	loadAdapter(racesListData.getRaces());
            	Activity activity = getActivity();
            	if (activity != null)
            	{
            		// A screen view is tracked only when the static info names a next race that
            		// has a short name.
            		if (pRacesListData.getStaticInfoEx() != null && 
            			pRacesListData.getStaticInfoEx().getStaticNextRace() != null &&
    					pRacesListData.getStaticInfoEx().getStaticNextRace().getShortName() != null)
    			    {
    					TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.races,
    						pRacesListData.getStaticInfoEx().getStaticNextRace().getShortName());
    			    }
            	}
            }
            else
            {
            	showEmpty(R.string.races_list_fragment_no_content);
            }
        }
	}
}
