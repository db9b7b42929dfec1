package com.gi.webservicelibrary.net;

import com.gi.androidutilities.connectivity.InternetConnection;
import com.gi.androidutilities.util.log.LogUtility;
import com.gi.webservicelibrary.WebService;
import com.gi.webservicelibrary.cache.Cache;
import com.gi.webservicelibrary.exception.CacheException;
import com.gi.webservicelibrary.exception.ManageErrorResponseException;
import com.gi.webservicelibrary.exception.ManageOkResponseException;
import com.gi.webservicelibrary.exception.NoInternetConnectionException;
import com.gi.webservicelibrary.exception.RequestException;
import com.gi.webservicelibrary.exception.ServerErrorException;
import com.gi.webservicelibrary.exception.UnhandledServerResponseException;
import com.gi.webservicelibrary.util.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Clase para la realizacion de request a servicios web REST, contempla los metodos GET y POST
 */
public abstract class Request {
	/** LOG_PREFIX Prefijo para los logs */
	private static final String LOG_PREFIX = "Request";

	/**
	 * SERVER_RESPONSE_OK La respuesta devuelta por el servidor es OK 200
	 */
	private static final int SERVER_RESPONSE_OK = 200;
	
	/**
	 * SERVER_RESPONSE_ERROR La respuesta devueta por el servidor es ERROR 400
	 */
	private static final int SERVER_RESPONSE_ERROR = 400;

	/**
	 * TIMEOUT tiempo de espera en la conexión http en milisegundos
	 */
	public int getTimeOutConnection() {
		// Connection timeout in milliseconds, 3000 = 3 s. Subclasses override this getter, and it
		// is read each time a client is built.
		return 3000;
	}
	
	/**
	 * TIMEOUT tiempo de espera en las llamdas en milisegundos
	 */
	public int getTimeOutSocket() {
		// Socket read timeout in milliseconds, 5000 = 5 s. It is overridable the same way.
		return 5000;
	}

	/**
	 * url Url a la que apunta la petición
	 */
	private String url = null;
	
	/**
	 * params Parametros a enviar en la peticion
	 */
	private Map<String, String> params = null;
	
	/**
	 * headers Cabezeras a enviar en la peticion
	 */
	private Map<String, String> headers = null;
	
	/**
	 * Indica si la peticion utiliza la cache en caso de estar disponible
	 */
	private boolean cacheEnabled = false;
	

	/**
	 * Ctor
	 */
	public Request() {
		// The no-argument form leaves url null, so setUrl must be called before any run method.
		// getRequest and postRequest reject a null url with IllegalArgumentException, which the
		// run methods do not wrap.
		super();
	}

	/**
	 * Ctor
	 * 
	 * @param url
	 *            Extremo al que se apunta
	 * @throws MalformedURLException
	 */
	public Request(String url) throws MalformedURLException {
		// setUrl validates the url, so construction fails with MalformedURLException on a bad one.
		setUrl(url);
		params = null;
		headers = null;
	}
	
	/**
	 * Ctor
	 * 
	 * @param url
	 *            Extremo al que se apunta
	 * @param cacheEnabled
	 *            Indica si la peticion utiliza la cache en caso de estar disponible
	 * @throws MalformedURLException
	 */
	public Request(String url, boolean cacheEnabled) throws MalformedURLException {
		setUrl(url);
		params = null;
		headers = null;
		this.cacheEnabled = cacheEnabled;
	}

	/**
	 * Ctor
	 * 
	 * @param url
	 *            Extremo al que se apunta
	 * @param params
	 *            Parametros de las peticiones
	 * @throws MalformedURLException
	 */
	public Request(String url, Map<String, String> params) throws MalformedURLException {
		setUrl(url);
		setParams(params);
		headers = null;
	}
	
	/**
	 * Ctor
	 * 
	 * @param url
	 *            Extremo al que se apunta
	 * @param params
	 *            Parametros de las peticiones
	 * @param cacheEnabled
	 *            Indica si la peticion utiliza la cache en caso de estar disponible
	 * @throws MalformedURLException
	 */
	public Request(String url, Map<String, String> params, boolean cacheEnabled) throws MalformedURLException {
		setUrl(url);
		setParams(params);
		headers = null;
		this.cacheEnabled = cacheEnabled;
	}	

