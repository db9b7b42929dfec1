/*
 * Fetches app data over HTTP and turns each JSON response into model objects. Most methods fill
 * "%@" placeholders in a URL template from the caller, run a GET through CustomDateGsonRequest or
 * CustomDateGsonListRequest, and return the parsed object. Only the configuration fetch uses a
 * plain GsonRequest with a fixed URL built from the base address. A null parse result becomes an
 * F1WebServiceException with no message, while MalformedURLException or RequestException is logged
 * and rethrown as F1WebServiceException with a short Spanish message, without the original
 * exception attached.
 */
package com.gm.racing.data.ws;

import android.content.Context;
import android.util.Log;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.webservicelibrary.WebService;
import com.gi.webservicelibrary.exception.NoInternetConnectionException;
import com.gi.webservicelibrary.exception.RequestException;
import com.gi.webservicelibrary.exception.ServerErrorException;
import com.gi.webservicelibrary.net.GsonRequest;
import com.gm.racing.data.Cities;
import com.gm.racing.data.CityWeather;
import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.data.ClasificationTeam;
import com.gm.racing.data.Comment;
import com.gm.racing.data.ConfigurationFile;
import com.gm.racing.data.DriversData;
import com.gm.racing.data.Language;
import com.gm.racing.data.News;
import com.gm.racing.data.PilotProfile;
import com.gm.racing.data.Race;
import com.gm.racing.data.SessionResults;
import com.gm.racing.data.Stat;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.ws.exception.F1WebServiceException;
import com.gm.racing.fragment.data.WeatherNewData;
import com.gm.racing.manager.DataManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class F1WebService extends WebService {

	/**
	 * The placeholder token: replace() fills every occurrence and replaceFirst() fills only the
	 * next one. The token holds no regex metacharacters, so replaceFirst matches it literally.
	 */
	private static final String REPLACE = "%@";
	/**
	 * Empty, so it adds nothing to the default base address.
	 */
	private static final String PORT = "";
	/**
	 * Inserted before the configuration file name only when PRUEBAS is true.
	 */
	private static final String PREFIX_PRUEBAS_URL = "prueba/";
	private static final String PROTOCOL = "http://";
    private static final String IP_ENVIVO = "static.racingdata.example";
	/** Base de los datos; la propiedad racing.data.url (p.ej. "http://127.0.0.1:8080/") la cambia */
	private static final String BASE_URL_ENVIVO = System.getProperty("racing.data.url", PROTOCOL + IP_ENVIVO + PORT + ":/");
	/** Fichero de configuración principal */
    private static final String FILE_NAME_MAIN_CONFIGURATION = "data/configurations/config_android_v19.json";

    /**
     * Both custom request classes return these values as their connection and socket timeouts.
     */
    public static final int TIMEOUT_CONNECTION = 5000;
    public static final int TIMEOUT_SOCKET = 8000;

    /**
     * These are compile-time constants. With PRUEBAS false, URL_CONFIG is the base address
     * followed directly by the configuration file path, without the test prefix.
     */
    public static final boolean PRUEBAS = false;
    public static final boolean PROD = !F1WebService.PRUEBAS;

    /**
     * The log tag, which is the class's simple name.
     */
    public static final String TAG = F1WebService.class.getSimpleName();
    
  /**
   * URL del archivo de configuraciones
   */
	public static final String URL_CONFIG = !PRUEBAS ? BASE_URL_ENVIVO + FILE_NAME_MAIN_CONFIGURATION : BASE_URL_ENVIVO + PREFIX_PRUEBAS_URL + FILE_NAME_MAIN_CONFIGURATION;




	/**
	 * Constructor
	 * @param context
	 */
	public F1WebService(Context context) {
		// Stores the context in the inherited field that getMainConfiguration checks before
		// fetching; a null context makes that method skip the network call.
		this.context = context;
	}

	public <T> T doGenericRequest(Context context, String url, T type) {
		return null;
	}

	
	/**
	 * 
	 * Funcion que consulta la configuracion 
	 * @return  Objeto ConfigurationFile con el archivo de configuracion
	 * @throws F1WebServiceException
	 * @throws NoInternetConnectionException
	 * @throws ServerErrorException
	 */
    public ConfigurationFile getMainConfiguration() throws F1WebServiceException, NoInternetConnectionException, ServerErrorException {
        // Unlike the other fetches, this one uses a plain GsonRequest, so it does not get the
        // custom Gson or the timeouts overridden in the CustomDate request classes.
        try {
            ConfigurationFile confFile;
            StringBuffer url = new StringBuffer(URL_CONFIG);
            GsonRequest<ConfigurationFile> mainConfigurationFileRequest = new GsonRequest<ConfigurationFile>(url.toString(), ConfigurationFile.class);
            
            // The null check comes first so that thereIsConnection is never handed a null context.
            // When either test fails the GET is skipped, getObject() is still read, and a null
            // result throws F1WebServiceException.
            if (context != null && DataManager.thereIsConnection(context)) {
            	Log.d(TAG,"ogloglog"); 
                mainConfigurationFileRequest.runBasicGetRequest();
            }
            confFile = mainConfigurationFileRequest.getObject();

            if (confFile == null) {
                throw new F1WebServiceException();
            }
            return confFile;
        } catch (MalformedURLException e) {
            String message = "Url incorrecta";
            LogUtility.e(TAG, "getMainConfiguration", message);
            throw new F1WebServiceException(message);
        } catch (RequestException e) {
            String message = "Error al realizar la request";
            LogUtility.e(TAG, "getMainConfiguration", message);
            throw new F1WebServiceException(message);
        }
    }

    
    /**
     * Método para consultar la informacion estatica
     * @param language
     * @return
     * @throws NoInternetConnectionException
     * @throws ServerErrorException
     * @throws F1WebServiceException
     */
    public StaticInfo getStaticInfo(String urlStaticInfo, Language language) throws NoInternetConnectionException, ServerErrorException, F1WebServiceException{
        // Every "%@" in the template becomes the language ISO code, so "data/%@/static.json" with
        // "es" gives "data/es/static.json". No connection check is made here, unlike
        // getMainConfiguration. A null template or language throws NullPointerException before any
        // request is made.
        try {
            String url = urlStaticInfo.replace(REPLACE, language.getIsoCode());
            CustomDateGsonRequest<StaticInfo> staticInfoRequest = new CustomDateGsonRequest<StaticInfo>(url, StaticInfo.class);
            staticInfoRequest.runBasicGetRequest();
            StaticInfo staticInfo = staticInfoRequest.getObject();
            if (staticInfo == null) {
                throw new F1WebServiceException();
            } else {
                return staticInfo;
            }
        } catch (MalformedURLException e) {
            String message = "Url incorrecta";
            LogUtility.e(TAG, "getStaticInfo", message);
            throw new F1WebServiceException(message);
        } catch (RequestException e) {
            String message = "Error al realizar la request";
            LogUtility.e(TAG, "getStaticInfo", message);
            throw new F1WebServiceException(message);
        }
    }


    

	
	/**
	 * Método para obtener las noticias
	 * @param language
	 * @return
	 * @throws F1WebServiceException
	 * @throws NoInternetConnectionException
	 * @throws ServerErrorException
	 */
	public ArrayList<News> getNews(String urlNews, Language language) throws F1WebServiceException, NoInternetConnectionException, ServerErrorException {
		// Uses the same language substitution as getStaticInfo, replacing every "%@". The
		// anonymous TypeToken subclass keeps ArrayList<News> as the full generic type at runtime,
		// so Gson builds News elements.
		try {

			String url;
			url = urlNews.replace(REPLACE, language.getIsoCode());
			final Type listType = new TypeToken<ArrayList<News>>() {}.getType();
			CustomDateGsonListRequest<ArrayList<News>> newsRequest = new CustomDateGsonListRequest<ArrayList<News>>(url.toString(), listType);
			newsRequest.runBasicGetRequest();
			ArrayList<News> news =  newsRequest.getObject();
			if (news == null) {
				throw new F1WebServiceException();
			} else{
				return news;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getNews", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getNews", message);
			throw new F1WebServiceException(message);
		}
	}

	/**
	 * Método para obtener el calendario de carreras
	 * @return
	 * @throws F1WebServiceException 
	 * @throws NoInternetConnectionException 
	 * @throws ServerErrorException 
	 */
	public ArrayList<Race> getRaces(String urlRaces) throws F1WebServiceException, NoInternetConnectionException, ServerErrorException {
		// The URL is used as given, with no placeholder substitution; toString() on a String
		// returns the same string. An empty JSON array gives an empty list, which is returned, and
		// only a null result throws.
		try {
			final Type listType = new TypeToken<ArrayList<Race>>() {}.getType();
			CustomDateGsonListRequest<ArrayList<Race>> racesRequest = new CustomDateGsonListRequest<ArrayList<Race>>(urlRaces.toString(), listType);
			racesRequest.runBasicGetRequest();
			ArrayList<Race> races = racesRequest.getObject();
			if (races == null) {
				throw new F1WebServiceException();
			} else{
				return races;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getRaces", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getRaces", message);
			throw new F1WebServiceException(message);
		}

	}

	/**
	 * Obtener la clasificación de pilotos
	 * @return
	 * @throws F1WebServiceException 
	 * @throws NoInternetConnectionException 
	 * @throws ServerErrorException 
	 */


	public ArrayList<ClasificationDriver> getDriversClasification(String urlClassificationDrivers) throws F1WebServiceException, NoInternetConnectionException, ServerErrorException {
		// Same shape as getRaces, but for driver standings. The elements are plain
		// ClasificationDriver, not ClasificationDriverEx, so their team ids come only from the
		// JSON.
		try {

			final Type listType = new TypeToken<ArrayList<ClasificationDriver>>() {}.getType();
			CustomDateGsonListRequest<ArrayList<ClasificationDriver>> driversClasificationRequest = new CustomDateGsonListRequest<ArrayList<ClasificationDriver>>(urlClassificationDrivers.toString(), listType);
			driversClasificationRequest.runBasicGetRequest();
			ArrayList<ClasificationDriver> clasifications = driversClasificationRequest.getObject();

			if (clasifications == null) {
				throw new F1WebServiceException();
			} else{
				return clasifications;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getDriversClasification", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getDriversClasification", message);
			throw new F1WebServiceException(message);
		}
	}

	/**
	 * Obtener clasificación por escuderías
	 * @return
	 * @throws F1WebServiceException 
	 * @throws NoInternetConnectionException 
	 * @throws ServerErrorException 
	 */
	public ArrayList<ClasificationTeam> getTeamsClasification(String urlClassificationTeams) throws F1WebServiceException, NoInternetConnectionException, ServerErrorException {
		// Fetches team standings from the URL as given and returns the list whole; only a null
		// parse result counts as failure.
		try {

			final Type listType = new TypeToken<ArrayList<ClasificationTeam>>() {}.getType();
			CustomDateGsonListRequest<ArrayList<ClasificationTeam>> teamsClasificationRequest = new CustomDateGsonListRequest<ArrayList<ClasificationTeam>>(urlClassificationTeams.toString(), listType);
			teamsClasificationRequest.runBasicGetRequest();
			ArrayList<ClasificationTeam> clasifications = teamsClasificationRequest.getObject();

			if (clasifications == null) {
				throw new F1WebServiceException();
			} else{
				return clasifications;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getTeamsClasification", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getTeamsClasification", message);
			throw new F1WebServiceException(message);
		}
	}


	/**
	 * Obtener comentarios de una sesion
	 * @param sessionId
	 * @param language
	 * @return
	 * @throws NoInternetConnectionException
	 * @throws ServerErrorException
	 * @throws F1WebServiceException
	 */
	public ArrayList<Comment> getSessionComments(String urlComments, int sessionId, Language language) throws NoInternetConnectionException, ServerErrorException, F1WebServiceException{
		// Fills two placeholders in order: the first "%@" gets the language code and the next one
		// gets the session id. For "comments/%@/%@.json" with "en" and 42, the URL becomes
		// "comments/en/42.json". If the template has only one placeholder, the session id is
		// dropped; a third placeholder stays unfilled.
		try {
			String url = urlComments.replaceFirst(REPLACE, language.getIsoCode()).replaceFirst(REPLACE, Integer.toString(sessionId));
			final Type listType = new TypeToken<ArrayList<Comment>>() {}.getType();
			CustomDateGsonListRequest<ArrayList<Comment>> sessionCommentsRequest = new CustomDateGsonListRequest<ArrayList<Comment>>(url.toString(), listType);
			sessionCommentsRequest.runBasicGetRequest();
			ArrayList<Comment> comments = sessionCommentsRequest.getObject();
			// An empty comment list is a valid result and is returned; only null throws.
			if (comments == null) {
				throw new F1WebServiceException();
			} else {
				return comments;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getSessionComments", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getSessionComments", message);
			throw new F1WebServiceException(message);
		}
	}

	/**
	 * Obtener resultados de la sesión
	 * @param sessionId
	 * @return
	 * @throws NoInternetConnectionException
	 * @throws ServerErrorException
	 * @throws F1WebServiceException
	 */
	public SessionResults getSessionResults(String urlResults, int sessionId) throws NoInternetConnectionException, ServerErrorException, F1WebServiceException{
		// Every "%@" becomes the session id in decimal, so 7 turns "results/%@.json" into
		// "results/7.json". A negative id keeps its minus sign.
		try {
			String url = urlResults.replace(REPLACE, Integer.toString(sessionId));
			CustomDateGsonRequest<SessionResults> sessionResultsRequest = new CustomDateGsonRequest<SessionResults>(url, SessionResults.class);
			sessionResultsRequest.runBasicGetRequest();
			SessionResults sessionResults = sessionResultsRequest.getObject();
			if (sessionResults == null) {
				throw new F1WebServiceException();
			} else {
				return sessionResults;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getSessionResults", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getSessionResults", message);
			throw new F1WebServiceException(message);
		}
	}

	/**
	 * Next race
	 * @return
	 * @throws NoInternetConnectionException
	 * @throws ServerErrorException
	 * @throws F1WebServiceException
	 */
	public Race getNextRace(String urlNextRace) throws NoInternetConnectionException, ServerErrorException, F1WebServiceException {
		// Fetches one Race object from a fixed URL, with no id or language substituted.
		try {
			CustomDateGsonRequest<Race> nextRaceRequest = new CustomDateGsonRequest<Race>(urlNextRace, Race.class);
			nextRaceRequest.runBasicGetRequest();
			Race race = nextRaceRequest.getObject();

			if (race == null) {
				throw new F1WebServiceException();
			} else{
				return race;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getNextRace", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getNextRace", message);
			throw new F1WebServiceException(message);
		}
	}

	/**
	 * The response is a Cities wrapper, unwrapped to its list of CityWeather entries.
	 */
	public List<CityWeather> getCities(String url) throws NoInternetConnectionException, ServerErrorException, F1WebServiceException{
		try {
			CustomDateGsonRequest<Cities> citiesRequest = new CustomDateGsonRequest<Cities>(url.toString(), Cities.class);
			citiesRequest.runBasicGetRequest();
			Cities cities = citiesRequest.getObject();

			// The wrapper is checked first so that getCities() is never called on null. A null
			// inner list also counts as failure, but an empty list is returned.
			if (cities == null || cities.getCities() == null) {
				throw new F1WebServiceException();
			} else{
				return cities.getCities();
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getCities", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getCities", message);
			throw new F1WebServiceException(message);
		}
	}

	/**
	 * Fetches a single weather object from the URL as given; a null parse result throws.
	 */
	public WeatherNewData getWeather(String urlWeather) throws NoInternetConnectionException, ServerErrorException, F1WebServiceException{
		try {
			CustomDateGsonRequest<WeatherNewData> weatherRequest = new CustomDateGsonRequest<WeatherNewData>(urlWeather, WeatherNewData.class);
			weatherRequest.runBasicGetRequest();
			WeatherNewData weather = weatherRequest.getObject();
			if (weather == null) {
				throw new F1WebServiceException();
			} else{
				return weather;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getWeather", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getWeather", message);
			throw new F1WebServiceException(message);
		}

	}

	/**
	 * Fetches the stats list from the URL as given; the TypeToken keeps Stat as the element type
	 * for Gson.
	 */
	public ArrayList<Stat> getStats(String urlStatsDrivers) throws NoInternetConnectionException, ServerErrorException, F1WebServiceException{
		try {
			final Type listType = new TypeToken<ArrayList<Stat>>() {}.getType();
			CustomDateGsonListRequest<ArrayList<Stat>> statsRequest = new CustomDateGsonListRequest<ArrayList<Stat>>(urlStatsDrivers.toString(), listType);
			statsRequest.runBasicGetRequest();
			ArrayList<Stat> stats = statsRequest.getObject();


			if (stats == null) {
				throw new F1WebServiceException();
			} else{
				return stats;
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getStats", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getStats", message);
			throw new F1WebServiceException(message);
		}
	}
	
	/**
	 * Unwraps the DriversData response and returns its driver list.
	 */
	public List<PilotProfile> getPilotProfiles(String urlDataDrivers) throws NoInternetConnectionException, ServerErrorException, F1WebServiceException{
		try {
			CustomDateGsonRequest<DriversData> driversDataRequest = new CustomDateGsonRequest<DriversData>(urlDataDrivers.toString(), DriversData.class);
			driversDataRequest.runBasicGetRequest();
			DriversData driversData = driversDataRequest.getObject();

			// Checking the wrapper first avoids a NullPointerException. A null driver list throws
			// F1WebServiceException, but an empty one is returned.
			if (driversData == null || driversData.getDrivers() == null) {
				throw new F1WebServiceException();
			} else{
				return driversData.getDrivers();
			}
		} catch (MalformedURLException e) {
			String message = "Url incorrecta";
			LogUtility.e(TAG, "getPilotProfiles", message);
			throw new F1WebServiceException(message);
		} catch (RequestException e) {
			String message = "Error al realizar la request";
			LogUtility.e(TAG, "getPilotProfiles", message);
			throw new F1WebServiceException(message);
		}
	}
}
