/*
 * Builds the home screen's three panels: a featured-news slider, a next-race panel (schedule,
 * weather, countdown or live state) and a horizontal grid of cars. onResume checks for a
 * connection and calls loadData, which wires the grid's listeners and starts one background task
 * per panel; each task reads through DataManager off the main thread and fills its panel in
 * onPostExecute. The race task then picks a live or waiting refresh period and registers a
 * TimeManager event whose handler reruns the race and cars tasks, and onPause cancels the
 * countdown and unregisters that event. The tasks and the lifecycle callbacks share fields such as
 * nextRace, weather, refreshTime, countDownTimer, gridAdapter and cars.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.adslibrary.AdsManager;
import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gi.androidutilities.manager.TimeManager;
import com.gi.androidutilitiesretro.gui.AlertDialogFragmentManager;
import com.gi.remoteconfig.data.RateAppDialog;
import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.data.Country;
import com.gm.racing.data.Forecast;
import com.gm.racing.data.Pilot;
import com.gm.racing.data.Race;
import com.gm.racing.data.Session;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.Weather;
import com.gm.racing.data.ex.SessionEx;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.adapter.CarsGridAdapter;
import com.gm.racing.fragment.adapter.CarsGridAdapterItem;
import com.gm.racing.fragment.data.FrontendData;
import com.gm.racing.fragment.data.NewsItem;
import com.gm.racing.fragment.data.NextRaceData;
import com.gm.racing.fragment.data.SessionResultsData;
import com.gm.racing.fragment.views.NewsInnerFeaturedSlider;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.gm.racing.ui.TextViewTypeface;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.loopj.android.image.SmartImageView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FrontendFragment extends Fragment {

	public static final String TAG = FrontendFragment.class.getSimpleName();

	/**
	 * Id under which the periodic refresh is registered with TimeManager; unregistering needs this
	 * id together with the period used at registration, which is why refreshTime is kept. The
	 * rate-app dialog uses this id plus 2 as its request code.
	 */
	private static final int TIMER_SESSION_FRONTEND_REFRESH = 20140312;

	/**
	 * Caps both the slider built in onCreate and the number of news items the news task copies
	 * from static info.
	 */
	private static final int MAX_FEATURED_NEWS = 5;

	private Activity activity;
	private View fragmentView;
	private Race nextRace;
	private NewsInnerFeaturedSlider featuredSlider;
	private Weather weather;
	/**
	 * Built anew in each onResume and handed to TimeManager by the race task; it restarts only the
	 * race and cars tasks, so the news slider is not refreshed by the timer.
	 */
	private TimeManager.OnTimeElapsedHandler onTimeElapsedHandler;
	/**
	 * Period of the current TimeManager registration, 0 until the first one; it is the key needed
	 * to unregister, so it must change only together with a re-registration.
	 */
	private long refreshTime;
	/**
	 * At most one countdown runs: a new one cancels the previous, and onPause cancels it.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Local threshold for the remote rate dialog: it is offered only when the remote version is
	 * greater than this value.
	 */
	private Integer rateAppDialogVersion = 1;
	private boolean rateFlag;

	private AdsManager adsManager ;

	private TwoWayGridView mImageGrid;
	private CarsGridAdapter gridAdapter;
	/**
	 * The list the grid adapter holds; refreshes after the first replace its contents in place so
	 * the adapter keeps the same reference.
	 */
	private List<CarsGridAdapterItem> cars;

	/**
	 * Reset whenever the activity is created and read by the grid's fling handler.
	 */
	private boolean interstitialShown = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The slider gets the same cap as the news task, and onResume and onPause forward to it.
		featuredSlider = new NewsInnerFeaturedSlider(getActivity(), MAX_FEATURED_NEWS);
		nextRace = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// The root view is kept in fragmentView; the helpers below check it for null before
		// looking views up.
		fragmentView = inflater.inflate(R.layout.frontend_fragment, null);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		if (activity != null) {
		}
		interstitialShown = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		registerAnalyticsEvents();
		// Dropping the adapter makes the next cars result build a fresh adapter and set it on the
		// grid instead of refilling the old list; until then, grid taps are ignored.
		gridAdapter = null;

		// Without a connection only the alert is shown and no task starts, so no refresh is
		// registered again after the one onPause removed.
		if (DataManager.thereIsConnection(getContext())){
			loadData();
		}else{
			DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
		}
		featuredSlider.onResume();

		// loadData above has already started the tasks, but their onPostExecute runs on the main
		// thread after onResume returns, so the race task registers this new handler rather than a
		// stale one.
		onTimeElapsedHandler = new TimeManager.OnTimeElapsedHandler() {

			@Override
			public void onTimeElapsed(Long period) {
				super.onTimeElapsed(period);
				Activity activity = getActivity();
				if (activity != null && fragmentView != null) {
					new LoadFrontendAsyncTask(
							activity,
							(ViewGroup) fragmentView.findViewById(R.id.frontend_fragment_race_container))
							.execute();
					new LoadFrontendCarsProgressAsyncTask(
							activity,
							(ViewGroup) fragmentView.findViewById(R.id.frontend_fragment_cars_container))
							.execute();
				}
			}

		};
		// Fallback for the case where onActivityCreated ran while getActivity() was still null.
		if (activity == null) {
			activity = getActivity();
		}

	}


	@Override
	public void onPause() {
		super.onPause();
		featuredSlider.onPause();
		// Uses the same id and period as the last registration, so the refresh stops while paused.
		// onResume rebuilds the handler, and the next race load registers it again and starts a
		// new countdown.
		if (countDownTimer != null)
			countDownTimer.cancel();
		TimeManager.INSTANCE.unregisterEvent(TIMER_SESSION_FRONTEND_REFRESH, refreshTime);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Uses the activity field assigned in onActivityCreated, and the toolbar and drawer come
		// from the activity's layout, not the fragment's.
		activity.getMenuInflater().inflate(R.menu.main, menu);
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);

		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// The toggle links the drawer to the toolbar's navigation button; syncState matches the
		// indicator to the drawer's current open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		F1ActionBarManager.INSTANCE.resetActionBar(drawer, toggle, toolbar, menu, activity);
		F1ActionBarManager.INSTANCE.showLogo(activity);
		F1ActionBarManager.INSTANCE.showFillButtton(1, menu);
		F1ActionBarManager.INSTANCE.showTwitterButton(menu, (FragmentActivity) activity, true, TrackingManager.EventFrontend.twitter);


	}

	/**
	 * Looks the grid up again on each call and replaces its selector and listeners, then starts
	 * the news, race and cars tasks for the three containers.
	 */
	public void loadData() {

		final Activity activity = getActivity();

		// The grid's id comes from the grid library's resources, not the app's.
		mImageGrid = (TwoWayGridView) fragmentView.findViewById(com.jess.ui.R.id.gridview);
		//Remove selector of clicked image
		mImageGrid.setSelector(new Drawable() {

			@Override
			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public int getOpacity() {
				return 0;
			}

			@Override
			public void draw(Canvas canvas) {
			}
		});

		//Event onclick carsGridView
		mImageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
				// Rebuilds a Pilot from the tapped grid item (second argument null), serialises it
				// with the app's custom Gson into the bundle under the detail fragment's key, and
				// pushes that fragment onto the back stack.
				if (gridAdapter != null) {
					CarsGridAdapterItem gridItem = (CarsGridAdapterItem) gridAdapter.getItem(position);

					Pilot pilot = new Pilot (
							gridItem.getDriverId(),
							null,
							gridItem.getName(),
							gridItem.getShortName(),
							gridItem.getIsoCode(),
							gridItem.getPosition(),
							gridItem.getCarUrl()
							);

					Bundle bundle = new Bundle();
					bundle.putString(PilotDetailFragment.BUNDLE_EXTRA_KEY_PILOT,
							DataManager.INSTANCE.getCustomGsonInstance().toJson(pilot));
					ContentManager.INSTANCE.addFragmentToBackStack(getActivity(), new PilotDetailFragment(), bundle);
				}
			}
		});

		mImageGrid.setOnScrollListener(new TwoWayAbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(TwoWayAbsListView listView, int scrollState) {
				if (scrollState == TwoWayAbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					Log.d(TAG, "Scroll!!!");
					if (!interstitialShown) {
						getActivity();
						DataManager.INSTANCE.getAdsConfiguration();
					}
				}
			}

			@Override
			public void onScroll(TwoWayAbsListView listView, int firstVisibleItem, int visibleItems,
					int totalItems) {
				Log.d(TAG, "arg1:"+firstVisibleItem+" arg2:"+visibleItems+" arg3:"+totalItems);
			}
		});
		if (activity != null && fragmentView != null) {
			new LoadFrontendNewsProgressAsyncTask(
					activity,
					(ViewGroup) fragmentView.findViewById(R.id.frontend_fragment_featured_news_container))
					.execute();
			new LoadFrontendAsyncTask(
					activity,
					(ViewGroup) fragmentView.findViewById(R.id.frontend_fragment_race_container))
					.execute();
			new LoadFrontendCarsProgressAsyncTask(
					activity,
					(ViewGroup) fragmentView.findViewById(R.id.frontend_fragment_cars_container))
					.execute();
		}	
	}

	/**
	 * Registered again on each resume so the action-bar menu button reports a tracking event
	 * through this fragment's activity, and only while it is attached.
	 */
	private void registerAnalyticsEvents() {
		F1ActionBarManager.INSTANCE.setOnClickMenuButtonHandler(
				new F1ActionBarManager.OnClickMenuButtonHandler() {

					@Override
					public void onClickMenuButton() {
						final Activity activity = getActivity();
						if (activity != null) {
							TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventFrontend.menu);
						}
					}
				});
	}

	/**
	 * Loads the next race with its static info and weather; unlike the other two tasks it ignores
	 * its constructor arguments and has no progress or empty view.
	 */
	private class LoadFrontendAsyncTask extends AsyncTask<Void, Void, FrontendData> {

		public LoadFrontendAsyncTask(Context context, ViewGroup contentView) {
		}



		@Override
		protected FrontendData doInBackground(Void... params) {
			// Stays null unless both static info and the next race are present; the weather is
			// stored in the field so onPostExecute can read it on the main thread.
			FrontendData result = null;
			Activity activity = getActivity();
			if (activity != null) {
				try {
					StaticInfo staticInfo = DataManager.INSTANCE.getStaticInfo(activity, ContentManager.INSTANCE.getCurrentLanguage());
					NextRaceData nextRaceData = DataManager.INSTANCE.getNextRace(activity);
					if (staticInfo != null && nextRaceData.getNextRace() != null) {
						result = new FrontendData(staticInfo, nextRaceData.getNextRace());
					}
					weather = DataManager.INSTANCE.getWeather(getActivity(), nextRaceData.getNextRace());
				} catch (DataErrorException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(FrontendData result) {
			super.onPostExecute(result);
			final FragmentActivity activity = getActivity();
			if (result != null) {
				if (result.getStaticInfo() != null && result.getNextRace() != null) {
					// Recording the shown race also tells the failure branch below that data is on
					// screen, so a later failed refresh keeps the current registration.
					nextRace = result.getNextRace();
					StaticInfoEx staticInfoEx = (StaticInfoEx) result.getStaticInfo();
					Race nextRace = result.getNextRace();
					// Offset of the host country, used for every session time and for the
					// countdown below. A country missing from static info gives 0, no name and no
					// flag.
					Country country = staticInfoEx.getCountriesMap().get(nextRace.getCountryId());
					int nextRaceGmt = country != null ? country.getGmt() : 0;
					if (country != null) {
						setText(R.id.frontend_fragment_country_name, country.getName().toUpperCase());
						String flagUrl = ContentManager.INSTANCE.getFlagImageUrl(activity, country.getIsoCode());
						((SmartImageView) fragmentView.findViewById(R.id.frontend_next_race_flag)).setImageUrl(flagUrl, R.drawable.flag_standar);
					}
					// The city is looked up by id in the same static info.
					setText(R.id.frontend_fragment_event_city_name, staticInfoEx.getCitiesMap().get(nextRace.getCityId()).getName().toUpperCase());

					// Builds the date range: with start 28 Mar and end 30 Mar the months match and
					// the label is "28-30 Mar"; with 30 Mar to 01 Apr it is "30 Mar-01 Apr".
					// replace strips any periods the locale's short month names carry.
					SimpleDateFormat sdfDayMonth = new SimpleDateFormat("dd MMM");
					SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
					SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM");

					// The date range is shown only when the race has both dates.
					if (nextRace.getStartDate() != null && nextRace.getEndDate() != null) {
						String startDateMonth = sdfMonth.format(nextRace.getStartDate());
						String endDateMonth = sdfMonth.format(nextRace.getEndDate());

					
						String startDateTitle;
						if(startDateMonth.equals(endDateMonth)){
							startDateTitle = sdfDay.format(nextRace.getStartDate());
						}else{
							startDateTitle = sdfDayMonth.format(nextRace.getStartDate());
						}
						String endDateTitle = sdfDayMonth.format(nextRace.getEndDate());


						setText(R.id.frontend_fragment_event_date, (startDateTitle + "-" + endDateTitle).replace(".", ""));
					}
					// Each session type fills a fixed slot: the first day label comes from
					// practice 1, the second from practice 3 and the third from the race, and
					// practice 2 and qualifying share the group of the day before them. Other
					// types change nothing, and the race session is kept for the countdown below.
					if (nextRace.getSessions() != null && !nextRace.getSessions().isEmpty()) {
						SessionEx sessionRace = null;
						SimpleDateFormat sdf = new SimpleDateFormat("E dd MMM");
						Date startDate;
						SessionEx sessionEx;
						for (Session session : nextRace.getSessions()) {
							sessionEx = (SessionEx)session;
							startDate = sessionEx.getStartDate();
							switch (sessionEx.getSessionType()) {
							case practice1:
								setText(R.id.frontend_fragment_event_date_1, sdf.format(startDate));
								setTextInSession(R.id.frontent_time_table_session_group_1_1, R.id.frontend_time_table_item_session_item_1, sessionEx, nextRaceGmt);
								break;
							case practice2:
								setTextInSession(R.id.frontent_time_table_session_group_1_2, R.id.frontend_time_table_item_session_item_1, sessionEx, nextRaceGmt);
								break;
							case practice3:
								setText(R.id.frontend_fragment_event_date_2, sdf.format(startDate));
								setTextInSession(R.id.frontent_time_table_session_group_2_1, R.id.frontend_time_table_item_session_item_1, sessionEx, nextRaceGmt);
								break;
							case qualifying:
								setTextInSession(R.id.frontent_time_table_session_group_2_2, R.id.frontend_time_table_item_session_item_1, sessionEx, nextRaceGmt);
								break;
							case race:
								setText(R.id.frontend_fragment_event_date_3, sdf.format(startDate));
								setTextInSession(R.id.frontent_time_table_session_group_3, R.id.frontend_time_table_item_session_item_1, sessionEx, nextRaceGmt);
								sessionRace = sessionEx;
								break;
							}
						}
						// A session with status 0 is handled as live: the countdown is hidden, the
						// live panel is labelled by that session's type and the lap count is
						// shown. Once one is found, later sessions skip the other branch.
						if (nextRace.getSessions() != null) {
							boolean anyLive = false;
							for (Session s : nextRace.getSessions()){
								if (s.getStatus() == 0) {
									hideCountdownTimer(DataManager.SESSION_TYPES[s.getType()]);
									TextViewTypeface textView = (TextViewTypeface)fragmentView.findViewById(R.id.frontend_fragment_count);
									textView.setText(s.getActualLap());
									fragmentView.findViewById(R.id.frontend_fragment_countdown_).setVisibility(View.GONE);
									anyLive = true;
								}else if (!anyLive) {
									// This branch switches on the race session's status, not on
									// the current session's, so every non-live session before a
									// live one reaches the same decision; an ended race changes
									// nothing.
									switch (sessionRace.getSessionStatus()) {
									case notStarted:
										// Counts down to the race session's start, converted with
										// the host country's GMT offset, ticking once per second.
										// One countdown at a time: the one a load started before stops.
										long millisToNextRace = ContentManager.INSTANCE.getMilisecondsToNextRace(sessionRace.getStartDate(), nextRaceGmt);
										if (countDownTimer != null)
											countDownTimer.cancel();
										countDownTimer = new F1CountDownTimer(millisToNextRace, 1000).start();
										showCountdownTimer();
										break;
									case live:
										hideCountdownTimer(DataManager.SESSION_TYPES[s.getType()]);
										break;
									}
								}
							}					
						}
						
					}
					// The icon resource is looked up from the condition code plus a size suffix;
					// only a positive id is applied, otherwise the layout's icon stays.
					if (weather != null && weather.getCondition() != null) {
						String code = weather.getCondition().getCode();
						int weatherResId = DataManager.INSTANCE.getWeatherIconResource(activity, code, "_46x46");
						if (weatherResId > 0) {
							((ImageView) fragmentView.findViewById(R.id.frontend_fragment_weather_icon)).setImageResource(weatherResId);
						}
						if (weather != null && !weather.getForecast().isEmpty()) {
							Forecast forecast = weather.getForecast().get(0);
						}
					}

					// Tapping anywhere in the race panel opens the race screen for the race
					// captured in this load; each load replaces the listener.
					View raceContainerView = fragmentView.findViewById(R.id.frontend_fragment_race_container);
					setGoToNextRaceListener(raceContainerView, activity, result.getNextRace());

					if (activity != null) {
						Log.d(TAG, "onresume 1 "+F1.isFromSplash());
						// When F1 does not report a start from the splash, tracking is restarted,
						// the flag is set to true and, if ads are enabled, the ads setup runs:
						// load config, configure, clear the banner group, configure it with the
						// banners setting, then the interstitial and the banner.
						if (!F1.isFromSplash()) {
							Log.d(TAG, "onresume: vuelvo a iniciar Trackingmaager");
							TrackingManager.INSTANCE.onStart(activity);
							F1.fromSplash = true;

							if (F1.isAdsEnabled(activity)) {
								adsManager = AdsManager.shareAdsManager();
								adsManager.loadConfig(activity, false);
								adsManager.configAds(activity, true);
								if (adsManager.layoutAdsGroup != null) {
									AdsManager.removeAds(activity);
									adsManager.layoutAdsGroup.setVisibility(View.VISIBLE);
									adsManager.layoutAdsGroup.removeAllViews();
								}
								adsManager.configAds(activity, activity.findViewById(com.gi.adslibrary.R.id.layoutAdsGroup), F1.isBannersEnabled());
								F1AdsManager.setAdsInterstitial(activity);
								F1AdsManager.setAdsBanner(activity);		
							}
						}
						// A screen view is tracked on every successful load, tagged with the
						// race's short name.
						TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.frontend, result.getNextRace().getShortName());
					}

					long newRefreshTime;
					// The live period applies when isRaceLive returns a session, the waiting
					// period otherwise. The old registration is removed only when the period
					// changes; with an unchanged period registerEvent is simply called again with
					// the same id, period and current handler.
					if (ContentManager.INSTANCE.isRaceLive(result.getNextRace()) != null) {
						newRefreshTime = DataManager.INSTANCE.getRefreshTimeLive(getActivity());
					} else {
						newRefreshTime = DataManager.INSTANCE.getRefreshTimeWait(getActivity());
					}
					if (refreshTime != newRefreshTime) {
						TimeManager.INSTANCE.unregisterEvent(TIMER_SESSION_FRONTEND_REFRESH, refreshTime);
					}
					refreshTime = newRefreshTime;
					TimeManager.INSTANCE.registerEvent(TIMER_SESSION_FRONTEND_REFRESH, refreshTime, onTimeElapsedHandler);
				}
			} else {
				// Nothing shown yet: the waiting period's refresh tries the load again.
				if (nextRace == null) {
					// Replaces any earlier registration with the waiting period; the old
					// refreshTime must be used for the unregister before it is overwritten.
					TimeManager.INSTANCE.unregisterEvent(TIMER_SESSION_FRONTEND_REFRESH, refreshTime);
					refreshTime = DataManager.INSTANCE.getRefreshTimeWait(getActivity());
					TimeManager.INSTANCE.registerEvent(TIMER_SESSION_FRONTEND_REFRESH, refreshTime, onTimeElapsedHandler);
				}
			}
		}
	}
	/**
	 * Loads up to MAX_FEATURED_NEWS items from static info into the slider; a null or empty result
	 * shows the no-content message through ProgressAsyncTask's empty view.
	 */
	private class LoadFrontendNewsProgressAsyncTask extends ProgressAsyncTask<Void, Void, List<NewsItem>> {

		public LoadFrontendNewsProgressAsyncTask(Context context, ViewGroup contentView) {
			super(context, contentView, true, true, false);
		}

		@Override
		protected List<NewsItem> doInBackground(Void... params) {
			List<NewsItem> result = null;
			Activity activity = getActivity();
			if (activity != null) {
				try {
					StaticInfo staticInfo = DataManager.INSTANCE.getStaticInfo(activity, ContentManager.INSTANCE.getCurrentLanguage());
					if (staticInfo != null && staticInfo.getNews() != null) {
						result = new ArrayList<NewsItem>();
						// With 8 news items the loop wraps the first 5 with indexes 0 to 4; with 3
						// it wraps all 3.
						for (int i = 0; i < staticInfo.getNews().size() && i < MAX_FEATURED_NEWS; i++) {
							result.add(new NewsItem(i, staticInfo.getNews().get(i)));
						}
					}
				} catch (DataErrorException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(List<NewsItem> result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				View view = fragmentView.findViewById(R.id.frontend_fragment_news_featured_slider);
				if (view != null) {
					featuredSlider.initFeaturedPager(view, result);
				}
			} else {
				showEmpty(R.string.frontend_fragment_featured_news_no_content);
			}
		}
	}

	/**
	 * Fills the cars grid either from the results of the session isRaceLive returns or, when none
	 * is live, from the drivers' classification in static info; a missing race or missing results
	 * leave the result null.
	 */
	private class LoadFrontendCarsProgressAsyncTask extends ProgressAsyncTask<Void, Void, List<CarsGridAdapterItem>> {
		public LoadFrontendCarsProgressAsyncTask(Context context, ViewGroup contentView) {
			super(context, contentView, true, true, true);

		}

		@Override
		protected List<CarsGridAdapterItem> doInBackground(Void... params) {
			List<CarsGridAdapterItem> result = null;
			Activity activity = getActivity();
			if (activity != null) {
				try {
					NextRaceData nextRaceData = DataManager.INSTANCE.getNextRace(activity);
					if (nextRaceData != null && nextRaceData.getNextRace() != null) {
						StaticInfoEx staticInfoEx = (StaticInfoEx) DataManager.INSTANCE.getStaticInfo(activity, ContentManager.INSTANCE.getCurrentLanguage());
						SessionEx sessionEx = ContentManager.INSTANCE.isRaceLive(nextRaceData.getNextRace());
						if (sessionEx != null) {
							SessionResultsData sessionResultsData = DataManager.INSTANCE.getSessionResults(activity, sessionEx.getSessionId());
							if (sessionResultsData != null && sessionResultsData.getSessionResults() != null
									&& sessionResultsData.getSessionResults().getResults() != null) {
								result = ContentManager.INSTANCE.getCarsFromSessionResults(
										activity, sessionResultsData.getSessionResults().getResults(), staticInfoEx);
							}
						} else {
							List<ClasificationDriver> classificationDriverList = staticInfoEx.getClasificationsDrivers();
							result = ContentManager.INSTANCE.getCarsFromClassificationDrivers(
									activity, classificationDriverList, staticInfoEx);
						}
					}
				} catch (DataErrorException dee) {
					dee.printStackTrace();
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(List<CarsGridAdapterItem> result) {
			super.onPostExecute(result);
			Activity activity = getActivity();
			if (activity != null && result != null) {
				// The first result becomes the adapter's own list; later ones are copied into that
				// list so the adapter sees them after notifyDataSetChanged. A null result, or a
				// detached fragment, shows the empty message.
				if (gridAdapter == null) {
					cars = result;
					gridAdapter = new CarsGridAdapter(activity, cars, true);
					mImageGrid.setAdapter(gridAdapter);
				} else {
					cars.clear();
					cars.addAll(result);
				}
				gridAdapter.notifyDataSetChanged();
				hideEmpty();
			} else {
				showEmpty(R.string.frontend_fragment_cars_no_content);
			}
		}
	}

	/**
	 * Shows the time left as days, hours, minutes and seconds, rewriting a unit only when its
	 * value differs from the one last written. For example 90061000 ms left gives 1 day
	 * (86400000), then 1 hour from 3661000, 1 minute from 61000 and 1 second from 1000.
	 */
	private class F1CountDownTimer extends CountDownTimer {

		private static final long MILLIS_DAY = 86400000;
		private static final long MILLIS_HOUR = 3600000;
		private static final long MILLIS_MINUTES = 60000;
		private static final long MILLIS_SECONDS = 1000;

		private long mDay = 0;
		private long mHour = 0;
		private long mMinute = 0;
		private long mSecond = 0;

		public F1CountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long leftTime) {
			View view = fragmentView;
			if (view != null) {
				// Any failure while writing the digits is logged so the timer keeps ticking.
				try {
					long day = leftTime / MILLIS_DAY;
					leftTime -= day * MILLIS_DAY;
					long hour = leftTime / MILLIS_HOUR;
					leftTime -= hour * MILLIS_HOUR;
					long minute = leftTime / MILLIS_MINUTES;
					leftTime -= minute * MILLIS_MINUTES;
					long second = leftTime / MILLIS_SECONDS;
					if (mDay != day) {
						mDay = day;
						setTextZone(view, R.id.frontend_countdown_days, R.string.frontend_fragment_countdown_d, mDay);
					}
					if (mHour != hour) {
						mHour = hour;
						setTextZone(view, R.id.frontend_countdown_hours, R.string.frontend_fragment_countdown_h, mHour);
					}
					if (mMinute != minute) {
						mMinute = minute;
						setTextZone(view, R.id.frontend_countdown_mins, R.string.frontend_fragment_countdown_m, mMinute);
					}
					if (mSecond != second) {
						mSecond = second;
						setTextZone(view, R.id.frontend_countdown_secs, R.string.frontend_fragment_countdown_s, mSecond);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void onFinish() {
			// When the race countdown runs out, the live panel is shown with the race wording.
			hideCountdownTimer(DataManager.SessionType.race);
		}

		private WeakReference<View> daysTv, hoursTv, minsTv, secsTv;

		/**
		 * Writes one unit into its zone of up to three digit views: 123 shows "1", "2", "3"; 42
		 * hides the first digit and shows "4", "2"; 7 hides it and shows "0", "7".
		 */
		private void setTextZone(View view, int zoneResId, int stringResId, long property) {
			LinearLayout zone = (LinearLayout) view.findViewById(zoneResId);

			final TextView units = (TextView)zone.findViewById(R.id.frontend_fragment_countdown_item_mu);
			units.setText(stringResId);

			final TextView digit0 = (TextView)zone.findViewById(R.id.frontend_fragment_countdown_item_number_0);
			final TextView digit1 = (TextView)zone.findViewById(R.id.frontend_fragment_countdown_item_number_1);
			final TextView digit2 = (TextView)zone.findViewById(R.id.frontend_fragment_countdown_item_number_2);

			if (property > 99) {
				digit0.setVisibility(View.VISIBLE);
				digit0.setText(String.valueOf(property).substring(0, 1));
				digit1.setText(String.valueOf(property).substring(1, 2));
				digit2.setText(String.valueOf(property).substring(2, 3));
			} else if (property < 10) {
				// 0X
				digit0.setVisibility(View.GONE);
				digit1.setText(String.valueOf(0));
				digit2.setText(String.valueOf(property));

			} else {
				// XX
				digit0.setVisibility(View.GONE);
				digit1.setText(String.valueOf(property).substring(0, 1));
				digit2.setText(String.valueOf(property).substring(1));	
			}
		}
	}

	/**
	 * Hides the countdown and shows the live panel; a race gets the live and current-lap wording,
	 * any other session type the live-session and current-session wording. Nothing changes if the
	 * live view is absent.
	 */
	private void hideCountdownTimer(DataManager.SessionType sessionType) {
		if (fragmentView != null) {
			View countdownContainer = fragmentView.findViewById(R.id.frontend_fragment_countdown_);
			if (countdownContainer != null) {
				countdownContainer.setVisibility(View.GONE);
			}
			View liveRaceIv = fragmentView.findViewById(R.id.frontend_fragment_live_race_current_lap);
			if (liveRaceIv != null) {
				liveRaceIv.setVisibility(View.VISIBLE);			
				if (!sessionType.equals(DataManager.SessionType.race)) {
					((TextViewTypeface)fragmentView.findViewById(R.id.frontend_fragment_live_race_follow_text)).setText(R.string.frontend_fragment_live_session);
					((TextViewTypeface)fragmentView.findViewById(R.id.frontend_fragment_live_race_current_lap_text)).setText(R.string.frontend_fragment_current_session);
				} else {
					((TextViewTypeface)fragmentView.findViewById(R.id.frontend_fragment_live_race_follow_text)).setText(R.string.frontend_fragment_live);
					((TextViewTypeface)fragmentView.findViewById(R.id.frontend_fragment_live_race_current_lap_text)).setText(R.string.frontend_fragment_current_lap);
				}
				fragmentView.findViewById(R.id.frontend_fragment_live_race_separator).setVisibility(View.VISIBLE);
				fragmentView.findViewById(R.id.frontend_fragment_live_race_follow).setVisibility(View.VISIBLE);
			}
		}
	}

	private void showCountdownTimer() {
		if (fragmentView != null) {
			View countdownContainer = fragmentView.findViewById(R.id.frontend_fragment_countdown_);
			if (countdownContainer != null) {
				countdownContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Offers the rate dialog only when the stored "flag" is false, the remote version is above
	 * rateAppDialogVersion, the dialog is enabled and a market URL is set. Yes and No both save
	 * the remote version and store the flag as false, Yes also opens the URL, and the neutral
	 * button only dismisses, so nothing is saved.
	 */
	private void showRateApp(final RateAppDialog rateAppDialog) {
		final FragmentActivity activity = getActivity();
		SharedPreferences sharedPref = activity.getSharedPreferences("rate_app_prefs_name", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		rateFlag = sharedPref.getBoolean("flag", false);
		if (activity != null && !rateFlag && rateAppDialog.getVersion() != null 
				&& rateAppDialog.getVersion() > rateAppDialogVersion && rateAppDialog != null &&  rateAppDialog.getDialogEnable() 
				&& rateAppDialog.getMarketUrl() != null) {

			showAlertDialogFragment(TIMER_SESSION_FRONTEND_REFRESH + 2,
					null, activity.getResources().getString(R.string.rate_app_dialog_title), activity.getResources().getString(R.string.rate_app_dialog_message),
					R.string.rate_app_dialog_button_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Update rate values	
					saveRatePreferences(activity, rateAppDialog);

					//Go to the market
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rateAppDialog.getMarketUrl()));
					activity.startActivity(intent);
					dialog.dismiss();

					rateFlag = false;
					SharedPreferences sharedPref = activity.getSharedPreferences("rate_app_prefs_name", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("flag", rateFlag);
					editor.commit();
				}
			}, R.string.rate_app_dialog_button_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Update rate values
					saveRatePreferences(activity, rateAppDialog);
					dialog.dismiss();

					rateFlag = false;
					SharedPreferences sharedPref = activity.getSharedPreferences("rate_app_prefs_name", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("flag", rateFlag);
					editor.commit();
				}
			}, R.string.rate_app_dialog_button_neutral, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
		}
	}

	/**
	 * Removes any fragment already tagged "FRAGMENT_TAG" in its own committed transaction, then
	 * shows the dialog under that tag in a new back-stack transaction. It is not cancelable, so
	 * only a button closes it; nothing happens while detached.
	 */
	private void showAlertDialogFragment(Integer requestCode, Integer iconResId, String title, String message, 
			Integer okButtonResId, DialogInterface.OnClickListener okButtonOnClickListener, Integer cancelButtonResId, DialogInterface.OnClickListener cancelButtonOnClickListener,
			Integer neutralButtonResId, DialogInterface.OnClickListener neutralButtonOnClickListener) {
		FragmentActivity activity = getActivity();

		AlertDialogFragmentManager dialogFragment;
		if (activity != null) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
			if (prev != null) {
				ft.remove(prev);
				ft.commit();
				ft = activity.getSupportFragmentManager().beginTransaction();
			}
			ft.addToBackStack(null);
			dialogFragment = AlertDialogFragmentManager.newInstance(activity, 
					requestCode, // Request id
					iconResId, // icon (optional)
					title, // title (optional)
					message, // message
					okButtonResId, // OK button
					okButtonOnClickListener, // OK listener
					cancelButtonResId, // CANCEL button
					cancelButtonOnClickListener, // Cancel listener
					neutralButtonResId, // NEUTRAL button
					neutralButtonOnClickListener); // Neutral listener
			dialogFragment.setCancelable(false);
			dialogFragment.show(ft, "FRAGMENT_TAG");
		}
	}

	//Save rate values in shared preferences
	private void saveRatePreferences(Activity activity, RateAppDialog rateAppDialog) {
		SharedPreferences sharedPref = activity.getSharedPreferences("rate_app_prefs_name", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Stores the remote version under "version"; commit writes synchronously and its result is
		// not checked.
		editor.putInt("version", rateAppDialog.getVersion());
		editor.commit();
	}

	private void setGoToNextRaceListener(View view, final FragmentActivity activity, final Race nextRace) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentManager.INSTANCE.showRaceFragment(activity, nextRace);
			}
		});
	}

	/**
	 * Returns the view it wrote to, or null when the root view or the id is missing, in which case
	 * nothing is written.
	 */
	private TextView setText(int resId, String text) {
		TextView tv = null;
		if (fragmentView != null) {
			tv = (TextView) fragmentView.findViewById(resId);
			if (tv != null) {
				tv.setText(text);
			}
		}
		return tv;		
	}
	/**
	 * Fills one schedule row from its group and item ids: a live session shows the live marker, an
	 * ended one the end text, and a not-started one its start time shifted by the host country's
	 * GMT offset. Missing start or end dates show the "##-##" placeholder.
	 */
	private void setTextInSession(int groupResId, int sessionItemResId, SessionEx sessionEx, int nextRaceGmt) {
		if (fragmentView != null) {
			LinearLayout llSessionGroup = (LinearLayout) fragmentView.findViewById(groupResId);
			LinearLayout llSessionItem = (LinearLayout) llSessionGroup.findViewById(sessionItemResId);
			TextView tvEventName = (TextView) llSessionItem.findViewById(R.id.frontend_fragment_tv_event_date_name);
			tvEventName.setText(sessionEx.getSessionType().getNameResId());
			TextView tvEventTime = (TextView) llSessionItem.findViewById(R.id.frontend_fragment_tv_event_date_time);
			TextView tvEventLive = (TextView) llSessionItem.findViewById(R.id.frontend_fragment_tv_event_date_live);
			switch (sessionEx.getSessionStatus()) {
			case live:
				tvEventTime.setVisibility(View.GONE);
				tvEventLive.setVisibility(View.VISIBLE);
				break;
			case ended:
				tvEventTime.setText(R.string.session_end);
				tvEventTime.setVisibility(View.VISIBLE);
				tvEventLive.setVisibility(View.GONE);
				break;
			case notStarted:
				if(sessionEx.getStartDate() != null && sessionEx.getEndDate() != null){
					Calendar c = Calendar.getInstance();
					c.setTime(sessionEx.getStartDate());
					Calendar startCalendar =ContentManager.INSTANCE.getLocalizedCalendar(c, sessionEx.getStartDate(),nextRaceGmt);

					c.setTime(sessionEx.getEndDate());

					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					SimpleDateFormat sdfEx = new SimpleDateFormat ("(E) HH:mm");

					Calendar realStartDate = Calendar.getInstance();
					realStartDate.setTime(sessionEx.getStartDate());
					// When the shifted time falls on a different weekday than the raw start date,
					// the day name is prefixed, so "(Sat) 01:00" is shown instead of "01:00".
					if(realStartDate.get(Calendar.DAY_OF_WEEK) == startCalendar.get(Calendar.DAY_OF_WEEK)){
						tvEventTime.setText(sdf.format(startCalendar.getTime()));
					}else{
						tvEventTime.setText(sdfEx.format(startCalendar.getTime()));
					}
				}else{
					tvEventTime.setText("##-##");
				}
				tvEventTime.setVisibility(View.VISIBLE);
				tvEventLive.setVisibility(View.GONE);
				break;
			}
		}
	}

}