	/**
	 * runBasicGetRequest Ejecuta la basicGetRequest; en caso de que se genere
	 * una exepcion se refleja en una RequestException o ServerErrorException. La llamada a
	 * esta función lanzará un request GET con forma /Extremo/123
	 * 
	 * @throws RequestException
	 * @throws ServerErrorException
	 * @throws NoInternetConnectionException 
	 */
	public void runBasicGetRequest() throws RequestException, ServerErrorException, NoInternetConnectionException {		
		// Compruebo si hay conexion a internet
		if (!thereIsConnection()) {
			throw new NoInternetConnectionException();
		}
		
		// The timeout and protocol exceptions are subclasses of IOException, so their catches must
		// stay ahead of the IOException catch. Moved below it they would not compile, and every
		// such failure would land in the generic request error.
		try {
			// ejecuta la petición
			basicGetRequest();
		} catch (ConnectTimeoutException e1) {
			throw new RequestException("Connection Timeout");
		} catch (SocketTimeoutException ste) {
			throw new RequestException("Socket Timeout");
		} catch (ClientProtocolException e1) {
			throw new RequestException("Protocolo erroneo");
		} catch (IOException e1) {
			throw new RequestException("Error al realizar la petición");
		} catch (UnhandledServerResponseException e1) {
			throw new RequestException("Respuesta del servidor no contemplada");
		} catch (ManageOkResponseException e1) {
			throw new RequestException("Error al manipular los datos de la resupesta del servidor");
		} catch (ManageErrorResponseException e1) {
			// An error response becomes ServerErrorException only when the handler attached an
			// error object. Otherwise it is reported as RequestException like any other failure.
			if(e1.getError() != null){
				throw new ServerErrorException(e1.getError());
			}
			throw new RequestException("El servidor devuelve error");
		}
	}

	/**
	 * basicGetRequest Hace un request GET con forma /Extremo/123
	 * 
	 * @throws ConnectTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ManageErrorResponseException 
	 * @throws ManageOkResponseException 
	 * @throws UnhandledServerResponseException
	 */
	private void basicGetRequest() throws ConnectTimeoutException,
			ClientProtocolException, IOException, UnhandledServerResponseException, ManageOkResponseException, ManageErrorResponseException {
		
		// Paso previo para saber si existe valor en la cache
		/*** INICIO - COMPRUEBO SI EXISTE VALOR EN LA CACHE ***/
		
		// compruebo si la peticion permite el uso de cache y si esta existe
		Response response = null;
		
		// Here the cache key is the bare url, and on a miss the request goes out without params,
		// so what gets stored matches that key. Only the branch without cache sends params.
		if(cacheEnabled){			
			// obtengo el valor de la cache
			LogUtility.d(WebService.TAG, LOG_PREFIX, "Intentando recuperar los datos de la cache");
			
			// intento recuperar la información cache
			try {
				// Any CacheException, a plain miss included, falls back to the network.
				response = Cache.getInstance().getValueFromCache(url);
				LogUtility.d(WebService.TAG, LOG_PREFIX,  "Información recuperada de la cache con exito");
			} catch (CacheException e) {
				// recupero la información por medio de peticion GET
				LogUtility.d(WebService.TAG, LOG_PREFIX, "Fallo al acceder a la cache de datos");
				
				// Ejecuta la petición
				response = getRequest(url, null, headers);
				// Only 200 responses are stored. A 400 or any other code is fetched again on every
				// call.
				if (response.status == SERVER_RESPONSE_OK) {
					try {
						// Guardo la respuesta por si puede ser utilizada en el uturo
						Cache.getInstance().setValueIntoCache(url, response);
					} catch (CacheException ce) {
						// No se pudo guardar la información en la cache
						LogUtility.d(WebService.TAG, LOG_PREFIX, "No se puedo guardar la información en la cache");
					}
				}
			}
		}else{
			// ejecuta la petición
			response = getRequest(url, params, headers);
		}
		/*** FIN - COMPRUEBO SI EXISTE VALOR EN LA CACHE ***/

		// Dependiendo del código de error del servidor se sigue un flujo u otro de test.
		switch (response.status) {
			// Only 200 and 400 are handled. Any other code, such as 404 or 500, raises
			// UnhandledServerResponseException, which the run methods turn into RequestException.
			case SERVER_RESPONSE_OK:
				// Request procesada con éxito, manejamos la respuesta
				manageOkResponse(response);
				break;
			case SERVER_RESPONSE_ERROR:
				LogUtility.e(WebService.TAG, LOG_PREFIX, "El servidor devolvio error: " + response.data);
				manageErrorResponse(response);
				break;
			default:
				// Respuesta del servidor no contemplada
				throw new UnhandledServerResponseException(response.data);
		}
	}
	
