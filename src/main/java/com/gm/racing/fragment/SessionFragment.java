/*
 * Shows one race session: a horizontal grid of cars in result order, the session flag, a
 * current-lap label and a three-tab pager for comments, results and tweets. The arguments bundle
 * supplies the session JSON and ids, and onResume resets the grid adapter, starts a background
 * load and rebuilds the tab fragments. The load task swaps sessionEx for the matching session of
 * the next race, fetches results and the session header, then fills or refills the shared cars
 * list on the UI thread. It then registers a timer whose handler starts the load again, while the
 * loading flag blocks overlapping loads and onPause unregisters the timer.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.adslibrary.AdsLibBinding;
import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gi.androidutilities.manager.TimeManager;
import com.gi.customviewslibrary.util.Typefaces;
import com.gi.twitterlibrary.manager.TwitterManager;
import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.data.AdsConfiguration;
import com.gm.racing.data.Circuit;
import com.gm.racing.data.Pilot;
import com.gm.racing.data.Session;
import com.gm.racing.data.ex.SessionEx;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.adapter.CarsGridAdapter;
import com.gm.racing.fragment.adapter.CarsGridAdapterItem;
import com.gm.racing.fragment.data.NextRaceData;
import com.gm.racing.fragment.data.SessionResultsData;
import com.gm.racing.listener.F1NewTweetListener;
import com.gm.racing.listener.F1PageChangeListener;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.gm.racing.remoteconfig.parser.ConfigParserF1;
import com.gm.racing.twitter.F1TwitterAuthorizationActivity;
import com.gm.racing.view.F1PagerSliderTabStrip;
import com.google.gson.Gson;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Fragment que muestra el detalle de una sesión de carrera
public class SessionFragment extends TabSelectorFragment {

	/**
	 * Tab titles by pager position; the order must match the order in which initFragments adds
	 * comments, results and twitter, because getPageTitle indexes this array with the page
	 * position.
	 */
	protected static int[] tabResId = new int[]{
		 R.string.session_tab_comments,
		 R.string.session_tab_results,
		 R.string.session_tab_twitter
	};

	//region Public consts

	/**
	 * Cuando es true, la sesión pertenece a la próxima carrera
	 */
	public static final String BUNDLE_EXTRA_KEY_SESSION_IS_NEXT_RACE = "is_next_race";
	//endregion

	//region Public static consts

	public static final int TIMER_SESSION_CLASSIFICATION_REFRESH = 201403113;
	//endregion

	//region Public static consts

	public static final String SAFETY_CAR_NAME ="Safety Car";
	/**
	 * Image for the extra grid entry inserted at position 0 when the session flag resolves to
	 * yellow_sc; the flag URL below is the flag image of that same entry.
	 */
	public static final String SAFETY_CAR_URL = "http://cdn.racing-app.example/data/images/cars/safetycara.png";
	public static final String SAFETY_CAR_FLAG_URL = "http://cdn.racing-app.example/data/images/flags/yellow_sc.png";
	//endregion

	//region Members
	private boolean isNextRace;
	private String prixName;
	private String raceShortName;
    /**
     * Holds the session flag with dashes turned into underscores by showRaceFlag; onPostExecute
     * reads it right after that call to decide whether to add the safety car.
     */
    private String flagName;
    private int sessionId;
    /**
     * Passed unchanged to all three child tabs, so they keep seeing the session as given in the
     * arguments even after sessionEx is replaced.
     */
    protected String sessionJson;
    private SessionEx sessionEx;
	/**
	 * Key into the static circuits map for race sessions; stays -1 when the argument is absent,
	 * and the lookup then finds no circuit.
	 */
	private int circuitId;
	/**
	 * Filled by the background load from the configured hashtag map and read by
	 * SessionNewTweetListener only when clicked, so it stays null until a load has found a
	 * matching entry.
	 */
	private String hashtag;
	protected List<Fragment> fragments = null;
	protected PagerAdapter adapter = null;
	/**
	 * True from onPreExecute until the end of onPostExecute; showClassification checks it so that
	 * a timer tick or resume does not start a second load while one runs.
	 */
	private boolean loading;
	/**
	 * Looked up by tab position for analytics. Each initFragments call appends three more entries,
	 * but the first three stay in tab order, so lookups by position 0 to 2 keep the right screen.
	 */
	private List<TrackingManager.Screens> analyticsScreens;

	private Boolean isFrontend;
	/**
	 * Set on the first load to the list given to CarsGridAdapter; later loads clear and refill
	 * this same list object and then notify the adapter instead of creating a new one.
	 */
	private List<CarsGridAdapterItem> cars;
	private TimeManager.OnTimeElapsedHandler onTimeElapsedHandler;
	private TwoWayGridView mImageGrid;
	private CarsGridAdapter gridAdapter;
	/**
	 * Timer period used with TIMER_SESSION_CLASSIFICATION_REFRESH; register, unregister and
	 * forceEvent calls all pass it, so it must equal the value used when the event was registered.
	 * Starts at 15 and is replaced after each load.
	 */
	private long refreshTime;

	private CarsGridAdapterItem safetyCar;

	/**
	 * Captured once in onCreate and used by the menu setup, onDestroy and the tweet listener,
	 * which run where getActivity is not called again.
	 */
	private Activity activity;
	//endregion

	//region Lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		loading = false;
		analyticsScreens = new ArrayList<TrackingManager.Screens>();
		// Initial period until the first load picks the live or waiting value from DataManager.
		refreshTime = 15;

		if (activity == null) activity = this.getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		View rootView = inflater.inflate(R.layout.session_fragment, null);

		Bundle bundle = getArguments();
		// Without arguments every session field keeps its default and no options menu is
		// requested.
		if(bundle != null){
			// Leemos los argumentos con información para estado inicial de la pantalla
			isNextRace = bundle.getBoolean(BUNDLE_EXTRA_KEY_SESSION_IS_NEXT_RACE);
			prixName = bundle.getString(RaceFragment.BUNDLE_EXTRA_KEY_PRIX_NAME);
			raceShortName = bundle.getString(RaceFragment.BUNDLE_EXTRA_KEY_RACE_SHORT_NAME);
			sessionId = bundle.getInt(RaceFragment.BUNDLE_EXTRA_KEY_SESSION_ID);
			sessionJson = bundle.getString(RaceFragment.BUNDLE_EXTRA_KEY_SESSION);
			circuitId = bundle.getInt(RaceFragment.BUNDLE_EXTRA_KEY_RACE_ID,-1);
			Gson gson = DataManager.INSTANCE.getCustomGsonInstance();
			// sessionEx starts as the session from the arguments and is later replaced by the background
			// load.
			sessionEx = gson.fromJson(sessionJson,SessionEx.class);

			// Only when arguments exist does the fragment ask for onCreateOptionsMenu, which
			// installs the refresh button.
			setHasOptionsMenu(true);

		}

        mImageGrid = (TwoWayGridView) rootView.findViewById(R.id.gridviewSession);
        // A selector that draws nothing, so tapping a car shows no highlight in the grid.
        mImageGrid.setSelector(new Drawable() {
            @Override public void draw(Canvas canvas) {}
            @Override public void setAlpha(int alpha) {}
            @Override public void setColorFilter(ColorFilter commentsFragment) {}
            @Override public int getOpacity() { return PixelFormat.UNKNOWN; }
        });

        //Click over car listeners
        mImageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // gridAdapter is null until a load completes after onResume, so taps in that
                // window are ignored.
                if(gridAdapter != null) {
                    CarsGridAdapterItem carItem = (CarsGridAdapterItem) gridAdapter.getItem(position);
                    // The safety car entry has no driver, so tapping it opens nothing.
                    if (carItem.getName() != SAFETY_CAR_NAME) {
                        // Rebuilds a Pilot from the grid item fields and serializes it with the
                        // same custom Gson that reads it back in PilotDetailFragment.
                        Pilot pilot = new Pilot(carItem.getDriverId(), null, carItem.getName(), carItem.getShortName(), carItem.getIsoCode(), carItem.getPosition(), carItem.getCarUrl());
                        Bundle bundle = new Bundle();
                        bundle.putString(PilotDetailFragment.BUNDLE_EXTRA_KEY_PILOT, DataManager.INSTANCE.getCustomGsonInstance().toJson(pilot));
                        ContentManager.INSTANCE.addFragmentToBackStack(SessionFragment.this.getActivity(), new PilotDetailFragment(), bundle);
                    }
                }
            }
        });

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Each menu creation builds a fresh drawer toggle and resets the shared action bar before
		// adding this screen's title and back button.
		activity.getMenuInflater().inflate(R.menu.main, menu);

		android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) activity.findViewById(R.id.my_toolbar);
		DrawerLayout drawer = ((DrawerLayout) activity.findViewById(R.id.drawer_layout));

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		F1ActionBarManager.INSTANCE.resetActionBar(drawer,toggle,toolbar,menu, activity);

		// The title is only set when the arguments carried a prix name.
		if(prixName!= null){
			F1ActionBarManager.INSTANCE.showText(prixName, activity);
		}

		MenuItem itemRefresh = menu.findItem(R.id.menu_item_refresh);
		itemRefresh.setVisible(true);
		itemRefresh.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Forces all three session timers at once; returning false leaves the item to the
				// normal menu handling.
				forceRefresh();
				return false;
			}
		});

		F1ActionBarManager.INSTANCE.showButtonBack(drawer, toggle, activity);
	}

    @Override
	public void onResume(){
		super.onResume();
        // Clearing the adapter makes the next completed load take the first-launch path, creating
        // a new adapter and binding it to the grid of the current view.
        gridAdapter = null;
		// Starts the async load first, then rebuilds the tab fragments and pager; the load only
		// touches the grid, flag and lap label, not the pager.
		showClassification();
		initFragments();
		loadAdapter(fragments);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		
		ConfigParserF1 configParser = ConfigParserF1.sharedConfigParserF1();
		
		//Si hay que mostrar intersticial y los anuncios están activados configuramos el anuncio de interstitial
		boolean isInterstitialShown = configParser.isShowInterstitialRaces();
		// The interstitial is configured on destroy only when remote config asks for it on race
		// screens and ads are enabled.
		if(isInterstitialShown && F1AdsManager.isAdsEnable)
			F1AdsManager.setAdsInterstitial(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops periodic reloads while the fragment is paused; the period must be the one
		// registered in onPostExecute.
		TimeManager.INSTANCE.unregisterEvent(TIMER_SESSION_CLASSIFICATION_REFRESH,refreshTime);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		if(activity != null) {

			AdsConfiguration adsConf = DataManager.INSTANCE.getAdsConfiguration();

			if(adsConf != null) {

				adsConf.getTimeDetailRaceAds();
			}

		}
		
		// Ads configuration is loaded only when ads and banners are both enabled for this
		// activity.
		if(F1.isAdsEnabled(activity) && F1.isBannersEnabled()) 	AdsLibBinding.loadAdsConfig(activity);
	}
	//endregion

	//region Protected methods

	@Override
	protected PagerAdapter getAdapter() {
		// Builds a new adapter on each call when fragments and the activity exist; otherwise
		// returns the previous adapter, which is null before the first build.
		FragmentActivity activity = getActivity();
		if (this.fragments != null && activity != null){
			this.adapter = new TabSelectorPagerAdapter(getChildFragmentManager(), this.fragments);
		}
		return this.adapter;
	}
	
	protected void showRaceFlag(Session session) {
		Activity activity = getActivity();
        // flagName is updated to the raw flag even when no image can be shown.
        flagName = session.getFlag();
        Resources res = getResources();

        if (activity != null && flagName != null) {
            // Drawable names take underscores, so a flag value such as yellow-sc becomes yellow_sc
            // before the lookup.
            flagName = flagName.replace("-", "_");
            int resID = res.getIdentifier(flagName, "drawable", activity.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, and the image is then left
            // as it was.
            if (resID > 0 && getView() != null) {
                ImageView v = (ImageView)getView().findViewById(R.id.session_fragment_flag);
                v.setImageResource(resID);
            }
        }
	}

	protected void showClassification() {
		Activity activity = getActivity();
		View rootView = getView();
		// Needs both an attached activity and a created view, since the progress task is bound to
		// a container inside the view.
		if(getActivity() != null && rootView != null) {
			Context context = getContext();
			if(DataManager.thereIsConnection(context)) {
				// Skips the request while a load is running; the next timer tick or resume starts
				// a new one.
				if(!this.loading) {
					// Cargamos el content asíncronamente
					new LoadClassificationProgressAsyncTask(activity, (ViewGroup) rootView.findViewById(R.id.session_fragment_classification_container)).execute();
				}
			} else {
				// Offline, no load starts, so no timer gets registered by this call.
				DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
			}
		}
	}
	
    protected void initFragments() {
        // Si ya se cargó el array de fragments, lo purgamos para reconfigurarlo
        if(this.fragments != null){
            this.fragments.clear();
            this.fragments = null;
        }
        
        // One bundle is shared by all three children, so each receives the same race name, session
        // JSON, next-race flag and hidden twitter buttons.
        Bundle bundle = new Bundle();
        bundle.putString(RaceFragment.BUNDLE_EXTRA_KEY_RACE_SHORT_NAME, this.raceShortName);
        bundle.putString(RaceFragment.BUNDLE_EXTRA_KEY_SESSION, sessionJson);
        bundle.putBoolean(TwitterFragment.BUNDLE_EXTRA_TWITTER_SHOW_BUTTONS, false);
        bundle.putBoolean(BUNDLE_EXTRA_KEY_SESSION_IS_NEXT_RACE, this.isNextRace);
        // Creamos el array de fragments con sus argumentos
        this.fragments = new ArrayList<Fragment>();
        CommentsFragment commentsFragment = new CommentsFragment();
        ResultsFragment resultsFragment = new ResultsFragment();
        TwitterFragment twitterFragment = new TwitterFragment();
        
        commentsFragment.setArguments(bundle);
        resultsFragment.setArguments(bundle);
        twitterFragment.setArguments(bundle);
        
        this.fragments.add(commentsFragment);
        this.fragments.add(resultsFragment);
        this.fragments.add(twitterFragment);

        //Configuramos los eventos de pantalla para analytics
    	this.analyticsScreens.add(TrackingManager.Screens.raceDetailSessionComments);
    	this.analyticsScreens.add(TrackingManager.Screens.raceDetailSessionResults);
    	this.analyticsScreens.add(TrackingManager.Screens.raceDetailSessionTwitter);
    	
    	Activity activity = getActivity();
    	if(activity != null) {
    		// Records the first tab here because the page listener reports only when the selected
    		// page changes.
    		TrackingManager.INSTANCE.screenViewed(activity, this.analyticsScreens.get(0), this.raceShortName, String.valueOf(this.sessionId));
    	}
    }
    
    protected void loadAdapter(List<Fragment> fragments) {
		// tabs is set up by initPager, so the listener and tab selection must come after it.
		initPager();

        // Añadimos el listener para el tabchange para registrar las analytics
		this.tabs.setOnPageChangeListener(new ClassificationPagerTrackingListener((F1PagerSliderTabStrip)this.tabs));

        // Posicionamos el tab adecuado
        this.selectCurrentTab();
    }
    
	/**
	 * Returns null before the view is created or after it is destroyed.
	 */
	protected ViewPager getViewPager() {
		ViewPager result = null;
		View rootView = getView();
		if(rootView != null) {
			result = (ViewPager)rootView.findViewById(R.id.pager);
		}
		return result;
	}
	//endregion

	//region Private methods

	private void selectCurrentTab() {
		// Any failure, such as tabs not being an F1PagerSliderTabStrip, is printed and the tab
		// selection is skipped without stopping the resume.
		try{
            // Actualizamos el tab seleccionado del viewpager
            F1PagerSliderTabStrip f1Tabs = (F1PagerSliderTabStrip)this.tabs;
            Activity activity = this.getActivity();
            if(activity != null) {
				this.tabs.setTypeface(Typefaces.get(activity, "fonts/SlateStd.otf"), Typeface.NORMAL);
            }
            f1Tabs.selectCurrentTab(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	private void refreshActionbarButtons(Activity activity, Session session) {
	}
	
	// Fuerza el refresco de la clasificación, del estado de las pestañas y de los tweets
	private void forceRefresh() {
		// Forces an immediate run of the classification timer and of the comments and results
		// timers owned by the child fragments, all keyed with this fragment's current period.
		TimeManager.INSTANCE.forceEvent(TIMER_SESSION_CLASSIFICATION_REFRESH, refreshTime);
        TimeManager.INSTANCE.forceEvent(CommentsFragment.TIMER_SESSION_COMMENTS_REFRESH, refreshTime);
		TimeManager.INSTANCE.forceEvent(ResultsFragment.TIMER_SESSION_RESULTS_REFRESH, refreshTime);
	}
	//endregion

	//region Nested classes

	public class SessionNewTweetListener extends F1NewTweetListener {


		/**
		 * Starts with empty text; the hashtag is put in only at click time, so the value from the
		 * latest completed load is used.
		 */
		public SessionNewTweetListener(Activity activity) {
			super(activity, "");
		}

		@Override
		public void onClick(View v) {
			// Without Twitter authorization the click opens the authorization screen instead of
			// composing a tweet.
			if(!TwitterManager.getInstance().isAuthorized(activity)) {
				TwitterManager.getInstance().launchAuthorization(activity, F1TwitterAuthorizationActivity.class);
			} else {
				this.textToAdd = hashtag;
				super.onClick(v);
			}

		}
	}
	
    /**
     * Serves the child fragments by index from the list built in initFragments; titles come from
     * tabResId.
     */
    private class TabSelectorPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		
		public TabSelectorPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			// Positions past the end of the list give null instead of throwing.
			if(this.fragments != null && this.fragments.size() > position) {
				result = this.fragments.get(position);
			}
			return result;
		}

		@Override
	    public int getCount() {
			return this.fragments == null ? 0 : this.fragments.size();
	    }

        @Override
        public CharSequence getPageTitle(int position) {
        	String result = null;
        	// Positions beyond the three titles get a null title.
        	if(tabResId != null && position < tabResId.length) {
        		result = getString(tabResId[position]);
        	}
            return result;
        }

		public List<Fragment> getFragments() {
			return fragments;
		}

		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
		}
    }
    
    /**
     * Reports an analytics screen view each time the user moves to another tab.
     */
    private class ClassificationPagerTrackingListener extends F1PageChangeListener {

		public ClassificationPagerTrackingListener(F1PagerSliderTabStrip pagerSlider) {
			super(pagerSlider, false);
		}
		
		@Override
		public void onPageSelected(int position) {
			Activity activity = getActivity();
			// Positions without an entry in analyticsScreens are not reported.
			if(activity != null && position < analyticsScreens.size()) {
				TrackingManager.INSTANCE.screenViewed(activity, analyticsScreens.get(position), raceShortName, String.valueOf(sessionId));
			}
		}
	}
    
    private class LoadClassificationProgressAsyncTask extends ProgressAsyncTask<Void, Void, LoadClassificationData> {
		public LoadClassificationProgressAsyncTask(Context context, ViewGroup contentView) {
			super(context, contentView, true, true, false);        	
        }
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the background work starts so showClassification sees the load as
			// running.
			loading = true;
		}

		@Override
		protected LoadClassificationData doInBackground(Void... params) {
			LoadClassificationData result = null;
			Activity activity = getActivity();
			if(activity != null){
				try {

					NextRaceData nextRaceData = DataManager.INSTANCE.getNextRace(activity);

					// With no next race the task yields null and onPostExecute shows the empty
					// message.
					if(nextRaceData == null || nextRaceData.getNextRace() == null)
						return result;
					
					StaticInfoEx staticData = (StaticInfoEx)DataManager.INSTANCE.getStaticInfo(activity, ContentManager.INSTANCE.getCurrentLanguage());
				
					// Replaces sessionEx with the next race's session that has the same id, so
					// type and status come from fresh data; with no match the session from the
					// arguments is kept.
					if(nextRaceData.getNextRace().getSessions() != null && !nextRaceData.getNextRace().getSessions().isEmpty()) {
						for (Session s: nextRaceData.getNextRace().getSessions()) {
							if(sessionEx.getSessionId() == s.getSessionId()) {
								sessionEx = (SessionEx)s;
								break;
							}
						}
					}

					List<CarsGridAdapterItem> cars = null;
					if(sessionEx!=null){
						// Cars come from the results of sessionEx's id, ordered by ContentManager
						// using the static info.
						SessionResultsData sessionsResults = DataManager.INSTANCE.getSessionResults(activity, sessionEx.getSessionId());
						if(sessionsResults != null && sessionsResults.getSessionResults() != null && sessionsResults.getSessionResults().getResults() != null) {
							cars = ContentManager.INSTANCE.getCarsFromSessionResults(activity, sessionsResults.getSessionResults().getResults(), staticData);

						}
					}

					Session session = null;
					
					// The session header is read with the id from the arguments, while the cars
					// above use the id of sessionEx.
					SessionResultsData sessionHeaderResults =  DataManager.INSTANCE.getSessionResults(activity, sessionId);
					if(sessionHeaderResults!= null && sessionHeaderResults.getSessionResults()!=null)
						session = sessionHeaderResults.getSessionResults().getSession();
					
					
					// A result is produced only when both the cars and the header session exist;
					// otherwise the screen shows the empty message.
					if (cars != null && session != null) {
						result = new LoadClassificationData();
						result.cars = cars;
						result.session = session;
						result.actualLap = session.getActualLap();
					}

					//Recogemos el circuito si la sesión es carrera

					if(sessionEx.getSessionType() == DataManager.SessionType.race){
						
						Circuit circuit = DataManager.INSTANCE.getStaticInfoEx().getCircuitsMap().get(circuitId);
						
						if(circuit!=null && result != null){
							result.circuit = circuit;
						}
						
					}
					
					//Recogemos los datos del hashtag
					Map<String,String> tagsMap = DataManager.INSTANCE.getConfiguration(getActivity()).getTwitterHashtag();
					
					String isocode = ContentManager.INSTANCE.getCurrentLanguage().getIsoCode();
					
					// Picks the hashtag for the current language's ISO code, falls back to the
					// default entry, and leaves the previous value when neither key exists.
					if(tagsMap != null){
							if(tagsMap.containsKey(isocode)){
								hashtag = tagsMap.get(isocode);
							}else if(tagsMap.containsKey(TwitterFragment.DEFAULT_MAP_ELEMENT)){
								hashtag = tagsMap.get(TwitterFragment.DEFAULT_MAP_ELEMENT);
							}
					}


				} catch (DataErrorException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(LoadClassificationData result) {
			super.onPostExecute(result);
			Activity activity  = getActivity();
			View rootView = getView();
			if (activity != null && result != null) {

                // True after onResume cleared the adapter, so a new adapter is built for the
                // current grid.
                boolean firstlaunch = (gridAdapter == null);

                //Set the first adapter for the grid
                if(firstlaunch) {
                    cars = result.cars;
                    gridAdapter = new CarsGridAdapter(activity, result.cars, false);
                     mImageGrid.setAdapter(gridAdapter);
                } else {
                    // Later loads refill the list in place and rely on notifyDataSetChanged below
                    // to redraw the grid.
                    cars.clear();
                    cars.addAll(result.cars);
                }

                // flagName is set by showRaceFlag from the session's flag.
                showRaceFlag(result.session);
                // Because the list was just cleared or replaced, at most one safety car entry is
                // inserted per load, always at the front.
                if(flagName != null && flagName.equals("yellow_sc")) {
                    safetyCar = new CarsGridAdapterItem(0,SAFETY_CAR_NAME,"",0,"","",SAFETY_CAR_FLAG_URL,SAFETY_CAR_URL);

                    cars.add(0, safetyCar);
                }

                gridAdapter.notifyDataSetChanged();

                //Updating the actuallap
				if (rootView != null) {
					TextView actualLapTv = (TextView)rootView.findViewById(R.id.session_fragment_actual_lap);
					// mostrar vuelta actual
					if(result.actualLap != null && result.actualLap.equals("") == false && result.actualLap.equals("0") == false) {
						switch(sessionEx.getSessionType()) {
						case race:
							// A race shows the lap only when its circuit was found, and hides the
							// label otherwise.
							if(result.circuit!= null){
								actualLapTv.setText(result.actualLap);
								actualLapTv.setVisibility(View.VISIBLE);
							} else actualLapTv.setVisibility(View.INVISIBLE);
							break;
						case qualifying:
							actualLapTv.setText(result.actualLap);
							actualLapTv.setVisibility(View.VISIBLE);
							break;
						// Practice sessions show the session label instead of a lap number and
						// leave the label's visibility as it already was.
						case practice1:
							actualLapTv.setText(activity.getText(R.string.results_libres1));
							break;
						case practice2:
							actualLapTv.setText(activity.getText(R.string.results_libres2));
							break;
						case practice3:
							actualLapTv.setText(activity.getText(R.string.results_libres3));
							break;
						default:
							actualLapTv.setVisibility(View.INVISIBLE);
							break;
						}
					} else {
						actualLapTv.setVisibility(View.INVISIBLE);
					}
				}

				// Each tick calls showClassification again, so every completed load schedules the
				// next reload.
				onTimeElapsedHandler = new TimeManager.OnTimeElapsedHandler() {

					@Override
					public void onTimeElapsed(Long period) {
						super.onTimeElapsed(period);
						showClassification();
					}
				};

				// Actualizamos el handler con los nuevos valores
                long newRefreshTime;
                // Live sessions use the live refresh period and every other status uses the
                // waiting period.
                if(sessionEx.getSessionStatus() == DataManager.SessionStatus.live){
                    newRefreshTime = DataManager.INSTANCE.getRefreshTimeLive(SessionFragment.this.getActivity());
                } else {
                    newRefreshTime = DataManager.INSTANCE.getRefreshTimeWait(SessionFragment.this.getActivity());
                }
                
                // A registration under the old period is removed before the period changes, since
                // the event is keyed by id and period.
                if (refreshTime != newRefreshTime) {
                    TimeManager.INSTANCE.unregisterEvent(TIMER_SESSION_CLASSIFICATION_REFRESH, refreshTime);
                }
                refreshTime = newRefreshTime;
				// A load that ends after onPause registers nothing; onResume starts a load that does.
				if (isResumed())
					TimeManager.INSTANCE.registerEvent(TIMER_SESSION_CLASSIFICATION_REFRESH, refreshTime, onTimeElapsedHandler);

				
				refreshActionbarButtons(activity, result.session);
			} else {
				// Reached when the activity is gone or no data was built; loading is reset in both
				// branches so later ticks can load again.
				showEmpty(R.string.session_fragment_classification_no_content);
			}
			loading = false;
		}
	}
    
    /**
     * Carries the background results to onPostExecute; circuit stays null for sessions other than
     * races.
     */
    private class LoadClassificationData {
    	List<CarsGridAdapterItem> cars;
    	Session session;
    	String actualLap;
    	Circuit circuit;
    }
	//endregion
}
