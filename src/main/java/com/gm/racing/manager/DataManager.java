/*
 * Fetches the app's remote data through F1WebService and hands it to screens as small holder
 * objects, along with image URLs, weather icons and refresh intervals. Each fetch method first
 * resolves the remote Configuration, which is cached in the shared ConfigParserF1 instance or
 * downloaded once, then reads one URL from it and calls the service. A null or empty reply and
 * every service exception both surface as DataErrorException. Static info and the weather table
 * are loaded once into fields of the single instance and reused. The URL builders and
 * getAdsConfiguration never load anything, so they return "" or null until
 * getConfiguration(Context) has succeeded.
 */
package com.gm.racing.manager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.webservicelibrary.exception.NoInternetConnectionException;
import com.gi.webservicelibrary.exception.ServerErrorException;
import com.gm.racing.data.AdsConfiguration;
import com.gm.racing.data.CityWeather;
import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.data.ClasificationTeam;
import com.gm.racing.data.Comment;
import com.gm.racing.data.Configuration;
import com.gm.racing.data.ConfigurationFile;
import com.gm.racing.data.Language;
import com.gm.racing.data.News;
import com.gm.racing.data.PilotProfile;
import com.gm.racing.data.Race;
import com.gm.racing.data.Session;
import com.gm.racing.data.SessionResults;
import com.gm.racing.data.Stat;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.Team;
import com.gm.racing.data.Weather;
import com.gm.racing.data.WeatherArrayItem;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.data.ws.F1WebService;
import com.gm.racing.data.ws.exception.F1WebServiceException;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.ClasificationDriversData;
import com.gm.racing.fragment.data.ClasificationTeamsData;
import com.gm.racing.fragment.data.NewsData;
import com.gm.racing.fragment.data.NextRaceData;
import com.gm.racing.fragment.data.PilotProfileData;
import com.gm.racing.fragment.data.RacesListData;
import com.gm.racing.fragment.data.SessionCommentsData;
import com.gm.racing.fragment.data.SessionResultsData;
import com.gm.racing.fragment.data.StatsData;
import com.gm.racing.main.R;
import com.gm.racing.parser.ClasificationDriverExDeserializer;
import com.gm.racing.parser.RaceExDeserializer;
import com.gm.racing.parser.SessionExDeserializer;
import com.gm.racing.parser.StaticInfoExDeserializer;
import com.gm.racing.parser.TeamExDeserializer;
import com.gm.racing.remoteconfig.parser.ConfigParserF1;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-constant enum used as a process-wide singleton, so staticInfoEx and weatherArray are
 * shared by every caller through INSTANCE.
 */
public enum DataManager
{
	INSTANCE;
	
	public static final String DEFAULT_MAP_KEY = "default";
	public static final String DEFAULT_LANGUAGE = "es";
	/**
	 * Suffixes appended to a weather image base name in getWeatherIconResource to pick a drawable
	 * variant, e.g. "sun" plus this one gives "sun_46x46".
	 */
	public static final String LAYOUT_FRONTEND_WEATHER = "_46x46";
	public static final String LAYOUT_WEATHER_COLOR = "_66x66";
	public static final String LAYOUT_WEATHER_WHITE = "_100x100";
	/**
	 * Default used by getRefreshTimeLive when no configured value can be read; returned in
	 * milliseconds, so 15 becomes 15000.
	 */
	public static final long REFRESH_DATA_TIME_LIVE = 15; //seconds
	/**
	 * Default for getRefreshTimeWait, likewise multiplied by 1000, so 120 becomes 120000 ms.
	 */
	public static final long REFRESH_DATA_TIME_WAIT = 120; //seconds

	/**
	 * Pattern Gson uses for Date fields: a local date and time with seconds, with no zone or
	 * fraction part.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String TAG = DataManager.class.getSimpleName();
	/**
	 * Placeholder in the configured URL formats; only its first occurrence is replaced. The
	 * inserted value goes through String.replaceFirst replacement syntax, where '$' and '\' are
	 * special characters.
	 */
	private static final String REPLACE = "%@";
	