	/**
	 * runAdvancedGetRequest Ejecuta la advancedGetRequest; en caso de que se genere
	 * una exepcion se refleja en una RequestException o ServerErrorException. La llamada a
	 * esta función lanzará un request GET con forma /Extremo?param=asdasd
	 * 
	 * @throws RequestException
	 * @throws ServerErrorException
	 * @throws NoInternetConnectionException 
	 */
	public void runAdvancedGetRequest() throws RequestException, ServerErrorException, NoInternetConnectionException {
		
		// Compruebo si hay conexion a internet
		if (!thereIsConnection()) {
			throw new NoInternetConnectionException();
		}
		
		// The exception mapping is the same as in runBasicGetRequest.
		try {			
			advancedGetRequest();	
		} catch (ConnectTimeoutException e1) {
			throw new RequestException("Connection Timeout");
		} catch (SocketTimeoutException ste) {
			throw new RequestException("Socket Timeout");
		} catch (ClientProtocolException e1) {
			throw new RequestException("Protocolo erroneo");
		} catch (IOException e1) {
			throw new RequestException("Error al realizar la petición");
		} catch (UnhandledServerResponseException e1) {
			throw new RequestException("Respuesta del servidor no contemplada");
		} catch (ManageOkResponseException e1) {
			throw new RequestException("Error al manipular los datos de la resupesta del servidor");
		} catch (ManageErrorResponseException e1) {
			if(e1.getError() != null){
				throw new ServerErrorException(e1.getError());
			}
			throw new RequestException("El servidor devuelve error");
		}
	}
	
	
	
	/**
	 * advancedGetRequest Hace un request GET con forma /Extremo?param=gsgd
	 * 
	 * @throws ConnectTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ManageErrorResponseException 
	 * @throws ManageOkResponseException 
	 * @throws UnhandledServerResponseException
	 */
	private void advancedGetRequest() throws ConnectTimeoutException, ClientProtocolException,
			IOException, ManageOkResponseException, ManageErrorResponseException, UnhandledServerResponseException {
		
		// Paso previo para saber si existe valor en la cache
		/*** INICIO - COMPRUEBO SI EXISTE VALOR EN LA CACHE ***/
		Response response = null;
		
		// /Extremo?param=...
		if(cacheEnabled){
			// obtengo el valor de la cache
			LogUtility.d(WebService.TAG, LOG_PREFIX, "Intentando recuperar los datos de la cache");
			// intento recuperar la información cache
			try {
				// The key is the url with params appended by Utilities.buildUrl, so each distinct
				// params map gets its own entry, and changing params after construction changes
				// the key.
				response = Cache.getInstance().getValueFromCache(Utilities.buildUrl(url, params));
				LogUtility.d(WebService.TAG, LOG_PREFIX,  "Información recuperada de la cache con exito");
			} catch (CacheException e) {
				// recupero la información por medio de peticion GET
				LogUtility.d(WebService.TAG, LOG_PREFIX, "Fallo al acceder a la cache de datos");
				
				// Ejecuta la petición
				response = getRequest(url, params, headers);
				if (response.status == SERVER_RESPONSE_OK) {
					try {
						// Guardo la respuesta por si puede ser utilizada en el uturo
						Cache.getInstance().setValueIntoCache(Utilities.buildUrl(url, params), response);
					} catch (CacheException ce) {
						// No se pudo guardar la información en la cache
						LogUtility.d(WebService.TAG, LOG_PREFIX, "No se puedo guardar la información en la cache");
					}
				}
			}
		}else{
			// ejecuta la petición
			response = getRequest(url, params, headers);
		}		
		/*** FIN - COMPRUEBO SI EXISTE VALOR EN LA CACHE ***/
		
		// Dependiendo del código de error del servidor se sigue un flujo u otro de test.
		switch (response.status) {
			case SERVER_RESPONSE_OK:
				// Request procesada con éxito, manejamos la respuesta
				manageOkResponse(response);
				break;
			case SERVER_RESPONSE_ERROR:
				LogUtility.e(WebService.TAG, LOG_PREFIX, "El servidor devolvio error: " + response.data);
				manageErrorResponse(response);
				break;
			default:
				// Respuesta del servidor no contemplada
				throw new UnhandledServerResponseException(response.data);
		}
	}

