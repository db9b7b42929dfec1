/*
 * Shows one driver's detail screen from a JSON-encoded Pilot passed in the fragment arguments.
 * onActivityCreated parses it into the shared pilot field and calls showData. showData fills the
 * header and starts two background tasks: one fills the stats panel with profile, championship
 * points and position, and car image; the other draws a line chart of race results labelled by
 * circuit. Both tasks read pilot and change it in place (position, stat), so pilot must be set
 * before showData runs. All text goes through showSingleData, which shows a placeholder for
 * missing values.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dacer.androidcharts.LineView;
import com.gi.adslibrary.AdsLibBinding;
import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.data.Circuit;
import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.data.Pilot;
import com.gm.racing.data.PilotProfile;
import com.gm.racing.data.Race;
import com.gm.racing.data.Stat;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.ClasificationDriversData;
import com.gm.racing.fragment.data.PilotProfileData;
import com.gm.racing.fragment.data.RacesListData;
import com.gm.racing.fragment.data.StatsData;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.gm.racing.ui.TextViewTypeface;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Collections;

public class PilotDetailFragment extends Fragment {

	private static final String TAG = PilotDetailFragment.class.getSimpleName();

	/**
	 * Placeholder that showSingleData shows when a value is null, empty or the literal string
	 * "null".
	 */
	private static final String DEFAULT_TEXT = "--";

	/**
	 * Argument key whose value is a Pilot serialized with DataManager's custom Gson, as
	 * PilotsListFragment writes it.
	 */
	public final static String BUNDLE_EXTRA_KEY_PILOT = "pilot";

	/**
	 * Kept as a field because showData looks it up but only the profile task's onPostExecute fills
	 * it, once the birth data has loaded.
	 */
	private TextViewTypeface txtBirth;

	/**
	 * Cached in onActivityCreated; onCreateOptionsMenu and the profile task's doInBackground use
	 * it.
	 */
	private FragmentActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.pilot_detail_fragment, null);
	}

	/**
	 * Shared by showData and both tasks; the tasks read it on a background thread and replace its
	 * position and stat.
	 */
	private Pilot pilot;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		setHasOptionsMenu(true);

		// Assumes the fragment was created with an arguments bundle, as PilotsListFragment does.
		String jsonPilot = getArguments().getString(BUNDLE_EXTRA_KEY_PILOT);

		// When the JSON is missing the fragment pops itself off the back stack; when parsing fails
		// the stack trace is printed. In both cases pilot stays null and showData draws nothing.
		if (jsonPilot != null) {
			try {
				Gson gson = DataManager.INSTANCE.getCustomGsonInstance();
				pilot = gson.fromJson(jsonPilot, Pilot.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}


		// onActivityCreated follows onCreateView, so getView() is already non-null here.
		showData(pilot);

		if (F1.isAdsEnabled(activity) &&  F1.isBannersEnabled())
			AdsLibBinding.loadAdsConfig(activity);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets up the interstitial ad as the screen is destroyed, gated only by F1AdsManager's
		// flag.
		if (F1AdsManager.isAdsEnable) {
			F1AdsManager.setAdsInterstitial(getActivity());
		}
	}

	/**
	 * Rebuilds the toolbar and drawer toggle on every menu creation; unlike the list screen, it
	 * also calls showButtonBack.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		activity.getMenuInflater().inflate(R.menu.main, menu);

		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		F1ActionBarManager.INSTANCE.resetActionBar(drawer, toggle, toolbar, menu, activity);
		F1ActionBarManager.INSTANCE.showText(getResources().getString(R.string.pilot_list_fragment_actionbar_title), activity);
		F1ActionBarManager.INSTANCE.showFillButtton(2, menu);
		F1ActionBarManager.INSTANCE.showButtonBack(drawer, toggle, activity);
	}

	@SuppressWarnings("deprecation")
	public void showData(Pilot pilot) {

		Activity activity = getActivity();
		View fragmentView = getView();

		// Does nothing if the pilot could not be parsed or the fragment is no longer attached or
		// has no view.
		if (pilot != null && activity != null && fragmentView != null) {

			TextViewTypeface txtPosition = (TextViewTypeface) fragmentView.findViewById(R.id.pilots_list_item_position);
			TextView txtName = (TextView) fragmentView.findViewById(R.id.pilots_list_item_name);
			SmartImageView imgPilotImage = (SmartImageView) fragmentView.findViewById(R.id.pilots_list_item_image);
			txtBirth = (TextViewTypeface) fragmentView.findViewById(R.id.pilots_list_item_birth);

			showSingleData(txtName, pilot.getName().toUpperCase());

			String isocode = pilot.getIsoCode();
			String pilotImageUrl = ContentManager.INSTANCE.getDriverImageUrl(activity, pilot.getShortName());

			// The generic pilot drawable is passed as the fallback image for this URL.
			imgPilotImage.setImageUrl(pilotImageUrl, R.drawable.generic_pilot);

			// This is the position carried in the serialized pilot; the profile task later
			// replaces it with the championship position it finds by driver id.
			showSingleData(txtPosition, String.valueOf(pilot.getPosition()));

			// The container is handed to ProgressAsyncTask, which shows progress in it and later
			// backs showEmpty.
			new LoadPilotProfileProgressAsyncTask(activity, (ViewGroup) fragmentView.findViewById(R.id.pilot_detail_profile_container)).execute(pilot.getPilotData());

			// Takes no input; it works on the pilot field and draws into the line view inside this
			// container.
			new LoadPilotDetailGraphicProgressAsync(activity, (ViewGroup) fragmentView.findViewById(R.id.pilot_detail_graphic_container)).execute();

			TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.driverDetail, pilot.getShortName());

		}
	}

	private static class ViewHolder {
		TextView podiums;
		TextView victories;
		TextView position;
		TextView pole_position;
		TextView score;
		TextView tournaments;
	}

	/**
	 * doInBackground sets points and urlCar, and onPostExecute reads them; both are null until
	 * then.
	 */
	private class LoadPilotProfileProgressAsyncTask extends ProgressAsyncTask<PilotProfile, Void, PilotProfile> {

		private ViewGroup contentView;
		private String points;
		private String urlCar;
		public LoadPilotProfileProgressAsyncTask(Context context, ViewGroup contentView) {
			super(context, contentView);
			this.contentView = contentView;
		}


		@Override
		protected PilotProfile doInBackground(PilotProfile... params) {
			// The profile is always reloaded; the passed one is not used
			PilotProfile pilotProfile = null;
			try {
				// Offline, an alert is shown and pilotProfile stays null, so onPostExecute shows
				// the no-content message; the car URL is still worked out below.
				if (DataManager.thereIsConnection(activity)) {

					PilotProfileData pilotProfileData = DataManager.INSTANCE.getPilotProfiles(getContext());
					pilotProfile = pilotProfileData.getPilotProfileMap().get(pilot.getId());

					ClasificationDriversData clasificationDrivers = DataManager.INSTANCE.getClasificationDrivers(getContext());
					// The points and the championship position are found by the driver's id: the
					// position passed in may be a session's.
					for (ClasificationDriver clasificationDriver : clasificationDrivers.getClasifications())
						if (clasificationDriver.getDriverId() == pilot.getId()) {
							points = clasificationDriver.getPoints();
							pilot.setPosition(clasificationDriver.getPosition());
						}


					StaticInfoEx staticInfo = (StaticInfoEx) DataManager.INSTANCE.getStaticInfo(getActivity(), ContentManager.INSTANCE.getCurrentLanguage());


				}
				else
					DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));

				// A team gives the car URL from its short name; without one, the URL stored on the
				// pilot is used.
				if (pilot.getTeamEx() != null) {
					urlCar = ContentManager.INSTANCE.getCarImageUrl(getActivity(), pilot.getTeamEx().getShortName());
				}else{
					urlCar =pilot.getUrlCar();
				}


			} catch (DataErrorException e) {
				e.printStackTrace();
			}
			// After a DataErrorException this returns whatever was loaded before it, possibly
			// null.
			return pilotProfile;
		}

		@Override
		protected void onPostExecute(PilotProfile result) {
			super.onPostExecute(result);

			if (result != null) {

				TextViewTypeface victories = (TextViewTypeface) contentView.findViewById(R.id.pilot_detail_num_victories);
				TextViewTypeface podiums = (TextViewTypeface) contentView.findViewById(R.id.pilot_detail_num_podiums);
				TextViewTypeface tournaments = (TextViewTypeface) contentView.findViewById(R.id.pilot_detail_num_tournaments);
				TextViewTypeface pole_position = (TextViewTypeface) contentView.findViewById(R.id.pilot_detail_num_pole);
				TextViewTypeface position = (TextViewTypeface) contentView.findViewById(R.id.pilot_detail_num_position);
				TextViewTypeface score = (TextViewTypeface) contentView.findViewById(R.id.pilot_detail_num_score);
				TextViewTypeface textDescription = (TextViewTypeface) contentView.findViewById(R.id.pilots_details_fragment_text_description);
				SmartImageView car = (SmartImageView) contentView.findViewById(R.id.smartImageViewCarPilotDetail);

				showSingleData(victories, String.valueOf(result.getWins()));
				showSingleData(podiums, String.valueOf(result.getPodiums()));
				showSingleData(tournaments, String.valueOf(result.getTitles()));
				showSingleData(pole_position, String.valueOf(result.getPoles()));
				Log.d(TAG,String.valueOf(urlCar));
				car.setImageUrl(urlCar,R.drawable.generic_car,R.drawable.generic_car);

				showSingleData(position, String.valueOf(pilot.getPosition()));
				showSingleData(score, points);
				// Only the "es" language gets the Spanish description; every other language gets
				// the English one. A null description becomes "null" and so shows the placeholder.
				if (ContentManager.INSTANCE.getCurrentLanguage().getIsoCode().equals("es"))
					showSingleData(textDescription, String.valueOf(result.getDescEs()));
				else
					showSingleData(textDescription, String.valueOf(result.getDescEn()));

				// Only the third dash-separated part is kept, and only when there are exactly
				// three parts: "1981-07-29" gives "29". Any other format leaves just the birth
				// place and a trailing space.
				String[] fecha=result.getBirthDate().split("-");
				String fechaNacimiento = "";
				if(fecha.length==3)
					fechaNacimiento = fecha[2];
				showSingleData(txtBirth, result.getBirthPlace() + " "+fechaNacimiento );
			} else {
				showEmpty(R.string.pilot_detail_profile_no_content);
			}
		}
	}

	/**
	 * Silently skips a missing view; the literal "null" is checked because callers pass
	 * String.valueOf of possibly null values.
	 */
	private void showSingleData(TextView textView, String singleData) {
		if (textView != null) {
			if (singleData != null && singleData.length() > 0 && !singleData.equals("null"))
				textView.setText(singleData);
			else
				textView.setText(DEFAULT_TEXT);
		}
	}

	private class LoadPilotDetailGraphicProgressAsync extends ProgressAsyncTask<Void, Void, ArrayList<String>> {

		public LoadPilotDetailGraphicProgressAsync(Context context, ViewGroup contentView) {
			super(context, contentView);
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> circuitNames = null;

			// Stats are fetched only when the pilot arrived without them, and the fetched stat is
			// cached on the pilot for onPostExecute.
			if (pilot.getStat() == null) {
				try {
					StatsData statsData = DataManager.INSTANCE.getStats(getContext());

					pilot.setStat(statsData.getStatsMap().get(pilot.getId()));
				} catch (DataErrorException e) {
					e.printStackTrace();
				}
			}
			// Without results circuitNames stays null, and onPostExecute then shows the empty
			// message instead of a chart.
			if (pilot.getStat() != null && pilot.getStat().getResults() != null && !pilot.getStat().getResults().isEmpty()) {

				try {
					RacesListData races = DataManager.INSTANCE.getRaces(getActivity());
					StaticInfoEx staticInfo = (StaticInfoEx) DataManager.INSTANCE.getStaticInfo(getActivity(), ContentManager.INSTANCE.getCurrentLanguage());

					circuitNames = new ArrayList<String>();

					// One label per race, in the order getRaces returns them, with "--" when the
					// circuit or its short name is unknown; the count follows the races, not the
					// results.
					for (Race race : races.getRaces()) {
						Circuit circuit = staticInfo.getCircuitsMap().get(race.getCircuitId());
						circuitNames.add(circuit != null && circuit.getShortName() != null ? circuit.getShortName() : "--");
					}

				} catch (DataErrorException e) {
					e.printStackTrace();
				}
			}
			return circuitNames;
		}


		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);

			Activity activity = getActivity();
			// When the activity is gone or there are no labels, the chart's scroll view is removed
			// first so only the no-content message remains.
			if (activity == null || result == null) {
				getContentView().removeView(getContentView().findViewById(R.id.horizontalScrollView));
				showEmpty(R.string.pilot_detail_graphic_no_content);
			} else {
				buildLineGraph(activity, pilot.getStat().getResults(), result);
			}

		}
	}

	private void buildLineGraph(Context context, ArrayList<Integer> values, ArrayList<String> axisNames) {
		View fragmentView = getView();

		// Returning early leaves the chart empty; the guard also makes Collections.max below safe
		// from an empty list.
		if (values == null || values.isEmpty() || fragmentView == null)
			return;

		LineView lineView = (LineView) fragmentView.findViewById(R.id.pilot_detail_graphic_line_view);

		lineView.setDrawDotLine(true);
		lineView.setShowBgPopup(false);
		lineView.setTextColor(context.getResources().getColor(R.color.red));

		ArrayList<String> popUpList = new ArrayList<String>();

		// Results [1, 5, 3] give max 5, so [4, 0, 2] is plotted while the popups still show 1, 5
		// and 3.
		int max = Collections.max(values);

		// Positions are inverted so that better results are drawn higher
		ArrayList<Integer> inverseList = new ArrayList<>();

		for (int i = 0; i < values.size(); i++) {
			int num = values.get(i);
			inverseList.add((max - num));
			popUpList.add(String.valueOf(num));
		}

		// Labels and the single plotted line are passed separately, so the chart pairs them by
		// index.
		lineView.setBottomTextList(axisNames);
		lineView.setDrawDotLine(true);
		lineView.setShowPopup(LineView.SHOW_POPUPS_ALL);
		ArrayList<ArrayList<Integer>> lines = new ArrayList<ArrayList<Integer>>();
		lines.add(inverseList);
		lineView.setDataList(lines);

		ArrayList<ArrayList<String>> popupValues = new ArrayList<ArrayList<String>>();
		popupValues.add(popUpList);

		lineView.setPopupValues(popupValues);
	}
}