	/**
	 * Lookup by position with seven entries: positions 0 and 1 give dummy, 2 qualifying, 3 race,
	 * and 4 to 6 the three practices. Any index outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final SessionType[] SESSION_TYPES = {
			SessionType.dummy, SessionType.dummy, SessionType.qualifying,
			SessionType.race, SessionType.practice1, SessionType.practice2, SessionType.practice3
	};

	/**
	 * Filled by the first successful getStaticInfo call and not cleared anywhere here, so later
	 * calls reuse it whatever language they pass.
	 */
	private StaticInfoEx staticInfoEx;
	
	/**
	 * Lazily parsed from the raw weather resource; stays null while loading fails, so the next
	 * lookup tries again.
	 */
	private ArrayList<WeatherArrayItem> weatherArray = null;

	/**
	 * Folder prefix inserted in front of an id in the URL builders, e.g. small with id "12" gives
	 * "25/12"; large adds nothing.
	 */
	public enum ResourceSize
	{
		small("25/"),
		normal("50/"),
		large("");

		private String folder;

		private ResourceSize(String folder)
		{
			this.folder = folder;
		}
	}

	/**
	 * Session states with numeric ids -1, 0 and 1.
	 */
	public enum SessionStatus
	{
		ended(-1),
		live(0),
		notStarted(1);
		
		private int id;
		
		private SessionStatus(int id)
		{
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * Changes the id on the enum constant itself, so the new value is seen by every user of
		 * that constant for the rest of the process.
		 */
		public void setId(int id) {
			this.id = id;
		}
	}
	
	/**
	 * Each type carries a string resource id for its display name; dummy carries 0, which is not a
	 * resource id, so its name must not be looked up.
	 */
	public enum SessionType
	{
		dummy(0),
		qualifying(R.string.session_frontend_qualifying),
		race(R.string.session_race),
		practice1(R.string.session_frontend_practice_1),
		practice2(R.string.session_frontend_practice_2),
		practice3(R.string.session_frontend_practice_3);
		
		private int nameResId;
		
		private SessionType(int nameResId)
		{
			this.nameResId = nameResId;
		}

		public int getNameResId() {
			return nameResId;
		}
	}
	
	/**
	 * GsonBuilder keeps every registration, so the Gson built on the last create() carries the
	 * date format and all five deserializers; the instances from the earlier create() calls are
	 * just overwritten. A fresh Gson is built on each call.
	 */
	public Gson getCustomGsonInstance(){
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat(DATE_FORMAT);
		
		Gson gson = gsonBuilder
				.registerTypeAdapter(ClasificationDriver.class, new ClasificationDriverExDeserializer()).create();
		gson = gsonBuilder
				.registerTypeAdapter(Team.class, new TeamExDeserializer()).create();
		gson = gsonBuilder
				.registerTypeAdapter(StaticInfo.class, new StaticInfoExDeserializer()).create();
		gson = gsonBuilder
				.registerTypeAdapter(Race.class, new RaceExDeserializer()).create();
		gson = gsonBuilder
				.registerTypeAdapter(Session.class, new SessionExDeserializer()).create();
		
		gson = gsonBuilder.create();
		
		return gson;
	}
	
	/**
	 * Returns the configuration already held by ConfigParserF1 if there is one; otherwise it
	 * downloads the main configuration file and stores it there. That stored copy is what the
	 * context-free getConfiguration() and the URL builders rely on. All three service failures are
	 * logged and turned into DataErrorException, and the cause is dropped. A file whose
	 * configuration is null is stored and returned as null, which is why every caller checks for
	 * null.
	 */
	public Configuration getConfiguration(Context context)
			throws DataErrorException
	{
		Configuration configuration = null;

		ConfigParserF1 configParserF1 = ConfigParserF1.sharedConfigParserF1();

		// Si el objeto de configuración no ha sido generado hacemos una llamada para obtenerlo
		if (configParserF1 != null && configParserF1.getConfiguration() != null)
		{
			configuration = configParserF1.getConfiguration();
		}
		else
		{
			F1WebService f1WebService = new F1WebService(context);

			try
			{
				ConfigurationFile configurationFile = f1WebService.getMainConfiguration();
				configuration = configurationFile.getConfiguration();
				configParserF1.setConfiguration(configuration);
			}
			catch (F1WebServiceException e)
			{
				LogUtility.e(TAG,"No se pudo recuperar el fichero de configuracion");
				throw new DataErrorException();
			}
			catch (NoInternetConnectionException e)
			{
				LogUtility.e(TAG,"No se pudo recuperar el fichero de configuracion");
				throw new DataErrorException();
			}
			catch (ServerErrorException e)
			{
				LogUtility.e(TAG,"No se pudo recuperar el fichero de configuracion");
				throw new DataErrorException();
			}
		}

		return configuration;
	}

