/*
 * Shows the results of one session, passed in the arguments as JSON, as a ranked list with driver,
 * team, flag, gap and pit stops. LoadResultsProgressAsyncTask fetches static info and session
 * results in the background, resolves each result's driver through the static info maps and
 * downloads each driver's flag. Its onPostExecute swaps in the new driver and flag maps before
 * refreshing the adapter, which reads them for every row. For the next race, each completed load
 * registers a TimeManager event that calls loadData again after a period set by whether the
 * session is live; onPause unregisters it and onResume registers it again. The loading flag stops
 * a new load while one is running.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gi.androidutilities.manager.TimeManager;
import com.gi.androidutilities.manager.TimeManager.OnTimeElapsedHandler;
import com.gm.racing.data.Country;
import com.gm.racing.data.Driver;
import com.gm.racing.data.Result;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.Team;
import com.gm.racing.data.ex.SessionEx;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.data.ex.TeamEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.SessionResultsData;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultsFragment extends Fragment{

	/**
	 * Event id used with TimeManager; registering and unregistering also pass refreshTime, so both
	 * must match the current registration.
	 */
	public static final int TIMER_SESSION_RESULTS_REFRESH = 201403112;
	/**
	 * The list the adapter wraps; later loads refill it in place instead of replacing it.
	 */
	private List<Result> results;
	private ResultsAdapter adapter;
	private SessionEx sessionEx;
	/**
	 * Chooses the column headers, whether the lap column shows, and whether tester drivers are
	 * kept.
	 */
	private DataManager.SessionType sessionType;
	private Activity activity;
	/**
	 * When true, each successful load schedules the next one.
	 */
	private boolean isNextRace;
	/**
	 * Keyed by driver id; replaced as a whole by each successful load, together with flagsMap.
	 */
	private Map<Integer,DriverResultData> drivers;
	/**
	 * True from a task's onPreExecute until the end of its onPostExecute.
	 */
	private boolean loading;
	/**
	 * Period of the current timer registration; 0 until the first scheduled load, and that is the
	 * value onPause unregisters with before then.
	 */
	private long refreshTime;
	/**
	 * Null until the first next-race load completes, so onResume registers nothing before then.
	 */
	private OnTimeElapsedHandler onTimeElapsedHandler;
	private Map<Integer, Drawable> flagsMap;

	@Override
	public View onCreateView(LayoutInflater pInflater,
			ViewGroup pContainer, Bundle pSavedInstanceState)
	{
		return pInflater.inflate(R.layout.results_fragment, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loading = false;
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // Both values come from the fragment's arguments; the session JSON is read with
            // DataManager's custom Gson.
            isNextRace = arguments.getBoolean(SessionFragment.BUNDLE_EXTRA_KEY_SESSION_IS_NEXT_RACE);
            String sessionJson = arguments.getString(RaceFragment.BUNDLE_EXTRA_KEY_SESSION);
			Gson gson = DataManager.INSTANCE.getCustomGsonInstance();
			sessionEx = gson.fromJson(sessionJson, SessionEx.class);

			sessionType = sessionEx.getSessionType();

			// Sessions with a negative id are never loaded.
			if(sessionEx.getSessionId()>=0){
				loadData();
			}

        }
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Timed reloads start again under the period that onPause unregistered.
		if (onTimeElapsedHandler != null)
			TimeManager.INSTANCE.registerEvent(TIMER_SESSION_RESULTS_REFRESH,
					refreshTime, onTimeElapsedHandler);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregisters by id and the current period, matching the last registration.
		TimeManager.INSTANCE.unregisterEvent(TIMER_SESSION_RESULTS_REFRESH,
				refreshTime);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		// loadData needs both the activity field and the root view, and both are available from
		// here on.
		if(sessionEx.getSessionId()>=0){
			loadData();
		}
		
		showCorrectHeader();
	}
	
	/**
	 * Race sessions relabel the lap column as pit stops and use the race time header; qualifying
	 * hides the lap column; any other session keeps the layout's headers.
	 */
	private void showCorrectHeader(){
		View root = getView();
		if(sessionType!=null && root!=null){
			
			TextView time = (TextView)root.findViewById(R.id.results_live_list_item_time);
			if(sessionType.equals(DataManager.SessionType.race)){
				((TextView)root.findViewById(R.id.results_live_list_item_lap)).setText(R.string.results_list_header_pitstops);
				time.setText(R.string.results_list_header_time_race);
			}
			else if(sessionType.equals(DataManager.SessionType.qualifying)){
				((TextView)root.findViewById(R.id.results_live_list_item_lap)).setVisibility(View.GONE);
				time.setText(R.string.results_list_header_time);
			}
		}
		
	}

	public void loadData()
	{
		View contentView = getView();
		// The loading check drops a timer tick or call that arrives while a task is still running,
		// so at most one load runs at a time.
		if (activity != null && contentView != null && !loading)
		{
		    new LoadResultsProgressAsyncTask(activity,
		    		(ViewGroup)contentView).execute();
		}
	}

	public void loadAdapter(List<Result> pResults)
	{
		View contentView = getView();
		// A null or empty list keeps the rows already shown.
		if (pResults != null && pResults.size() > 0 && activity!=null && contentView!=null)
		{
			// On the first load the adapter wraps the incoming list itself; later loads clear that
			// list and copy the new rows in, so the adapter's reference stays valid.
			if(adapter==null){
				//we create the adapter data list
				results = pResults;

				//we check the listview and create the adapter
				ListView listView = (ListView)contentView.findViewById(R.id.list);
				adapter = new ResultsAdapter(activity, results);
				listView.setAdapter(adapter);
			}
			else{
				//clean the results
				results.clear();

				//Lets add the new info
				results.addAll(pResults);
			}

			//notify anyway the adapter
			adapter.notifyDataSetChanged();

		}
	}

	private class LoadResultsProgressAsyncTask extends ProgressAsyncTask<Void, Void, List<Result>>
	{
		/**
		 * Filled in doInBackground and read in onPostExecute; they stay null when no results were
		 * loaded.
		 */
		private Map<Integer,DriverResultData> loadedDrivers;
		private Map<Integer, Drawable> loadedFlags;

        public LoadResultsProgressAsyncTask(Context pContext,
        		ViewGroup pContentView)
        {
        	super(pContext, pContentView, true, true, false);
        }

        @Override
        protected void onPreExecute() 
        {
        	super.onPreExecute();
        	// Set on the main thread before the background step starts, so loadData sees it at
        	// once.
        	loading = true;
        }

        @Override
        protected List<Result> doInBackground(Void... params)
        {
        	// Shadows the results field; this list is what onPostExecute passes on.
        	List<Result> results = null;
    		try
			{
    			StaticInfo staticInfo = DataManager.INSTANCE.
    					getStaticInfo(activity
    							, ContentManager.INSTANCE.getCurrentLanguage());

    			// The cast requires a StaticInfoEx instance.
    			StaticInfoEx staticInfoEx = (StaticInfoEx) staticInfo;

    			SessionResultsData sessionResults = DataManager.INSTANCE.getSessionResults(activity, sessionEx.getSessionId());

    			try {
					// Any exception while walking to the results leaves them null, which ends in
					// the empty message.
					results = sessionResults.getSessionResults().getResults();
				}catch (Exception e){
					e.printStackTrace();
				}

    			if(results!=null && activity!=null){
	    			// Both maps are rebuilt on every load and take the rows' place in onPostExecute.
	    			// A driver not found in the chain below is left out, and the adapter shows "--"
	    			// for that row.
	    			Map<Integer,DriverResultData> drivers = loadedDrivers = new HashMap<Integer, ResultsFragment.DriverResultData>();
					Map<Integer, Drawable> flagsMap = loadedFlags = new HashMap<Integer, Drawable>();
	    			
	    			// All three maps are needed; if any is missing, the driver maps stay empty and
	    			// every row shows "--".
	    			Map<Integer,Country> countriesMap = staticInfoEx.getCountriesMap();
    				Map<Integer, Integer> driversTeamMap = staticInfoEx.getDriversTeamMap();
	    			Map<Integer,Team> teamMap = staticInfoEx.getTeamsMap();
	    			
	    			if(countriesMap!=null && driversTeamMap!=null && teamMap!=null){
            			for (Result result : results)
            			{
	            			Integer driverId = result.getDriverId();
	            			// Lookup chain: driver id to team id, team to its drivers map, driver
	            			// to its country; a miss at the team or driver step leaves that driver
	            			// out.
	            			Integer teamId = driversTeamMap.get(driverId);
	            			TeamEx team = (TeamEx) teamMap.get(teamId);
	            			
	            			if(team!=null){
	            				Map<Integer,Driver> driverMap = team.getDriversMap();
	            				if(driverMap!=null  && driverMap.containsKey(driverId)){            					
	        						Driver driver = driverMap.get(driverId);
	            					Country country = countriesMap.get(driver.getCountryId());

	        						DriverResultData driverData = new DriverResultData();
	        						driverData.name = driver!=null? driver.getShortName():null;
	        						driverData.team = team!=null? team.getShortName():null;
	        						driverData.isoCode = country!=null? country.getIsoCode():null;

									// Each flag is downloaded synchronously here, one request per
									// listed driver, so a load waits on all of them.
									String url = ContentManager.INSTANCE.getFlagImageUrl(activity, driverData.isoCode);

									Drawable flag = null;
									// A null or malformed URL throws MalformedURLException, which
									// is an IOException, so the catch leaves flag null just as a
									// failed download does.
									try {
										HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
										connection.setDoInput(true);
										connection.connect();
										InputStream input = connection.getInputStream();
										Bitmap myBitmap = BitmapFactory.decodeStream(input);
										flag = new BitmapDrawable(activity.getResources(),myBitmap);
										input.close();
										connection.disconnect();
									} catch (IOException e) {
										e.printStackTrace();
									}

									if(sessionType== DataManager.SessionType.race){
										//race results leave out tester drivers
										if(!driver.isTester()){
											drivers.put(driverId,driverData);
											flagsMap.put(driverId,flag);
										}
									}else{
										//any other session lists all the drivers
										drivers.put(driverId,driverData);
										flagsMap.put(driverId,flag);
									}
	            				}
	            			}
						}
	            	}
    			}
			}
			catch (DataErrorException e)
			{
			}
            return results;
        }

        @Override
        protected void onPostExecute(List<Result> pResults) 
        {
            super.onPostExecute(pResults);
            if (pResults != null)
            {
            	// The maps are swapped only when the background step built them; otherwise the
            	// previous maps stay in use.
            	if (loadedDrivers != null)
            	{
            		drivers = loadedDrivers;
            		flagsMap = loadedFlags;
            	}
            	loadAdapter(pResults);
            	if (isNextRace)
            	{
            		// A new handler is made on each load; its tick only calls loadData, which is
            		// skipped while a load is still running.
            		onTimeElapsedHandler = new OnTimeElapsedHandler()
            		{
            			@Override
            			public void onTimeElapsed(Long delayedTime)
            			{
            				super.onTimeElapsed(delayedTime);
            				loadData();
            			}
            		};
            		long newRefreshTime;
            		// Live sessions use the live refresh period, and every other status uses the
            		// wait period.
            		if (sessionEx.getSessionStatus() == DataManager.SessionStatus.live)
            		{
            			newRefreshTime = DataManager.INSTANCE.
            					getRefreshTimeLive(activity);
            		}
            		else
            		{
            			newRefreshTime = DataManager.INSTANCE.
            					getRefreshTimeWait(activity);
            		}
            		// Example: if the period moves from the wait value to a different live value,
            		// the event under the old period is unregistered first; on the first load the
            		// old period is 0.
            		if (refreshTime != newRefreshTime)
            		{
            			TimeManager.INSTANCE.unregisterEvent(TIMER_SESSION_RESULTS_REFRESH,
            				refreshTime);
            		}
        	        refreshTime = newRefreshTime;
        	        // A load that ends after onPause leaves the registration to onResume.
        	        if (isResumed())
            	        TimeManager.INSTANCE.registerEvent(TIMER_SESSION_RESULTS_REFRESH,
            			    refreshTime, onTimeElapsedHandler);
            	}
            }
            else
            {

            	showEmpty(R.string.results_fragment_no_content);
            }
            // Cleared in both branches, so an empty result still lets the next timed reload run.
            loading = false;
        }
    }

	/**
	 * Reads rows from the shared results list, and each driver's details and flag from the
	 * fragment's drivers and flagsMap fields when a row is drawn.
	 */
	public class ResultsAdapter extends BaseAdapter {

		private int greyBgColor;
		private int yellowBgColor;
		private List<Result> results;


		public ResultsAdapter(Context context, List<Result> rankings) {
			super();
			results = rankings;
			yellowBgColor = context.getResources().getColor(R.color.yellow);
			greyBgColor = context.getResources().getColor(R.color.grey);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Lets get the view inflater to add the view to the listview
				convertView = layoutInflater.inflate(R.layout.results_list_item, null);
				holder = new ViewHolder();

				// calling and setting up the text view
				holder.pos = (TextView) convertView.findViewById(R.id.results_list_item_position);
				holder.driver = (TextView) convertView.findViewById(R.id.results_list_item_driver);
				holder.flag = (SmartImageView) convertView.findViewById(R.id.results_list_item_image);
				holder.team = (TextView) convertView.findViewById(R.id.results_list_item_team);
				holder.time = (TextView) convertView.findViewById(R.id.results_live_list_item_time);
				holder.lap = (TextView) convertView.findViewById(R.id.results_live_list_item_lap);

				// Matches the header, which hides the lap column for qualifying.
				if(sessionType!=null && sessionType.equals(DataManager.SessionType.qualifying))
					holder.lap.setVisibility(View.GONE);

				convertView.setTag(holder);
			}

			else {
				//get the holder from the convertView instead of finding each view again.
				holder = (ViewHolder) convertView.getTag();
			}

			Result res = (Result) getItem(position);

			int driverId = res.getDriverId();
			String driverName = null;
			String teamName = null;
			String isoCode = null;
			String time = res.getGap();
			// The lap column shows pit stops, which is how the race header labels it.
			String lap = String.valueOf(res.getPitstops());

			// A driver absent from drivers makes driver null, and the caught exception fills the
			// row with "--" and no country code.
			try{
				DriverResultData driver = drivers.get(driverId);
				driverName =driver.name;
				teamName = driver.team;
				isoCode = driver.isoCode;
			}
			catch(Exception e){
				e.printStackTrace();
				driverName = "--";
				teamName = "--";
				isoCode = "";
			}

			if(activity!=null){
				// Only the presence of a URL is checked; the drawable shown is the one downloaded
				// in the background, which is null if that download failed.
				String url = ContentManager.INSTANCE.getFlagImageUrl(activity, isoCode);
				if(url!=null && url.length()>0)
					holder.flag.setImageDrawable(flagsMap.get(driverId));
			}

			holder.pos.setText(String.valueOf(res.getPosition()));
			// Positions 1 to 3 get gold, silver and bronze backgrounds; every other position uses
			// the ranking background.
			switch (res.getPosition()) {
			case 1:
				holder.pos.setBackgroundResource(R.drawable.gold);
				break;
			case 2:
				holder.pos.setBackgroundResource(R.drawable.silver);
				break;
			case 3:
				holder.pos.setBackgroundResource(R.drawable.bronze);
				break;
			default:
				holder.pos.setBackgroundResource(R.drawable.ranking);
				break;

			}

			holder.driver.setText(driverName);
			holder.team.setText(teamName);


			holder.time.setText(time);
			holder.lap.setText(lap);



			// Retired entries get the row's foreground at alpha 125 of 255, dimming the row, and
			// others set it to 0; the cast needs the row layout's root to be a FrameLayout with a
			// foreground drawable.
			if(res.isOut()){
				((FrameLayout)convertView).getForeground().setAlpha(125);
			}
			else{
				((FrameLayout)convertView).getForeground().setAlpha(0);
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int pos) {
			return results.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Every row reports id 0.
			return 0;
		}
	}

	/**
	 * Cached row views stored in each row's tag.
	 */
	public class ViewHolder{
		public TextView team;
		public TextView pos;
		public TextView driver;
		public SmartImageView flag;
		public TextView time;
		public TextView lap;
	}

	/**
	 * Display values for one driver; any field may be null when its lookup found nothing.
	 */
	private class DriverResultData{
		String name;
		String team;
		String isoCode;
	}
}
