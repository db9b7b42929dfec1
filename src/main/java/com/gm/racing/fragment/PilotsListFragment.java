/*
 * Lists the drivers of the current classification and opens a driver's detail screen when a row is
 * tapped. onActivityCreated calls loadData, which starts the background task only when there is a
 * connection. The task joins static info (classification, teams, countries), stats and profiles
 * into Pilot objects. Its onPostExecute stores them and installs the adapter. A tap serializes the
 * chosen Pilot to JSON with the same Gson instance PilotDetailFragment parses with, then pushes
 * that fragment onto the back stack.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.data.Country;
import com.gm.racing.data.Driver;
import com.gm.racing.data.Pilot;
import com.gm.racing.data.PilotProfile;
import com.gm.racing.data.Stat;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.ex.ClasificationDriverEx;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.data.ex.TeamEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.PilotProfileData;
import com.gm.racing.fragment.data.PilotsListData;
import com.gm.racing.fragment.data.StatsData;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class PilotsListFragment extends ListFragment {

	/**
	 * Null until the load task succeeds, so taps before then do nothing.
	 */
	private PilotsListAdapter adapter;

	private FragmentActivity activity;

	/**
	 * Last successfully loaded list; set only in onPostExecute.
	 */
	private PilotsListData pilotsListData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		return inflater.inflate(R.layout.pilots_list_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();

		setHasOptionsMenu(true);

		loadData();
	}


	/**
	 * The serialized pilot carries its stat and profile, so the detail screen can skip fetching
	 * stats again.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (adapter != null) {
			Bundle bundle = new Bundle();

			Gson gson = DataManager.INSTANCE.getCustomGsonInstance();
			bundle.putString(PilotDetailFragment.BUNDLE_EXTRA_KEY_PILOT,gson.toJson(adapter.getItem(position)));

			ContentManager.INSTANCE.addFragmentToBackStack(getActivity(), new PilotDetailFragment(), bundle);
		}
	}


	/**
	 * Same toolbar setup as the detail screen but without showButtonBack, so the drawer toggle
	 * stays.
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
	}


	/**
	 * Does nothing when the fragment is detached or has no view; offline it shows an alert and
	 * starts no task, so the list stays empty.
	 */
	public void loadData() {
		View fragmentView = getView();
		if (activity != null && fragmentView != null) {
			if (DataManager.thereIsConnection(activity))
				new LoadPilotsListProgressAsyncTask(activity, (ViewGroup) fragmentView).execute();
			else
				DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
		}
	}

	/**
	 * Each call replaces the adapter, so the list shows only the latest pilots.
	 */
	public void loadAdapter(List<Pilot> pilots) {
		Activity activity = getActivity();

		if (activity != null && pilots != null) {
			adapter = new PilotsListAdapter(activity, pilots);

			setListAdapter(adapter);
		}
	}

	private class LoadPilotsListProgressAsyncTask extends ProgressAsyncTask<Void, Void, PilotsListData> {


		public LoadPilotsListProgressAsyncTask(Context context, ViewGroup contentView) {
			super(context, contentView);
		}

		@Override
		protected PilotsListData doInBackground(Void... params) {
			PilotsListData result = null;

			// Looked up again on the background thread because the fragment may have been detached
			// since loadData.
			Activity activity = getActivity();

			if (activity != null) {
				try {
					StaticInfo staticInfo = DataManager.INSTANCE.getStaticInfo(activity, ContentManager.INSTANCE.getCurrentLanguage());
					StatsData statsData = DataManager.INSTANCE.getStats(activity);
					PilotProfileData pilotProfileData = DataManager.INSTANCE.getPilotProfiles(activity);

					// Both static info and stats must be present; otherwise result stays null and
					// onPostExecute shows the no-content message.
					if (staticInfo != null && statsData != null) {
						result = new PilotsListData();

						// Rows follow the order of the static info's classification list.
						for (ClasificationDriver clasificationDriver : staticInfo.getClasificationsDrivers()) {

							ClasificationDriverEx clasificationDriverEx = (ClasificationDriverEx) clasificationDriver;
							StaticInfoEx staticInfoEx = (StaticInfoEx) staticInfo;

							// The driver is looked up inside its team's drivers map, so a driver
							// with no matching team or entry is skipped.
							TeamEx team = (TeamEx) staticInfoEx.getTeamsMap().get(clasificationDriverEx.getTeamId());
							Driver driver = team != null ? team.getDriversMap().get(clasificationDriverEx.getDriverId()) : null;

							// Test drivers are not listed
							if (team != null && driver != null && !driver.isTester()) {
								Pilot pilot = new Pilot(driver.getDriverId(),
										team,
										driver.getName(),
										driver.getShortName(),
										staticInfoEx.getCountriesMap().get(driver.getCountryId()).getIsoCode(),
										driver.getNumber(),
										"");
								// Stat and profile are attached by driver id and may be null when
								// the maps lack that id.
								pilot.setStat(statsData.getStatsMap().get(pilot.getId()));
								pilot.setPilotData(pilotProfileData.getPilotProfileMap().get(pilot.getId()));
								// Position and points come from the classification entry, not from
								// the driver record.
								pilot.setPosition(clasificationDriver.getPosition());
								pilot.setPoints(clasificationDriver.getPoints());
								result.addPilot(pilot);

							}
						}
					}

				} catch (DataErrorException e) {
					e.printStackTrace();
				}
			}
			// After a DataErrorException mid-loop, this returns the pilots added so far.
			return result;
		}

		@Override
		protected void onPostExecute(PilotsListData result) {
			super.onPostExecute(result);

			if (result != null) {
				pilotsListData = result;

				// Tracking is reported only after a successful load.
				loadAdapter(pilotsListData.getPilots());
				Activity activity = getActivity();
				if(activity!=null)
					TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.drivers);
			} else {
				showEmpty(R.string.pilot_list_fragment_no_content);
			}
		}
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView name;
		SmartImageView image;
		SmartImageView flag;
	}

	private class PilotsListAdapter extends ArrayAdapter<Pilot> {

		public PilotsListAdapter(Context context, List<Pilot> objects) {
			// No row layout id is given because getView inflates pilots_list_item itself.
			super(context, -1, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// Rows are inflated only when there is no recycled view; otherwise the cached holder
			// is reused.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.pilots_list_item, parent, false);

				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView.findViewById(R.id.pilots_list_item_name);
				viewHolder.image = (SmartImageView) convertView.findViewById(R.id.pilots_list_item_image);
				viewHolder.flag = (SmartImageView) convertView.findViewById(R.id.pilots_list_item_flag);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Pilot pilot = getItem(position);

			viewHolder.name.setText(pilot.getName() != null ? pilot.getName().toUpperCase() : "");

			Activity activity = getActivity();

			if (activity != null) {
				String isocode = pilot.getIsoCode();
				String flagImageUrl = ContentManager.INSTANCE.getFlagImageUrl(activity, isocode);

				// The default flag is set before the URL so a recycled row does not keep the
				// previous driver's flag while the new one loads.
				viewHolder.flag.setImageResource(R.drawable.flag_standar);
				viewHolder.flag.setImageUrl(flagImageUrl);

				// The list uses a different driver image URL from the detail screen's
				// getDriverImageUrl.
				String pilotImageUrl = ContentManager.INSTANCE.getDriverImageListUrl(activity, pilot.getShortName());
				viewHolder.image.setImageResource(R.drawable.generic_pilot);
				viewHolder.image.setImageUrl(pilotImageUrl);


			}


			return convertView;
		}

	}

}