	/**
	 * Reads only the cached configuration and never downloads, returning null until
	 * getConfiguration(Context) has succeeded once.
	 */
	private Configuration getConfiguration()
	{
		Configuration configuration = null;
		ConfigParserF1 configParserF1 = ConfigParserF1.sharedConfigParserF1();
		
		if(configParserF1 != null && configParserF1.getConfiguration() != null)
			configuration = configParserF1.getConfiguration();
		return configuration;
	}
	
	/**
	 * Downloads static info only while the cache is empty; after the first success the cached
	 * object is returned and language is ignored. The result is cast to StaticInfoEx, so the
	 * service must return that subtype.
	 */
	public StaticInfo getStaticInfo(Context context, Language language) throws DataErrorException{
		if (staticInfoEx == null) {
			Configuration configuration = this.getConfiguration(context);
			if(configuration == null || configuration.getUrlDatosEstaticos() == null){
				LogUtility.e(TAG, "getStaticInfo", "Error desconocido");
				throw new DataErrorException();
			}

			F1WebService f1WebService = new F1WebService(context);

			try {

				// The field is assigned before the null check, so a null reply leaves the cache
				// empty and the next call retries the download.
				this.staticInfoEx = (StaticInfoEx)f1WebService.getStaticInfo(configuration.getUrlDatosEstaticos(), language);
				
				if(staticInfoEx == null){
					LogUtility.e(TAG,"No hay noticias");
					throw new DataErrorException();
				}
			} catch (NoInternetConnectionException e) {
				LogUtility.e(TAG,"No se pudo recuperar los datos estaticos");
				throw new DataErrorException();
			} catch (ServerErrorException e) {
				LogUtility.e(TAG,"No se pudo recuperar los datos estaticos");
				throw new DataErrorException();
			} catch (F1WebServiceException e) {
				LogUtility.e(TAG,"No se pudo recuperar los datos estaticos");
				throw new DataErrorException();
			}
		}
		return this.staticInfoEx;
	}
	
	/**
	 * Every remote fetch below follows this shape: resolve the configuration, require its URL,
	 * call the service, reject null or empty replies, and wrap the list in a holder. An empty news
	 * list counts as an error, so callers never receive an empty NewsData.
	 */
	public NewsData getNews(Context context, Language language) throws DataErrorException{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlNews() == null){
			LogUtility.e(TAG, "getNews", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		ArrayList<News> news;
		try
		{
			news = f1WebService.getNews(configuration.getUrlNews(), language);
			
			if(news == null || news.isEmpty())
			{
				LogUtility.e(TAG,"No hay noticias");
				throw new DataErrorException();
			}
			
			NewsData ret = new NewsData();
			ret.setNews(news);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar las noticias");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar las noticias");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar las noticias");
			throw new DataErrorException();
		}
	}
	
	/**
	 * Posts the toast to the activity's UI thread, so it can be called from a background loading
	 * thread; the Runnable runs later, not before this method returns.
	 */
	public static void ShowAlert(final Activity oActivity, final String texto) 
	{
	  oActivity.runOnUiThread(new Runnable()
	  {
	      @Override
	      public void run()
	      {
	    	  Toast.makeText(oActivity, texto, Toast.LENGTH_SHORT).show();
	      }
	  });
	}
	