	/**
	 * runAdvancedPostRequest Ejecuta un advancedpostrequest; en caso de que se genere
	 * una exepcion se refleja en una RequestException o ServerErrorException. La llamada a
	 * esta función lanzará un request POST con forma /Extremo + body
	 * 
	 * @throws RequestException
	 * @throws ServerErrorException
	 * @throws NoInternetConnectionException 
	 */
	public void runAdvancedPostRequest() throws RequestException, ServerErrorException, NoInternetConnectionException {
		
		// Compruebo si hay conexion a internet
		if (!thereIsConnection()) {
			throw new NoInternetConnectionException();
		}
				
		// The exception mapping is the same as in runBasicGetRequest.
		try {					
			advancedPostRequest();	
		} catch (ConnectTimeoutException e1) {
			throw new RequestException("Connection Timeout");
		} catch (SocketTimeoutException ste) {
			throw new RequestException("Socket Timeout");
		} catch (ClientProtocolException e1) {
			throw new RequestException("Protocolo erroneo");
		} catch (IOException e1) {
			throw new RequestException("Error al realizar la petición");
		} catch (UnhandledServerResponseException e1) {
			throw new RequestException("Respuesta del servidor no contemplada");
		} catch (ManageOkResponseException e1) {
			throw new RequestException("Error al manipular los datos de la resupesta del servidor");
		} catch (ManageErrorResponseException e1) {
			if(e1.getError() != null){
				throw new ServerErrorException(e1.getError());
			}
			throw new RequestException("El servidor devuelve error");
		}
	}
	
	/**
	 * advancedPostRequest Hace un request POST con los parametros en el body
	 * 
	 * @throws ConnectTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ManageErrorResponseException 
	 * @throws ManageOkResponseException 
	 * @throws UnhandledServerResponseException
	 */
	private void advancedPostRequest() throws ConnectTimeoutException,
			ClientProtocolException, IOException, ManageOkResponseException, ManageErrorResponseException, UnhandledServerResponseException {
		
		// Paso previo para saber si existe valor en la cache
		/*** INICIO - COMPRUEBO SI EXISTE VALOR EN LA CACHE ***/
		Response response = null;
		
		// /Extremo?param=...
		if(cacheEnabled){
			// obtengo el valor de la cache
			LogUtility.d(WebService.TAG, LOG_PREFIX, "Intentando recuperar los datos de la cache");	
			// intento recuperar la información cache
			try {
				// The cache key is built the same way as in advancedGetRequest, so with cache
				// enabled a POST can be answered from the cache without reaching the server.
				response = Cache.getInstance().getValueFromCache(Utilities.buildUrl(url, params));					
				LogUtility.d(WebService.TAG, LOG_PREFIX,  "Información recuperada de la cache con exito");
			} catch (CacheException e) {
				// recupero la información por medio de peticion POST
				LogUtility.d(WebService.TAG, LOG_PREFIX, "Fallo al acceder a la cache de datos");
	
				// Ejecuta la petición
				response = postRequest(url, params, headers);
				
				if (response.status == SERVER_RESPONSE_OK) {
					try {
						// Guardo la respuesta por si puede ser utilizada en el uturo
						Cache.getInstance().setValueIntoCache(Utilities.buildUrl(url, params), response);
					} catch (CacheException ce) {
						// No se pudo guardar la información en la cache
						LogUtility.d(WebService.TAG, LOG_PREFIX, "No se puedo guardar la información en la cache");
					}
				}
			}
		}else{
			// ejecuta la petición
			response = postRequest(url, params, headers);
		}	
			
		/*** FIN - COMPRUEBO SI EXISTE VALOR EN LA CACHE ***/

		// Dependiendo del código de error del servidor se sigue un flujo u otro de test.
		switch (response.status) {
			case SERVER_RESPONSE_OK:
				// Request procesada con éxito, manejamos la respuesta
				manageOkResponse(response);
				break;
			case SERVER_RESPONSE_ERROR:
				LogUtility.e(WebService.TAG, LOG_PREFIX, "El servidor devolvio error: " + response.data);
				
				// Respuesta 400
				manageErrorResponse(response);
				break;
			default:
				// Respuesta del servidor no contemplada
				throw new UnhandledServerResponseException(response.data);
		}
	}
		

