/*
 * Tabbed screen with two pages, driver standings and team standings. On each onResume,
 * initFragments builds fresh ClassificationDriversListFragment and ClassificationTeamsListFragment
 * instances and tracks the drivers screen. loadAdapter then calls the inherited initPager,
 * attaches a listener that tracks the screen for each selected page, and selects the current tab.
 * getAdapter, the parent's hook, also rebuilds the fragments and wraps them in a
 * TabSelectorPagerAdapter on the child fragment manager, with titles from tabResId.
 * analyticsScreens is shared: initFragments appends to it and the page listener reads it by page
 * index.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.adslibrary.AdsLibBinding;
import com.gi.customviewslibrary.util.Typefaces;
import com.gm.racing.listener.F1PageChangeListener;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.gm.racing.view.F1PagerSliderTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ClassificationFragment
	extends TabSelectorFragment
{

	// Members
	// ..................................................................................................................................
	private Activity activity;
	protected List<Fragment> fragments = null;
	protected PagerAdapter adapter = null;
	/**
	 * Tab titles by page position; the order must match initFragments, which adds drivers first
	 * and teams second.
	 */
	protected static int[] tabResId = { R.string.classification_tab_drivers, R.string.classification_tab_teams };
	/**
	 * Each initFragments call appends two entries and none are removed, so after two calls it
	 * holds drivers, teams, drivers, teams; indexes 0 and 1, the only page positions, still match
	 * their tabs.
	 */
	private List<TrackingManager.Screens> analyticsScreens;


	// Constructor
	// ...................................................................................................................................
	public ClassificationFragment( )
	{
	}

	// Overrides
	// .....................................................................................................................................
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Created here because initFragments, reached from onResume and getAdapter, appends to it.
		analyticsScreens = new ArrayList<TrackingManager.Screens>( );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.classification_fragment, null );
	}

	@Override
	public void onResume( )
	{
		super.onResume( );

		// Every resume builds new page fragments before the pager is set up again.
		initFragments( );
		loadAdapter( fragments );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		activity = getActivity( );
		setHasOptionsMenu( true );

		if ( F1.isAdsEnabled( activity ) && F1.isBannersEnabled( ) )
		{
			AdsLibBinding.loadAdsConfig( activity );
		}
	}

	@Override
	protected PagerAdapter getAdapter( )
	{
		// Rebuilds the fragments again, so the adapter receives the newest list, and
		// analyticsScreens grows by two more entries.
		initFragments( );

		if ( activity == null )
			activity = getActivity( );

		// Without an activity the previous adapter, or null, is returned.
		if ( fragments != null && activity != null )
		{
			// Uses the child fragment manager so the page fragments are nested inside this
			// fragment.
			adapter = new TabSelectorPagerAdapter( getChildFragmentManager( ), fragments );
		}
		return adapter;
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
		// Uses the activity field, which onActivityCreated assigns before it enables the options
		// menu.
		activity.getMenuInflater( ).inflate( R.menu.main, menu );
		Toolbar toolbar = (Toolbar) activity.findViewById( R.id.my_toolbar );
		DrawerLayout drawer = (DrawerLayout) activity.findViewById( R.id.drawer_layout );
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle( activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close );
		drawer.setDrawerListener( toggle );
		toggle.syncState( );

		F1ActionBarManager.INSTANCE.resetActionBar( drawer, toggle, toolbar, menu, activity );
		F1ActionBarManager.INSTANCE.showText( getResources( ).getString( R.string.classification_fragment_actionbar_title ), activity );
		F1ActionBarManager.INSTANCE.showFillButtton( 2, menu );
	}

	// Methods
	// ...................................................................................................................................

	protected void initFragments( )
	{
		// Clearing also empties this list for any adapter still built on it, because
		// TabSelectorPagerAdapter keeps the same list reference.
		if ( fragments != null )
		{
			fragments.clear( );
			fragments = null;
		}

		// Both page fragments get this one empty Bundle as their arguments.
		Bundle args = new Bundle( );
		fragments = new ArrayList<Fragment>( );

		ClassificationDriversListFragment driversFragment = new ClassificationDriversListFragment( );
		ClassificationTeamsListFragment teamsFragment = new ClassificationTeamsListFragment( );
		driversFragment.setArguments( args );
		teamsFragment.setArguments( args );

		fragments.add( driversFragment );
		fragments.add( teamsFragment );

		analyticsScreens.add( TrackingManager.Screens.classificationDrivers );
		analyticsScreens.add( TrackingManager.Screens.classificationTeams );

		// Track the first tab's screen
		if ( activity == null )
			activity = getActivity( );

		// The first tab's screen is tracked on every rebuild, whichever tab ends up selected.
		if ( activity != null )
			TrackingManager.INSTANCE.screenViewed( activity, analyticsScreens.get( 0 ) );
	}

	protected void loadAdapter( List<Fragment> fragments )
	{
		// initPager runs first because the tabs field used below is set up by the parent class.
		initPager( );

		// Menu Tabs Listener
		this.tabs.setOnPageChangeListener( new ClassificationPagerTrackingListener( (F1PagerSliderTabStrip) this.tabs ) );

		selectCurrentTab( );
	}

	protected ViewPager getViewPager( )
	{
		// Returns null before the view exists.
		ViewPager result = null;
		View view = getView( );
		if ( view != null )
		{
			result = (ViewPager) view.findViewById( R.id.pager );
		}
		return result;
	}

	private void selectCurrentTab( )
	{
		// A failed cast or font load is only logged, leaving the tab unselected and its typeface
		// unchanged.
		try
		{
			F1PagerSliderTabStrip f1Tabs = (F1PagerSliderTabStrip) this.tabs;
			if ( activity != null )
				this.tabs.setTypeface( Typefaces.get( activity, "fonts/SlateStd.otf" ), 0 );
			f1Tabs.selectCurrentTab( true );
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}
	}

	// Inner Classes
	// ................................................................................................................................
	private class TabSelectorPagerAdapter
		extends FragmentStatePagerAdapter
	{

		// Members
		// ...............................................................................................................................
		private List<Fragment> fragments;

		// Constructor
		// ...................................................................................................................................
		public TabSelectorPagerAdapter( FragmentManager fm, List<Fragment> fragments )
		{
			super( fm );
			this.fragments = fragments;
		}

		// Overrides
		// ..................................................................................................................................
		@Override
		public Fragment getItem( int position )
		{
			Fragment result = null;
			// Positions outside the list give null instead of throwing.
			if ( fragments != null && fragments.size( ) > position )
			{
				result = fragments.get( position );
			}
			return result;
		}

		@Override
		public int getCount( )
		{
			return fragments == null ? 0 : fragments.size( );
		}

		@Override
		public CharSequence getPageTitle( int position )
		{
			String result = null;
			// Positions past the title array give a null title.
			if ( tabResId != null && position < tabResId.length )
			{
				result = getString( tabResId[position] );
			}
			return result;
		}

		public List<Fragment> getFragments( )
		{
			return fragments;
		}

		public void setFragments( List<Fragment> fragments )
		{
			this.fragments = fragments;
		}
	}

	private class ClassificationPagerTrackingListener
		extends F1PageChangeListener
	{

		public ClassificationPagerTrackingListener( F1PagerSliderTabStrip pagerSlider )
		{
			super( pagerSlider, true );
		}

		@Override
		public void onPageSelected( int position )
		{
			if ( activity == null )
				activity = ClassificationFragment.this.getActivity( );

			// Positions are bounds-checked against the list, so a page with no matching entry is
			// not tracked.
			if ( activity != null && position < analyticsScreens.size( ) )
				TrackingManager.INSTANCE.screenViewed( activity, analyticsScreens.get( position ) );
		}
	}
}