	/**
	 * Loads the race calendar from the configured calendar URL; an empty calendar is reported as
	 * DataErrorException.
	 */
	public RacesListData getRaces(Context context) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlCalendar() == null){
			LogUtility.e(TAG,"getRaces", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		ArrayList<Race> races;
		try
		{
			races = f1WebService.getRaces(configuration.getUrlCalendar());
			
			if(races == null || races.isEmpty()){
				LogUtility.e(TAG,"No hay carreras");
				throw new DataErrorException();
			}
			
			RacesListData ret = new RacesListData();
			ret.setRaces(races);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar las carreras");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar las carreras");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar las carreras");
			throw new DataErrorException();
		}
	}
	
	/**
	 * Driver standings from the configured drivers classification URL; null or empty replies raise
	 * DataErrorException.
	 */
	public ClasificationDriversData getClasificationDrivers(Context context) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlClassificationDrivers() == null){
			LogUtility.e(TAG,"getDriversClasification", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		ArrayList<ClasificationDriver> classifications;
		try
		{
			classifications = f1WebService.getDriversClasification(configuration.getUrlClassificationDrivers());
			
			if(classifications == null || classifications.isEmpty()){
				LogUtility.e(TAG,"No hay clasificaciones");
				throw new DataErrorException();
			}
			
			ClasificationDriversData ret = new ClasificationDriversData();
			ret.setClasifications(classifications);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar las clasificaciones");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar las clasificaciones");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar las clasificaciones");
			throw new DataErrorException();
		}
	}
	
	/**
	 * Team standings, handled like getClasificationDrivers but with the teams URL.
	 */
	public ClasificationTeamsData getClasificationTeams(Context context) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlClassificationTeams() == null){
			LogUtility.e(TAG,"getTeamsClasification", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		ArrayList<ClasificationTeam> classifications;
		try
		{
			classifications = f1WebService.getTeamsClasification(configuration.getUrlClassificationTeams());
			
			if(classifications == null || classifications.isEmpty()){
				LogUtility.e(TAG,"No hay clasificaciones");
				throw new DataErrorException();
			}
			
			ClasificationTeamsData ret = new ClasificationTeamsData();
			ret.setClasifications(classifications);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar las clasificaciones");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar las clasificaciones");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar las clasificaciones");
			throw new DataErrorException();
		}
	}
	
	/**
	 * sessionId and language are passed unchanged to the service together with the comments URL; a
	 * session without comments raises DataErrorException rather than returning an empty holder.
	 */
	public SessionCommentsData getSessionComments(Context context, int sessionId, Language language) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlComments()== null){
			LogUtility.e(TAG,"getSessionComments", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		ArrayList<Comment> comments;
		try
		{
			comments = f1WebService.getSessionComments(configuration.getUrlComments(), sessionId, language);
			
			if(comments == null || comments.isEmpty()){
				LogUtility.e(TAG,"No hay comentarios");
				throw new DataErrorException();
			}
			
			SessionCommentsData ret = new SessionCommentsData();
			ret.setComments(comments);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar los comentarios");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar los comentarios");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar los comentarios");
			throw new DataErrorException();
		}
	}
	
	/**
	 * The reply must hold a non-null, non-empty results list; a SessionResults object with no
	 * results is rejected like a null reply.
	 */
	public SessionResultsData getSessionResults(Context context, int sessionId) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlResults()== null){
			LogUtility.e(TAG,"getSessionResults", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		SessionResults sessionResults;
		try
		{
			sessionResults = f1WebService.getSessionResults(configuration.getUrlResults(), sessionId);
			
			if(sessionResults == null || sessionResults.getResults() == null || sessionResults.getResults().isEmpty()){
				LogUtility.e(TAG,"No hay resultados");
				throw new DataErrorException();
			}
			
			SessionResultsData ret = new SessionResultsData();
			ret.setSessionResults(sessionResults);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar los resultados");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar los resultados");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar los resultados");
			throw new DataErrorException();
		}
	}
	
	/**
	 * Only a single race is expected, so the only check is for null.
	 */
	public NextRaceData getNextRace(Context context) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlNextRace()== null){
			LogUtility.e(TAG,"getNextRace", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		Race nextRace;
		try
		{
			nextRace = f1WebService.getNextRace(configuration.getUrlNextRace());
			
			if(nextRace == null){
				LogUtility.e(TAG,"No hay siguiente carrera");
				throw new DataErrorException();
			}
			
			NextRaceData ret = new NextRaceData();
			ret.setNextRace(nextRace);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar la siguiente carrera");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar la siguiente carrera");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar la siguiente carrera");
			throw new DataErrorException();
		}
	}
	
	/**
	 * Statistics come from the driver statistics URL of the configuration.
	 */
	public StatsData getStats(Context context) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlStatsDrivers()== null){
			LogUtility.e(TAG,"getStats", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		ArrayList<Stat> stats;
		try
		{
			stats = f1WebService.getStats(configuration.getUrlStatsDrivers());
			
			if(stats == null || stats.isEmpty()){
				LogUtility.e(TAG,"No hay estadisticas");
				throw new DataErrorException();
			}
			
			StatsData ret = new StatsData();
			ret.setStats(stats);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar las estadisticas");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar las estadisticas");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar las estadisticas");
			throw new DataErrorException();
		}
	}
	
	/**
	 * Driver profiles from the configured driver data URL; an empty list raises
	 * DataErrorException.
	 */
	public PilotProfileData getPilotProfiles(Context context) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlDataDrivers()== null){
			LogUtility.e(TAG,"getPilotProfiles", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		List<PilotProfile> pilotProfiles;
		try
		{
			pilotProfiles = f1WebService.getPilotProfiles(configuration.getUrlDataDrivers());
			
			if(pilotProfiles == null || pilotProfiles.isEmpty()){
				LogUtility.e(TAG,"No hay estadisticas");
				throw new DataErrorException();
			}
			
			PilotProfileData ret = new PilotProfileData();
			ret.setPilotProfileList(pilotProfiles);
			return ret;
			
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar los perfiles de conductores");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar los perfiles de conductores");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar los perfiles de conductores");
			throw new DataErrorException();
		}
	}
	
	/**
	 * Never downloads: returns null until the configuration has been loaded, or when it has no ads
	 * section.
	 */
	public AdsConfiguration getAdsConfiguration()
	{
		AdsConfiguration adsConfiguration = null;
		Configuration configuration = this.getConfiguration();
		if(configuration != null)
			adsConfiguration = configuration.getAdsConfiguration();
		
		return adsConfiguration;
	}
	
	/**
	 * Obtiene el array de tiempo
	 */
	private ArrayList<WeatherArrayItem> getWeatherArray(Context context) {
		// Parsed once from the raw resource; later calls return the same list.
		if (this.weatherArray == null) {
			try {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type that erasure
				// would otherwise lose, so Gson builds WeatherArrayItem objects rather than maps.
				Type listType = new TypeToken<ArrayList<WeatherArrayItem>>(){}.getType();
				InputStream inputStream = context.getResources().openRawResource(R.raw.weather);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				try {
					this.weatherArray = gson.fromJson(reader, listType);
				} finally {
					// Closed in finally so the resource stream is released even when parsing
					// throws.
					reader.close();
				}
			} catch (Exception e) {
			}
		}
		return this.weatherArray;
	}
	
	/**
	 * index is a decimal position in the weather table, and layout is one of the LAYOUT_ suffixes.
	 * For example, "3" whose item image is "Cloudy.PNG" with LAYOUT_WEATHER_COLOR becomes
	 * "cloudy_66x66" and is resolved as a drawable name. Input that is not numeric, a negative
	 * index, or an image name with no dot all throw inside the try and leave the generic icon.
	 */
	public int getWeatherIconResource(Context context, String index, String layout) {
		int resId = R.drawable.generic_weather;  // Icono de tiempo generico

		if (index != null) {
			try {
				int idx = Integer.parseInt(index);
				ArrayList<WeatherArrayItem> weatherItems = this.getWeatherArray(context);
				// A size check guards the upper bound only; a negative idx reaches get() and its
				// exception is caught below.
				if (weatherItems != null && weatherItems.size() > idx) {
					WeatherArrayItem item = weatherItems.get(idx);
					if (item != null) {
						String img = item.getImg();
						if (img != null) {
							img = img.toLowerCase();
							// Keeps everything before the last dot, so "a.b.png" becomes "a.b";
							// with no dot, lastIndexOf returns -1 and substring throws.
							img = img.substring(0, img.lastIndexOf("."));
							img += layout;		// Añadimos layout que nos interese
							resId = context.getResources().getIdentifier(img, "drawable", context.getPackageName());
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		// getIdentifier returns 0 when no drawable has that name, so this restores the generic
		// icon.
		if (resId <= 0)
			resId = R.drawable.generic_weather;
		return resId;
	}
	
	/**
	 * Inserts the size folder and car image into the configured car URL format, e.g. format
	 * "cars/%@.png" with small and "car7" gives "cars/25/car7.png". Returns "" while no
	 * configuration or format is available.
	 */
	public String getCarImageUrl(String carImage , ResourceSize rSize)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlCarFormat() != null){
			urlBase = configuration.getUrlCarFormat().replaceFirst(REPLACE, rSize.folder + carImage);
		}
		
		return urlBase;
	}
	
	/**
	 * Uses the same driver format as the sized overload but without a folder, so it equals that
	 * overload called with large.
	 */
	public String getDriverImageUrl(String driverImage)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlDriverFormat() != null){
			urlBase = configuration.getUrlDriverFormat().replaceFirst(REPLACE, driverImage);
		}
		
		return urlBase;
	}
	
	/**
	 * Fills the driver list image format with the given name and no size folder; "" until
	 * configured.
	 */
	public String getDriverImageListUrl(String driverImage)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlDriverImageList() != null){
			urlBase = configuration.getUrlDriverImageList().replaceFirst(REPLACE, driverImage);
		}
		
		return urlBase;
	}
	
	/**
	 * The circuit id is written in decimal after the folder, e.g. 12 with normal gives "50/12" in
	 * place of the placeholder.
	 */
	public String getCircuitImageUrl(int circuitId, ResourceSize rSize)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlCircuitFormat() != null){
			urlBase = configuration.getUrlCircuitFormat().replaceFirst(REPLACE, rSize.folder + Integer.toString(circuitId));
		}
		
		return urlBase;
	}
	
	/**
	 * Same scheme as getCircuitImageUrl, applied to the city format.
	 */
	public String getCityImageUrl(int cityId, ResourceSize rSize)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlCityFormat() != null){
			urlBase = configuration.getUrlCityFormat().replaceFirst(REPLACE, rSize.folder + Integer.toString(cityId));
		}
		
		return urlBase;
	}
	
	/**
	 * Background images take the bare city id with no size folder.
	 */
	public String getCityImageBackgroundUrl(int cityId)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlCityBackgroundFormat() != null){
			urlBase = configuration.getUrlCityBackgroundFormat().replaceFirst(REPLACE, Integer.toString(cityId));
		}
		
		return urlBase;
	}
	
	/**
	 * The flag id is inserted as given after the size folder.
	 */
	public String getFlagImageUrl(String flagId, ResourceSize rSize)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlFlagFormat() != null){
			urlBase = configuration.getUrlFlagFormat().replaceFirst(REPLACE, rSize.folder + flagId);
		}
		
		return urlBase;
	}
	
	/**
	 * Fills the circle driver image format with driverId and no size folder.
	 */
	public String getDriverImageCircleUrl(String driverId)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlDriverCircle() != null){
			urlBase = configuration.getUrlDriverCircle().replaceFirst(REPLACE, driverId);
		}
		
		return urlBase;
	}
	
	/**
	 * Sized variant of getDriverImageUrl(String) over the same driver format.
	 */
	public String getDriverImageUrl(String driverId, ResourceSize rSize)
	{
		String urlBase = "";
		Configuration configuration = this.getConfiguration();
		
		if(configuration != null && configuration.getUrlDriverFormat()!= null){
			urlBase = configuration.getUrlDriverFormat().replaceFirst(REPLACE, rSize.folder + driverId);
		}
		
		return urlBase;
	}
	
	/**
	 * Returns milliseconds. A null context keeps the 15 s default (15000 ms). Otherwise it asks
	 * getConfiguration(Context), which may download the configuration. Any exception, including a
	 * DataErrorException or a null configuration, falls back to the default. A configured value of
	 * 0 yields 0 ms.
	 */
	public long getRefreshTimeLive(Context context)
	{
		long time = REFRESH_DATA_TIME_LIVE;
		if (context != null)
		{
			try
			{
				Configuration configuration = this.getConfiguration(context);
				time = configuration.getRefrescoEnvivo();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				time = REFRESH_DATA_TIME_LIVE;
			}
		}
		return (time * 1000);
	}

	/**
	 * Same as getRefreshTimeLive but with the waiting interval and its 120 s default.
	 */
	public long getRefreshTimeWait(Context context)
	{
		long time = REFRESH_DATA_TIME_WAIT;
		if (context != null)
		{
			try
			{
				Configuration configuration = this.getConfiguration(context);
				time = configuration.getRefrescoEnespera();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				time = REFRESH_DATA_TIME_WAIT;
			}
		}
		return (time * 1000);
	}
	
	/**
	 * Downloads the full city list on each call and scans it for a matching key. Returns null when
	 * no city matches or when the fetch raises DataErrorException.
	 */
	public CityWeather getCityWeather(Context context, int cityId)
	{
		try
		{
			List<CityWeather> cities = getCities(context);
	
			for(int i = 0; i < cities.size(); i++)
			{
				if(cities.get(i).getKey() == cityId)
					return cities.get(i);
			}
		}
		catch (DataErrorException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike the other fetch methods, the reply is returned without a null or empty check, so
	 * callers may receive either.
	 */
	public List<CityWeather> getCities(Context context) throws DataErrorException
	{
		Configuration configuration = this.getConfiguration(context);
		if(configuration == null || configuration.getUrlCities()== null){
			LogUtility.e(TAG,"getCities", "Error desconocido");
			throw new DataErrorException();
		}
		
		F1WebService f1WebService = new F1WebService(context);
		List<CityWeather> cities;
		try 
		{
			cities = f1WebService.getCities(configuration.getUrlCities());
		} catch (F1WebServiceException e) {
			LogUtility.e(TAG,"No se pudo recuperar las ciudades");
			throw new DataErrorException();
		} catch (NoInternetConnectionException e) {
			LogUtility.e(TAG,"No se pudo recuperar las ciudades");
			throw new DataErrorException();
		} catch (ServerErrorException e) {
			LogUtility.e(TAG,"No se pudo recuperar las ciudades");
			throw new DataErrorException();
		}
		return cities;
	}
	
	/**
	 * Reads the weather stored on the race; context is not used. Any exception, including one from
	 * a null race, yields null.
	 */
	public Weather getWeather(Context context, Race race)
	{
		Weather weather = null;
		try
		{
			weather = race.getWeather();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return weather;
	}
	
	/**
	 * Reports true only when there is an active network that says it is connected. A null context,
	 * a missing connectivity service or no active network all give false.
	 */
	public static boolean thereIsConnection(Context oContext)
	{
		boolean bThereIsConnection = false;
		
		if(oContext != null)
		{
			ConnectivityManager oConnectivityManager = (ConnectivityManager) oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(oConnectivityManager != null)
			{
				NetworkInfo oNetworkInfo = oConnectivityManager.getActiveNetworkInfo();
				if(oNetworkInfo != null && oNetworkInfo.isConnected())
				{
					if(oNetworkInfo.isRoaming() || oNetworkInfo.isConnected())
						bThereIsConnection = true;
				}
				else
					bThereIsConnection = false;
			}
		}
		
		return bThereIsConnection;
	}

	/**
	 * Returns the static info cache without loading it; null until getStaticInfo has succeeded.
	 */
	public StaticInfoEx getStaticInfoEx() {
		return staticInfoEx;
	}

}