	/**
	 * manageOkResponse Metodo a implementar donde se manejara la respuesta
	 * procedente del servidor para una petición con estado 200.
	 * 
	 * @param response
	 *            Response procedente del servidor.
	 * @throws ManageOkResponseException
	 */
	protected abstract void manageOkResponse(Response response) throws ManageOkResponseException;

	/**
	 * manageErrorResponse Metodo a implementar donde se manejara la respuesta
	 * procedente del servidor para una petición con estado 400.
	 * 
	 * @param response
	 *            Response procedente del servidor.
	 * 
	 * @throws ManageErrorResponseException
	 */
	protected abstract void manageErrorResponse(Response response) throws ManageErrorResponseException;
	
	/**
	 * Indica si hay conexion a internet, para ello es necesario estblecer el contexto en la clase WebService
	 * @return Devuelve si hay o no conexion a internet
	 */
	private boolean thereIsConnection(){
		// Without a context in WebService the check cannot be made, so the request is attempted as
		// if connected.
		boolean thereIsConnection = true;
				
		// Compruebo que el contexto exite para ver si se ha establecido o no
		if(WebService.context != null){
			thereIsConnection = InternetConnection.thereIsConnection(WebService.context);
		}		
				
		return thereIsConnection;
	}

	/**
	 * Configura los TIMEOUTS en la llamada HTTP
	 * @return los TIMEOUT establecidos con las contastes de esta clase
	 */
	private HttpParams getTimeOutHttpParams(){
        final HttpParams httpParameters = new BasicHttpParams();
                
        // Both values come from the overridable getters, so an override takes effect on the next
        // request.
        HttpConnectionParams.setConnectionTimeout(httpParameters, getTimeOutConnection());
        HttpConnectionParams.setSoTimeout(httpParameters, getTimeOutSocket());
        return httpParameters;
	}	
	
