/*
 * Shows the detail screen of one race weekend. onActivityCreated deserializes the race from the
 * fragment arguments and starts an async task. The task reloads static info and the next race, and
 * decides whether the shown race is the next one. Its result then fills one row per session, a
 * circuit row and, only for the next race, a weather row. Tapping a row replaces the content with
 * a session, circuit or weather fragment. The activity, race and next-race flag are static, so the
 * static showRace and every click listener read the same values. For the next race, a TimeManager
 * event reloads the data periodically; it is registered in onResume or onPostExecute and dropped
 * in onPause.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

import com.gi.adslibrary.AdsLibBinding;
import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gi.androidutilities.manager.TimeManager;
import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.data.City;
import com.gm.racing.data.Country;
import com.gm.racing.data.Race;
import com.gm.racing.data.Session;
import com.gm.racing.data.ex.SessionEx;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.NextRaceData;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RaceFragment extends Fragment {

    public final static String RACES_PREFERENCES = "races_preferences_17";

	/**
	 * Static so the static showRace can reach the fragment manager; set in onActivityCreated and
	 * re-read by loadData when it is null.
	 */
	private static FragmentActivity activity;
	private View fragmentView;
	/**
	 * Holds the race deserialized from the arguments, or the freshly fetched next race when the
	 * circuits match; showRace and the row click listeners all read it.
	 */
	private static Race race;
	/**
	 * Set by the background task and forwarded to SessionFragment; it keeps its earlier value when
	 * no next race is returned.
	 */
	private static boolean isNextRace = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// No parent is passed here; the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.race_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// loadData runs only when both the activity and the view are known, so both are captured
		// before it is called.
		activity = getActivity();
		fragmentView = getView();

		setHasOptionsMenu(true);

        // load ads config
        if (F1.isAdsEnabled(activity) && F1.isBannersEnabled())
        	AdsLibBinding.loadAdsConfig(activity);

		// The formatters are created only inside this branch, so a fragment without arguments
		// keeps null formatters and whatever race the static field already held.
		Bundle bundle = getArguments();

		if (bundle != null) {

			String serializedRace = bundle.getString(BUNDLE_EXTRA_KEY_RACE);

			if (serializedRace != null) {
				try {

					Gson gson = DataManager.INSTANCE.getCustomGsonInstance();
					// A parse failure is only printed, which leaves the previously stored static
					// race in place.
					race = gson.fromJson(serializedRace, Race.class);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without a serialized race this fragment is popped, but loadData below still
				// runs.
				activity.getSupportFragmentManager().popBackStack();
			}

			// All four are created together. For a session on the 9th from 14:05 to 16:00, day
			// gives "09", month the short month name upper-cased later, formatter the weekday name
			// plus "14:05", and formatterHour "16:00".
			if (formatter == null || formatterDay == null || formatterMonth == null || formatterHour == null) {
				formatter = new SimpleDateFormat("EEEE HH:mm");
				formatterDay = new SimpleDateFormat("dd");
				formatterMonth = new SimpleDateFormat("MMM");
				formatterHour = new SimpleDateFormat("HH:mm");
			}

		}

		this.loadData();

		// onResume hides this view, so it must be found here, and onActivityCreated always runs
		// before onResume.
		progressBar = this.fragmentView.findViewById(R.id.progressLoading);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		activity.getMenuInflater().inflate(R.menu.main, menu);

        // The drawer toggle is rebuilt each time the menu is created and handed to
        // F1ActionBarManager, which then sets the title, fill button 2 and the back button.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
		DrawerLayout mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

		// ActionBarDrawerToggle ties together the proper interactions
		// between the sliding drawer and the action bar app icon
	    ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout,
		        toolbar,				          //nav menu toggle icon
		        R.string.navigation_drawer_open,  // "open drawer" description for accessibility
		        R.string.navigation_drawer_close  // "close drawer" description for accessibility
		        );

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        F1ActionBarManager.INSTANCE.resetActionBar(mDrawerLayout, mDrawerToggle, toolbar, menu, activity);

        F1ActionBarManager.INSTANCE.showText(getResources().getString(R.string.race_fragment_actionbar_title), activity);
		F1ActionBarManager.INSTANCE.showFillButtton(2, menu);
		F1ActionBarManager.INSTANCE.showButtonBack(mDrawerLayout, mDrawerToggle, activity);
	}

	/**
	 * Shared by initRow to print row dates and times; they stay null until onActivityCreated
	 * receives arguments.
	 */
	SimpleDateFormat formatter;
	SimpleDateFormat formatterDay;
	SimpleDateFormat formatterMonth;
	SimpleDateFormat formatterHour;
	/**
	 * Blocks repeated taps on session rows while a SessionFragment is opening; onResume clears it
	 * when the user comes back.
	 */
	private boolean isLoading;
	private View progressBar;
	private TimeManager.OnTimeElapsedHandler onTimeElapsedHandler;
	/**
	 * Zero means no period is known yet, so onResume registers nothing; onPostExecute sets it to
	 * the live or waiting period.
	 */
	private long refreshTime;
	/**
	 * Event key for TimeManager; register and unregister calls pair this key with the period in
	 * refreshTime.
	 */
	private static final int TIMER_RACE_FRONTEND_REFRESH = 20140313;

	@Override
	public void onDestroy() {
		super.onDestroy();

        // Whenever the static ads flag is set, the activity is passed to
        // F1AdsManager.setAdsInterstitial on destroy.
        if (F1AdsManager.isAdsEnable) {
            F1AdsManager.setAdsInterstitial(getActivity());
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		// Returning from a session screen re-enables the rows and hides the spinner shown by the
		// tap.
		isLoading = false;
		progressBar.setVisibility(View.GONE);

		// Created on every resume. It is registered with TimeManager in onPostExecute for the
		// next race, and again here once that has set refreshTime; each tick starts a new load.
		onTimeElapsedHandler = new TimeManager.OnTimeElapsedHandler() {

			@Override
			public void onTimeElapsed(Long period) {
				super.onTimeElapsed(period);
				loadData();
			}
		};
		if (refreshTime != 0)
			TimeManager.INSTANCE.registerEvent(TIMER_RACE_FRONTEND_REFRESH, refreshTime, onTimeElapsedHandler);

	}

	@Override
	public void onPause() {
		super.onPause();

		// Uses the same key and period that were last registered, so ticks stop while the fragment
		// is not visible.
		TimeManager.INSTANCE.unregisterEvent(TIMER_RACE_FRONTEND_REFRESH, this.refreshTime);
	}

	/**
	 * Called once from onActivityCreated and again on every timer tick; each call starts a new
	 * LoadRaceInfoProgressAsyncTask.
	 */
	private void loadData() {

		if (activity == null) {
			activity = getActivity();
		}

		// A detached fragment does nothing; without a connection only an alert is shown and the
		// rows keep their old values.
		if (activity != null && fragmentView != null) {
            if (DataManager.thereIsConnection(activity)) {
                new LoadRaceInfoProgressAsyncTask(activity, (ViewGroup) this.fragmentView).execute();
            }
            else {
                DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
            }
		}
	}

	/**
	 * Makes a session row visible, shifts its start and end by the race country's GMT offset,
	 * fills the row through initRow and opens that session on tap.
	 */
	private void setSessionInfo(final SessionEx ses, int layoutId, Date startDate, Date endDate, final int nextRaceGmt, int titleId, int headerId, int icoBack, int icoId) {

		View v = getView();

		if (v != null) {

			ViewGroup rlRace = (ViewGroup) v.findViewById(layoutId); 
			rlRace.setVisibility(View.VISIBLE);

			// Aplicar GMT al startDate y endDate
			Calendar cStart = Calendar.getInstance();
			cStart.setTime(startDate);
			
			Calendar cEnd = Calendar.getInstance();
			cEnd.setTime(endDate);

			// Both ends go through ContentManager with the same offset, so the printed start and
			// end stay in the same time zone.
			Calendar calendarStartDate = ContentManager.INSTANCE.getLocalizedCalendar(cStart, startDate, nextRaceGmt);
			Calendar calendarEndDate = ContentManager.INSTANCE.getLocalizedCalendar(cEnd, endDate, nextRaceGmt);

			this.initRow (ses, layoutId, calendarStartDate.getTime(), calendarEndDate.getTime(), titleId, headerId, icoBack, icoId);

			rlRace.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first tap sets the flag and shows the spinner; later taps are ignored
					// until onResume clears it.
					if (!isLoading) {
						isLoading = true;
						progressBar.setVisibility(View.VISIBLE);
						showRace(ses);
					}
				}
			});
		}
	}

	/**
	 * Static, so it depends on the static race and activity being set; it reads the race name,
	 * short name and circuit id.
	 */
	public static void showRace(SessionEx ses) {

		SessionFragment sessionFragment = new SessionFragment();
		Bundle bundleSession = new Bundle();

		Gson gson = DataManager.INSTANCE.getCustomGsonInstance();

		bundleSession.putString(BUNDLE_EXTRA_KEY_PRIX_NAME, race.getName());
		bundleSession.putString(BUNDLE_EXTRA_KEY_RACE_SHORT_NAME, race.getShortName());
		bundleSession.putInt(BUNDLE_EXTRA_KEY_SESSION_ID, ses.getSessionId());
		// The session is serialized with the same custom Gson instance, so SessionFragment can
		// rebuild the SessionEx.
		bundleSession.putString(BUNDLE_EXTRA_KEY_SESSION, gson.toJson(ses, SessionEx.class));

		bundleSession.putBoolean(SessionFragment.BUNDLE_EXTRA_KEY_SESSION_IS_NEXT_RACE, isNextRace);
		bundleSession.putInt(BUNDLE_EXTRA_KEY_RACE_ID, race.getCircuitId());
		sessionFragment.setArguments(bundleSession);

		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.navigation_content, sessionFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		// Unlike the circuit and weather rows, this uses commitAllowingStateLoss, so it does not
		// throw if the state was already saved.
		ft.commitAllowingStateLoss();
	}

	private class LoadRaceInfoProgressAsyncTask extends
			ProgressAsyncTask<Void, Void, Boolean> {

		private int nextRaceGmt;
		public LoadRaceInfoProgressAsyncTask(Context context,
				ViewGroup contentView) {
			super(context, contentView, true, true, false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// This is the fragment's activity; it may be null once the fragment is detached, and
			// then no data is loaded.
			Activity activity = getActivity();
			if (activity != null) {

				try {
					StaticInfoEx staticEx = (StaticInfoEx) DataManager.INSTANCE.getStaticInfo(activity, ContentManager.INSTANCE.getCurrentLanguage());
					NextRaceData nextRaceData = DataManager.INSTANCE.getNextRace(activity);
					Race next = nextRaceData.getNextRace();
					// The offset comes from the displayed race's country and is read before race
					// may be swapped below. A country missing from static info leaves it at 0.
					Country country = staticEx.getCountriesMap().get(race.getCountryId());
					nextRaceGmt = country != null ? country.getGmt() : 0;
					Log.d("GMT_", String.valueOf(nextRaceGmt));

					if (staticEx != null && next != null) {

						// Races are matched by circuit id. For example, if the shown race and the
						// next race both have circuit 7, the flag becomes true and race is swapped
						// for the freshly fetched next race.
						isNextRace = race.getCircuitId() == nextRaceData.getNextRace().getCircuitId();
						if (isNextRace) {
							race = next;
						}
					}
				}
				catch (DataErrorException ex) {
					// On a data error only the flag is cleared; the GMT offset and the race keep
					// whatever was already set.
					isNextRace = false;
				}
			}
			
			// The result is true only for the next race, and onPostExecute shows the weather row
			// and starts the refresh timer only then. If DataErrorException is thrown, it is false.
			return isNextRace;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			// If the view or activity is gone, the header is skipped, but the session rows below
			// are still processed.
			View v = getView();
			Activity activity = getActivity();

			if (v != null && activity != null) {
				SmartImageView raceImage = (SmartImageView) v.findViewById(R.id.race_fragment_image);
				TextView tvRaceName = (TextView) v.findViewById(R.id.race_fragment_name);
				TextView tvCityName = (TextView) v.findViewById(R.id.race_fragment_city);
				
				// The city image is chosen by circuit id, with the generic city drawable used both
				// while loading and on failure.
				raceImage.setImageUrl(ContentManager.INSTANCE.getCityImageUrl(activity, race.getCircuitId()),
						R.drawable.generic_city, R.drawable.generic_city); 

				StaticInfoEx staticInfo = DataManager.INSTANCE.getStaticInfoEx();

				if (race.getName() != null) {

					tvRaceName.setText(race.getName().toUpperCase());
					// The city name is looked up by the race's city id in the cached static info.
					if (staticInfo != null && staticInfo.getCitiesMap() != null) {
						City city = staticInfo.getCitiesMap().get(race.getCityId());
						tvCityName.setText(city.getName().toUpperCase());
					}
				}
				TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.raceDetail, race.getShortName()); 
			}
	
			// Each session is cast to SessionEx and routed by type to its own row. Types not
			// listed in the switch leave their rows unchanged, and an empty or null list skips the
			// circuit and weather rows as well.
			List<Session> sessions = race.getSessions();
			if (sessions != null &&
				sessions.size() > 0) {
	
				SessionEx ses = null;
				for (Session session : sessions) {
					
					ses = (SessionEx) session; 
					switch (ses.getSessionType()) {
					case practice1:
						setSessionInfo(ses, R.id.race_fragment_practice1, ses.getStartDate(), ses.getEndDate(), nextRaceGmt, R.string.session_practice_1, R.drawable.race_row_border_down, R.color.yellow, R.drawable.icon_free1); 
						break;
					case practice2:
						setSessionInfo(ses, R.id.race_fragment_practice2, ses.getStartDate(), ses.getEndDate(), nextRaceGmt, R.string.session_practice_2, R.drawable.race_row_border_down, R.color.yellow, R.drawable.icon_free2); 
						break;
					case practice3:
						setSessionInfo(ses, R.id.race_fragment_practice3, ses.getStartDate(), ses.getEndDate(), nextRaceGmt, R.string.session_practice_3, R.drawable.race_row_border_down, R.color.yellow, R.drawable.icon_free3); 
						break;
					case qualifying:
						setSessionInfo(ses, R.id.race_fragment_qualifying, ses.getStartDate(), ses.getEndDate(), nextRaceGmt, R.string.session_qualifying, R.drawable.race_row_border_down, R.color.orange, R.drawable.icon_calification); 
						break;
					case race:
						setSessionInfo(ses, R.id.race_fragment_race, ses.getStartDate(), ses.getEndDate(), nextRaceGmt, R.string.session_race, R.drawable.race_row_border_down, R.color.orange, R.drawable.icon_race); 
						break;
					}
				}
	
				// The circuit and weather rows use the first session and pass null dates, which
				// makes initRow hide the date and hour.
				SessionEx firstSession = (SessionEx) sessions.get(0);

				setCircuitInfo (firstSession, R.id.race_fragment_circuit, null, null, R.string.session_circuit, R.drawable.race_row_border_down, R.color.grey, R.drawable.icon_circuit_rm);
				
				if (result) {

					setWeatherInfo (firstSession, race, R.id.race_fragment_weather, null, null, R.string.session_weather, R.drawable.race_row_border_down, R.color.grey, R.drawable.icon_weather_rm);

					long period;
					// A non-null result from isRaceLive selects the live refresh period; otherwise
					// the waiting period is used.
					if (ContentManager.INSTANCE.isRaceLive(race) != null) {
						period = DataManager.INSTANCE.getRefreshTimeLive(RaceFragment.this.getActivity());
					}
					else {
						period = DataManager.INSTANCE.getRefreshTimeWait(RaceFragment.this.getActivity());
					}
					
					// Registrations are keyed by the period, so the old one is dropped before the
					// period changes, for example when the race goes live.
					if (refreshTime != period) {
						TimeManager.INSTANCE.unregisterEvent(TIMER_RACE_FRONTEND_REFRESH, refreshTime);
					}
					refreshTime = period;
					// A load that ends after onPause leaves the registration to onResume.
					if (isResumed())
						TimeManager.INSTANCE.registerEvent(TIMER_RACE_FRONTEND_REFRESH, refreshTime, onTimeElapsedHandler);
				}
			}
		}
	}

	private void setTiresInfo(SessionEx s1, int layoutId, Date startDate, Date endDate, int nameSession,
			int background, int topColor, int topColorDrawable) {
		
		View v = getView();

		if (v != null) {
			
			ViewGroup vg = (ViewGroup) v.findViewById(layoutId);

		}
	}
	/**
	 * Fills the circuit row and opens CircuitFragment with the circuit, city and race names;
	 * unlike the weather row, it never changes the row's visibility.
	 */
	private void setCircuitInfo(SessionEx ses, int layoutId, Date startDate, Date endDate, int nameSession,
			int background, int topColor, int topColorDrawable) {
		
		View v = getView();

		if (v != null) {
			
			ViewGroup vg = (ViewGroup) v.findViewById(layoutId);

			this.initRow (ses, layoutId, startDate, endDate, nameSession, background, topColor, topColorDrawable);

			vg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CircuitFragment circuitFragment = new CircuitFragment();
					Bundle bundleSession = new Bundle();
					bundleSession.putInt(CircuitFragment.BUNDLE_EXTRA_CIRCUIT_ID, race.getCircuitId());
					bundleSession.putString(BUNDLE_EXTRA_KEY_RACE_SHORT_NAME, race.getShortName());
					bundleSession.putString(CircuitFragment.BUNDLE_EXTRA_CIRCUIT_RACE_NAME, race.getName());
					bundleSession.putInt(CircuitFragment.BUNDLE_EXTRA_CITY_ID, race.getCityId());
					circuitFragment.setArguments(bundleSession);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.navigation_content, circuitFragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.addToBackStack(null);
					// Plain commit, which throws if it runs after the activity has saved its
					// state.
					ft.commit();
				}
			});
			
		}
	}

	/**
	 * Only called for the next race; the click handler reads the short name from the static
	 * RaceFragment.race, not from the race parameter.
	 */
	private void setWeatherInfo(SessionEx s, Race race, int layoutId, Date startDate, Date endDate, int stringId, int background, int topColor, int resId) {
		
		View v = getView();

		if (v != null) {
			
			ViewGroup vg = (ViewGroup) v.findViewById(layoutId);
			vg.setVisibility(View.VISIBLE);
			this.initRow (s, layoutId, startDate, endDate, stringId, background, topColor, resId);

			vg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WeatherFragment weatherFragment = new WeatherFragment();
					Bundle bundleSession = new Bundle();
					bundleSession.putString(BUNDLE_EXTRA_KEY_RACE_SHORT_NAME, RaceFragment.race.getShortName());
					weatherFragment.setArguments(bundleSession);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.navigation_content, weatherFragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
		}
	}

	/**
	 * Fills a row by icon. The weather and circuit icons hide the date block and the hour, and the
	 * circuit row also shows tyre images. The tyres icon changes nothing. Any other icon is
	 * treated as a session row, with a red title and the day and month.
	 */
	private void initRow(SessionEx s, int layoutId, Date startDate, Date endDate, int stringId, int background, int topColor, int resId) {

		Activity activity = getActivity();
		View v = getView();

		if (v != null && activity != null) {

			ViewGroup view = (ViewGroup) v.findViewById(layoutId);

			TextView tvDay = (TextView) view.findViewById(R.id.race_fragment_section_day);
			TextView tvMonth = (TextView) view.findViewById(R.id.race_fragment_section_month);
			TextView tvTitle = (TextView) view.findViewById(R.id.race_fragment_section_info1);
			TextView tvHour = (TextView) view.findViewById(R.id.race_fragment_section_info2);
			TextView tvLive = (TextView) view.findViewById(R.id.race_fragment_section_live);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.race_fragment_section_image);
			LinearLayout llDate = (LinearLayout) view.findViewById(R.id.race_date);
			ImageView separator1 = (ImageView) view.findViewById(R.id.section_separator1);
			ImageView separator2 = (ImageView) view.findViewById(R.id.section_separator2);

			// The tyre views are looked up in the whole fragment view, not inside the row.
			LinearLayout tiresLayout = (LinearLayout) v.findViewById(R.id.race_fragment_tires_layout);
			ImageView tiresImage1 = (ImageView) v.findViewById(R.id.race_fragment_tires_1);
			ImageView tiresImage2 = (ImageView) v.findViewById(R.id.race_fragment_tires_2);
			ImageView tiresImage3 = (ImageView) v.findViewById(R.id.race_fragment_tires_3);

			tvTitle.setText(activity.getResources().getString(stringId));
			// The title is compared with the race string, so only the race row gets the second
			// divider style.
			if (tvTitle.getText().equals(getResources().getString(R.string.session_race))) {
				separator1.setBackgroundResource(R.drawable.race_divider2);
			}

			if (resId == R.drawable.icon_weather_rm) {
				ivIcon.setVisibility(View.VISIBLE);
				llDate.setVisibility(View.GONE);
				tvHour.setVisibility(View.GONE);
				separator1.setVisibility(View.GONE);
				separator2.setVisibility(View.VISIBLE);
				tvTitle.setTextColor(getResources().getColor(R.color.black));
			}
			else if (resId == R.drawable.icon_circuit_rm) {
				ivIcon.setVisibility(View.VISIBLE);
				llDate.setVisibility(View.GONE);
				tvHour.setVisibility(View.GONE);
				separator1.setVisibility(View.GONE);
				separator2.setVisibility(View.VISIBLE);
				tvTitle.setTextColor(getResources().getColor(R.color.black));

				tiresLayout.setVisibility(View.VISIBLE);
				
				// At most three tyre images are set. With two ids, images 1 and 2 are filled and
				// image 3 keeps its drawable; extra ids are ignored, and an empty list sets none.
				List<Integer> resIds = ContentManager.INSTANCE.getTiresResources(race);

				if (resIds.size() == 1) {
					tiresImage1.setImageResource(resIds.get(0));
				}
				else if (resIds.size() == 2) {
					tiresImage1.setImageResource(resIds.get(0));
					tiresImage2.setImageResource(resIds.get(1));
				}
				else if (resIds.size() >= 3) {
					tiresImage1.setImageResource(resIds.get(0));
					tiresImage2.setImageResource(resIds.get(1));
					tiresImage3.setImageResource(resIds.get(2));
				}
			}
			else if (resId == R.drawable.icon_tires_rm) {
			}
			else {
				separator1.setVisibility(View.VISIBLE);
				separator2.setVisibility(View.GONE);
				tvTitle.setTextColor(getResources().getColor(R.color.red));

				// Only session rows reach this branch, and setSessionInfo always supplies their
				// dates.
				tvDay.setText(formatterDay.format(startDate));
				tvMonth.setText(formatterMonth.format(startDate).toUpperCase());

			}

			// A session from 14:05 to 16:00 on a Sunday shows the weekday name and "14:05 -
			// 16:00"; a live session hides that text and shows the live label instead.
			if (startDate != null) {
				tvHour.setText(formatter.format(startDate) + " - " + formatterHour.format(endDate));
				if (s.getSessionStatus().equals(DataManager.SessionStatus.live)) {
					tvLive.setVisibility(View.VISIBLE);
					tvHour.setVisibility(View.GONE);
				}
				else {
					tvLive.setVisibility(View.GONE);
					tvHour.setVisibility(View.VISIBLE);
				}
			}
			else {
				tvHour.setText("");
			}
	
			ivIcon.setImageResource(resId);
		}
	}

	/**
	 * Argument keys shared with the session, circuit and weather fragments; BUNDLE_EXTRA_KEY_RACE
	 * is the one onActivityCreated reads.
	 */
	public static final String BUNDLE_EXTRA_KEY_SESSION_ID = "key_session_id";
	public static final String BUNDLE_EXTRA_KEY_PRIX_NAME = "prix_name";
	public static final String BUNDLE_EXTRA_KEY_RACE_SHORT_NAME = "short_name";
	public static final String BUNDLE_EXTRA_KEY_SESSION = "key_session";
	public static final String BUNDLE_EXTRA_KEY_RACE_ID = "key_race_id";
	public static final String BUNDLE_EXTRA_KEY_RACE = "key_race";
}
