package com.gi.webservicelibrary;

import android.content.Context;

/**
 * Base de los servicios web: guarda el contexto con el que Request comprueba la conexion.
 */
public class WebService {

	public static final String TAG = "WebService";

	/** Contexto de la aplicacion; null mientras ningun servicio lo establezca */
	public static Context context;
}