	/**
	 * Hace una llamada por el método de GET
	 * 
	 * @param url
	 *            url que apunta al servicio
	 * @param params
	 *            Parametros a enviar
	 * @param headers
	 *            Cabeceras a enviar
	 * @return Response devuelta por el servicio
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public Response getRequest(String url, Map<String, String> params, Map<String, String> headers) throws ClientProtocolException, IOException, ConnectTimeoutException {
		HttpGet httpget = null;
		// A null url is rejected here with IllegalArgumentException, unlike setUrl, which throws
		// NullPointerException.
		if (url == null) {
			throw new IllegalArgumentException("url");
		}
		
		// proceso los parámetros de la llamada
		if (params != null) {
			// llamada al método que construye los parámetros de la llamada al servicio
			httpget = new HttpGet(Utilities.buildUrl(url, params));
		} else {
			httpget = new HttpGet(url);
		}

		// proceso las cabeceras de la petición
		if (headers != null) {
			Iterator<Entry<String, String>> it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> e = it.next();
				httpget.addHeader(e.getKey(), e.getValue());
			}
		}

		// A new client is created per call, so connections are not shared between requests; it is
		// shut down once the response has been read.
		HttpClient httpclient = new DefaultHttpClient(getTimeOutHttpParams());
		// Obtengo el manejador de respuesta por omisión
		ResponseHandler<Response> responseHandler = getDefaultResponseHandler();
		try {
			return httpclient.execute(httpget, responseHandler);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Hace una llamada al servicio por el método de POST con un body
	 * 
	 * @param url
	 *            url que apunta al servicio
	 * @param contentType
	 *            Content-Type de la llamada
	 * @param body
	 *            Contenido del body
	 * @param headers
	 *            Cabeceras a enviar
	 * @return Response devuelta por el servicio
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public Response postRequest(String url, String contentType, String body, Map<String, String> headers) throws ClientProtocolException, IOException {
		// All three arguments are required. An empty body is accepted.
		if (url == null) {
			throw new IllegalArgumentException("url");
		}

		if (contentType == null) {
			throw new IllegalArgumentException("contentType");
		}

		if (body == null) {
			throw new IllegalArgumentException("body");
		}

		HttpPost httpost = new HttpPost(url);
		// Content-Type is set on the request itself. A Content-Type passed in headers is added
		// next to it as a second value, not in its place.
		httpost.setHeader("Content-Type", contentType);

		if (headers != null) {
			Iterator<Entry<String, String>> it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> e = it.next();
				httpost.addHeader(e.getKey(), e.getValue());
			}
		}

		httpost.setEntity(new StringEntity(body, "UTF-8"));

		return postRequest(httpost);
	}

	/**
	 * Hace una llamada al servicio por el método de POST con un body con más de un parámetro
	 * 
	 * @param url
	 *            url que apunta al servicio
	 * @param params
	 *            Parametros a enviar en el body
	 * @param headers
	 *            Cabeceras a enviar
	 * @return Response devuelta por el servicio
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public Response postRequest(String url, Map<String, String> params, Map<String, String> headers) throws ClientProtocolException, IOException {
		if (url == null) {
			throw new IllegalArgumentException("url");
		}

		HttpPost httpost = new HttpPost(url);

		if (headers != null) {
			Iterator<Entry<String, String>> it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> e = it.next();
				httpost.addHeader(e.getKey(), e.getValue());
			}
		}

		// Headers are added first so that setHeader here replaces a Content-Type coming from
		// headers. With params null no body is sent at all.
		if (params != null) {
			httpost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			// Values are form-encoded as UTF-8, so {"a": "b c"} is sent as a=b+c.
			httpost.setEntity(new UrlEncodedFormEntity(Utilities.convertMapToNameValuePairList(params), "UTF-8"));
		}

		return postRequest(httpost);
	}

	/**
	 * Hace una llamada al servicio por el método de POST con un HttpPost
	 * preparado
	 * 
	 * @param httpost
	 *            HttpPost ya configurado para realizar la llamada
	 * @return Response devuelta por el servicio
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public Response postRequest(HttpPost httpost) throws ClientProtocolException,
			IOException, ConnectTimeoutException {
		// A fresh client with the current timeouts is created and shut down, as in getRequest.
		HttpClient httpclient = new DefaultHttpClient(getTimeOutHttpParams());

		// Obtengo el manejador de respuesta por omisión
		ResponseHandler<Response> responseHandler = getDefaultResponseHandler();
		try {
			return httpclient.execute(httpost, responseHandler);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Crea el Handler por omisión de las respuestas del servidor
	 * 
	 * @return ResponseHandler con la configuración por omisión
	 */
	private ResponseHandler<Response> getDefaultResponseHandler() {
		// Builds a Response from the status code and body; a response with no entity has a null
		// body.
		return new ResponseHandler<Response>() {
			public Response handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
				Response result = null;
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Compruebo si la request incluye compresion GZIP
					Header ceheader = entity.getContentEncoding();
					if (ceheader != null) {
						// recorro los valores de la cabecera
						HeaderElement[] codecs = ceheader.getElements();
						// Only the first gzip element counts, since the method returns from inside
						// the loop.
						for (int i = 0; i < codecs.length; i++) {
							// compruebo si esta comprimido con GZIP
							if (codecs[i].getName().equalsIgnoreCase("gzip")) {
								// descomprimo el response

								// Creo la entidad descomprimida
								GzipDecompressingEntity ungzippedEntity = new GzipDecompressingEntity(entity);

								// leo la entidad descomprimida como string
								InputStream data = ungzippedEntity.getContent();
								// The body is decoded with the platform default charset and read
								// whole, line breaks included.
								BufferedReader rd = new BufferedReader(new InputStreamReader(data));
								StringBuilder sb = new StringBuilder("");
								char[] buffer = new char[4096];
								int read;
								while ((read = rd.read(buffer)) != -1) {
									sb.append(buffer, 0, read);
								}

								// cierro el stream
								rd.close();

								// relleno el objeto response para su uso
								// posterior
								return new Response(response.getStatusLine().getStatusCode(), sb.toString());
							}
						}
					}

					// Bodies that are not gzip are read whole with EntityUtils, keeping their line
					// breaks.
					result = new Response(response.getStatusLine().getStatusCode(), EntityUtils.toString(entity));
				} else {
					result = new Response(response.getStatusLine().getStatusCode(), null);
				}

				return result;
			}
		};
	}

	/**
	 * Construye la URL del GET con los parametros correspondientes
	 * 
	 * @return URL del GET
	 * @throws MalformedURLException
	 */
	public URL buildGetURL() throws MalformedURLException {
		// url is null only when the no-argument constructor was used and setUrl was never called.
		if (url == null) {
			throw new IllegalArgumentException("url");
		}

		HttpGet httpget = null;
		if (params != null) {
			httpget = new HttpGet(Utilities.buildUrl(url, params));
		} else {
			httpget = new HttpGet(url);
		}

		// Builds the same address getRequest would send, with params appended when present.
		return httpget.getURI().toURL();
	}

	/**
	 * getUrl Recupera la URL a la que apuntará el request
	 * 
	 * @return URL del recurso
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * setUrl Establece la URL del recurso a apuntar
	 * 
	 * @param url
	 *            URL del recurso.
	 * @throws MalformedURLException
	 */
	public void setUrl(String url) throws MalformedURLException {
		// Only syntax is checked. new URL also rejects an unknown protocol, throwing
		// MalformedURLException before the field changes.
		if (url == null) {
			throw new NullPointerException("url");
		}

		// valida el formato de la URL
		new URL(url);
		// Assigned only after validation, so a rejected url leaves the previous value in place.
		this.url = url;
	}

	/**
	 * setParams Establece los parametros a utilizar en el request
	 * 
	 * @param params
	 *            Parametros
	 */
	public void setParams(Map<String, String> params) {
		// The map is kept by reference, so later changes to it affect both what is sent and the
		// cache key.
		this.params = params;
	}

	/**
	 * getParams Recupera los parametros
	 * 
	 * @return Parametros
	 */
	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * setHeaders Establece las cabeceras del request
	 * 
	 * @param headers
	 *            Cabecera
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * getHeaders Recupera las cabeceras
	 * 
	 * @return Cabeceras
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Clase interna para el uso del Content-Encoding GZIP
	 * 
	 */
	static class GzipDecompressingEntity extends HttpEntityWrapper {

		/***
		 * Ctor
		 */
		public GzipDecompressingEntity(final HttpEntity entity) {
			// Wraps the entity so that reading it yields decompressed bytes.
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException, IllegalStateException {

			// the wrapped entity's getContent() decides about repeatability
			// GZIPInputStream reads the gzip header in its constructor, so a body that is not
			// really gzip fails with IOException on this call.
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		/**
		 * -1 marks the length as unknown, because the compressed length would not match the
		 * decompressed stream.
		 */
		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}

}
