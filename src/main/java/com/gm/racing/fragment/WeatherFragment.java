/*
 * Shows the weather for the next race. Once the activity exists, and only if a connection is
 * reported, a background task loads static info, the next race and that race's weather, then fills
 * the inflated layout on the UI thread. The task reads the race short name taken from the
 * arguments in onCreate. The post-execute step fills circuit, dates, city, current conditions and
 * up to five forecast slots, then records a screen view, or shows an empty message when the race
 * data is missing. The options menu relies on the activity stored in onActivityCreated.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.data.Circuit;
import com.gm.racing.data.City;
import com.gm.racing.data.Condition;
import com.gm.racing.data.Country;
import com.gm.racing.data.Forecast;
import com.gm.racing.data.Race;
import com.gm.racing.data.Weather;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.NextRaceData;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.gm.racing.ui.TextViewTypeface;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WeatherFragment extends Fragment {
	
	private static final String TAG = WeatherFragment.class.getSimpleName();
	/**
	 * Forecast slots, filled by index.
	 */
	private static final int[] FORECAST_LAYOUT_RES_ID = new int[]{R.id.race_weather_fragment_forecast_1, R.id.race_weather_fragment_forecast_2, R.id.race_weather_fragment_forecast_3, R.id.race_weather_fragment_forecast_4, R.id.race_weather_fragment_forecast_5};

	/**
	 * Null when the fragment has no arguments; it is used only as the label of the screen-view
	 * tracking event.
	 */
	private String raceShortName;
    
	/**
	 * Set in onActivityCreated and used by the options menu and the no-connection alert, so it is
	 * null before that callback.
	 */
	private FragmentActivity activity;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		
		if (arguments!=null) {
			raceShortName = arguments.getString(RaceFragment.BUNDLE_EXTRA_KEY_RACE_SHORT_NAME);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root; this view is what getView later hands to the task as its content view.
        return inflater.inflate(R.layout.race_weather_fragment, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
		activity = getActivity();
    	
    	// Requested only after activity is stored, because onCreateOptionsMenu dereferences
    	// activity.
    	setHasOptionsMenu(true);
    	
    	if (DataManager.thereIsConnection(getContext())) {
    		//Carga con proceso asincrono los datos obtenidos del servidor
    		new LoadWeatherProgressAsyncTask(activity, (ViewGroup)getView()).execute();
    	} else {
    		// No task runs in this branch, so the layout keeps its inflated defaults.
    		DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Runs on every destroy while ads are enabled, whatever the outcome of the load.
    	if (F1AdsManager.isAdsEnable) {
    		F1AdsManager.setAdsInterstitial(getActivity());
    	}
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu,
    		MenuInflater inflater) {
    	
    	//Carga el menu de opciones
        activity.getMenuInflater().inflate(R.menu.main, menu);
        
        // Instancia o recupera la Toolbar por su ID en el layout
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
        
        // Instancia o recupera el Drawer por su ID en el layout
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        
        // Instancia o recupera el Drawer Toogle
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        
        // A new toggle is built on each menu creation and registered as the drawer listener,
        // replacing the previous one; syncState aligns its indicator with the drawer's current
        // open state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

	    F1ActionBarManager.INSTANCE.resetActionBar(drawer, toggle, toolbar, menu, activity);
	    
	    F1ActionBarManager.INSTANCE.showText(getResources().getString(R.string.weather_fragment_actionbar_title), activity);
        
        F1ActionBarManager.INSTANCE.showFillButtton(2, menu);

        F1ActionBarManager.INSTANCE.showButtonBack(drawer, toggle, activity);
    }
    
    
	/**
	 * Proceso asincrono para obtener los datos del servidor
	 */
	private class LoadWeatherProgressAsyncTask extends ProgressAsyncTask<Void, Void, Weather> {

    	/**
    	 * All three fields are filled on the background thread and read in onPostExecute; weather
    	 * stays null unless both static info and a next race were loaded.
    	 */
    	private StaticInfoEx staticInfoEx;
    	private NextRaceData nextRaceData;
    	private Weather weather;
    	
		public LoadWeatherProgressAsyncTask(Context context, ViewGroup contentView) {
			super(context, contentView);
		}

		@Override
		protected Weather doInBackground(Void... params) {
			
			// A DataErrorException from any fetch is printed and swallowed, so the result is
			// whatever weather was set before it, possibly null; onPostExecute decides from the
			// fields rather than from this result.
			try {
				staticInfoEx = (StaticInfoEx) DataManager.INSTANCE.getStaticInfo(WeatherFragment.this.getActivity(), ContentManager.INSTANCE.getCurrentLanguage());
				nextRaceData = DataManager.INSTANCE.getNextRace(WeatherFragment.this.getActivity());
				
				if (staticInfoEx != null && nextRaceData!=null && nextRaceData.getNextRace()!=null) {
					weather = DataManager.INSTANCE.getWeather(WeatherFragment.this.getActivity(), nextRaceData.getNextRace());
				}
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
			
			return weather;
		}
	
	    @Override
		protected void onPostExecute(Weather result) {
			super.onPostExecute(result);
			
			// Needs static info and a next race; missing weather alone still renders circuit,
			// dates, city and today's date, with the weather views left as inflated.
			if (nextRaceData!=null && nextRaceData.getNextRace()!=null && staticInfoEx!=null) {
				Race race = nextRaceData.getNextRace();
				
				TextView raceNameTv = (TextView) getContentView().findViewById(R.id.race_weather_fragment_text_circuit_name);
				
				// Looked up by the race's circuit id; a missing entry leaves both the name and the
				// background image untouched.
				Circuit circuit = staticInfoEx.getCircuitsMap().get(race.getCircuitId());
				
				if (circuit!=null && circuit.getName()!=null) {
					raceNameTv.setText(circuit.getName().toUpperCase());
				}
				
				SmartImageView cityIv = (SmartImageView) getContentView().findViewById(R.id.race_weather_fragment_image);
				if (circuit!=null) {
					cityIv.setImageUrl(ContentManager.INSTANCE.getCityImageBackgroundUrl(WeatherFragment.this.getActivity(), circuit.getCircuitId()), R.drawable.generic_city);
				}
				
				//Carga de fecha de carrera
				if (race.getStartDate()!=null && race.getEndDate()!=null) {
					SimpleDateFormat sdfDayMonth = new SimpleDateFormat("dd MMM");
			        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
			        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM");
					
			        String startDateMonth = sdfMonth.format(race.getStartDate());
			        String endDateMonth = sdfMonth.format(race.getEndDate());
			        
			        String startDateTitle;
			        
			        // The start day omits its month when both ends share one. Example, in an
			        // English locale: days 5 to 7 of the same month give "05-07 Jul", while a
			        // range crossing from one month into the next gives "30 Jun-02 Jul".
			        if (startDateMonth.equals(endDateMonth)) {
			        	startDateTitle = sdfDay.format(race.getStartDate());
			        } else {
			        	startDateTitle = sdfDayMonth.format(race.getStartDate());
			        }
			        String endDateTitle = sdfDayMonth.format(race.getEndDate());
			        
			        TextViewTypeface tvRaceDate =(TextViewTypeface) getContentView().findViewById(R.id.race_weather_fragment_text_circuit_date);
			        // Dots are stripped because some locales abbreviate month names with a
			        // trailing period.
			        tvRaceDate.setText((startDateTitle+"-"+endDateTitle).replace(".", ""));
				}
				
				TextView dateTv = (TextView) getContentView().findViewById(R.id.race_weather_fragment_date);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy");
				// The header shows the device's current date, not the race date, formatted in the
				// default locale.
				Date date = new GregorianCalendar().getTime();
				dateTv.setText(sdf.format(date));
				
				if (staticInfoEx.getCitiesMap()!=null && !staticInfoEx.getCitiesMap().isEmpty()) {
					City city = staticInfoEx.getCitiesMap().get(race.getCityId());
					if (city!=null) {
						TextView cityNameTv = (TextView) getContentView().findViewById(R.id.race_weather_fragment_today_weather_city_name); 
						
						Country country = staticInfoEx.getCountriesMap().get(race.getCountryId());
						// The country is optional; without a match the label is the city name
						// alone.
						cityNameTv.setText(country != null ? city.getName() + ", " + country.getName() : city.getName());
					}
				}
				
				
				if (weather!=null && weather.getCondition()!=null) {
					Condition condition = weather.getCondition();
					
					String code = condition.getCode();
					
					// The suffix is passed with the code to getWeatherIconResource, and only a
					// positive result is applied, so an unknown code leaves the icon as inflated.
					setWeatherIcon(code, R.id.race_weather_fragment_today_weather_icon, "_100x100");
					
					if (condition.getTemp()!=null) {
						TextView currentTempTv = (TextView) getContentView().findViewById(R.id.race_weather_fragment_degrees);
						currentTempTv.setText(condition.getTemp() + "°");
					}
				}
				
				Forecast currentForecast = null;
				
				if (weather!=null && weather.getForecast()!=null && !weather.getForecast().isEmpty()) {
					List<Forecast> forecasts = weather.getForecast();
					
			        int colorBlack = getContentView().getResources().getColor(R.color.black);
			        
					SimpleDateFormat sdfUi = new SimpleDateFormat("EEEE dd");
					
					// Walks the five fixed slots. Slots past the end of the forecast list are left
					// untouched, while a null entry inside the list hides that slot's container;
					// for example, three forecasts fill slots 1 to 3 and leave slots 4 and 5 as
					// inflated.
					for (int i=0; i<FORECAST_LAYOUT_RES_ID.length; i++) {
						View forecastInclude = getContentView().findViewById(FORECAST_LAYOUT_RES_ID[i]);
						
						if (forecasts.size()>i) {
							Forecast forecast = forecasts.get(i);
							
							if (forecast!=null) {
								if (i==0) {
									// The first forecast also supplies today's min and max in the
									// header below; if it is null, currentForecast stays null and
									// those header values are not set.
									currentForecast = forecast;
								}
								
								if (forecast.getDate()!=null) {
									TextView weekdayTv = (TextView) forecastInclude.findViewById(R.id.race_weather_forecast_item_day);
									weekdayTv.setText(forecast.getDate().toUpperCase());
								}
								
								TextView degreesMinTv = (TextView) forecastInclude.findViewById(R.id.race_weather_forecast_degrees_min);
								if (forecast.getLow()!=null) {
									degreesMinTv.setText(forecast.getLow() + "°");
								}
								
								TextView degreesMaxTv = (TextView) forecastInclude.findViewById(R.id.race_weather_forecast_degrees_max);
								if (forecast.getHigh()!=null) {
									degreesMaxTv.setText(forecast.getHigh() + "°");
								}
								
								// The slot view is the lookup container, so the image id resolves
								// inside this slot rather than in the first matching include.
								setWeatherIcon(forecast.getCode(), forecastInclude, R.id.race_weather_forecast_image, "_66x66");
							} else {
								View forecastContainer = forecastInclude.findViewById(R.id.race_weather_forecast_item_container);
								forecastContainer.setVisibility(View.GONE);
							}
						}
					}
				}
				
				if (currentForecast!=null) {
					TextView degreesMinTv = (TextView) getContentView().findViewById(R.id.race_weather_fragment_today_weather_status_degrees_min);
					if (currentForecast.getLow()!=null) {
						degreesMinTv.setText(currentForecast.getLow() + "°");
					}
					
					TextView degreesMaxTv = (TextView) getContentView().findViewById(R.id.race_weather_fragment_today_weather_status_degrees_max);
					if (currentForecast.getHigh()!=null) {
						degreesMaxTv.setText(currentForecast.getHigh() + "°");
					}
				}
				
				//Enviar tracking de la pantalla
				Activity activity = WeatherFragment.this.getActivity();
				// Re-read because the task can finish after the fragment is detached, when
				// getActivity returns null; tracking is then skipped.
				if (activity!=null) {
					TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.raceDetailSessionWeather,
							raceShortName);
				}
			} else {
				// Reached when static info or the next race is missing, including after a
				// swallowed DataErrorException.
				showEmpty(R.string.weather_fragment_no_content);
			}
		}
	    
	    /**
	     * Shortcut for image views that sit directly in the content view.
	     */
	    private void setWeatherIcon(String code, int imageViewResId, String layout) {
	    	setWeatherIcon(code, getContentView(), imageViewResId, layout);
	    }

	    private void setWeatherIcon(String code, View container, int imageViewResId, String layout) {
			int weatherResId = DataManager.INSTANCE.getWeatherIconResource(container.getContext(), code, layout);
			
			// Zero or a negative id is treated as no icon, leaving the current image in place.
			if (weatherResId>0) {
				ImageView weatherIv = (ImageView) container.findViewById(imageViewResId);
				weatherIv.setImageResource(weatherResId);
			}
	    }
	}
}
