/*
 * Singleton front end for analytics: it forwards activity lifecycle calls, screen views and
 * interaction events to the shared AnalyticsManager. Screen names come from Screens templates
 * whose %s slots are filled by String.format. Events are IF1Event values pairing an action with a
 * label, grouped by screen into small enums, and trackEvent sends each to both Google and Flurry.
 * Start and stop go to Google, resume and pause to comScore, so activities must call the matching
 * pairs.
 */
package com.gm.racing.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gi.androidutilities.ads.analytics.AnalyticsManager;
import com.gi.androidutilities.ads.analytics.AnalyticsManager.AnalyticsType;
import com.gi.androidutilities.ads.analytics.Event;
import com.gi.androidutilities.util.log.LogUtility;

public enum TrackingManager {
	INSTANCE;

	private static final String TAG = TrackingManager.class.getSimpleName();
	
	/**
	 * Shared action names that EventRaces passes to its constructor.
	 */
	private interface IF1RacesEvent extends IF1Event {
		String ACTION_RACES_LIST = "Carreras";
		String ACTION_RACE_DETAIL = "CarreraDetalle";
		String ACTION_RACE_SESSION_DETAIL = "CarreraDetalleSesion";
	}
	
	/**
	 * Each name is a format template needing one parameter per %s, e.g. raceDetailSessionResults
	 * with "Race 1" and "2" gives CarreraDetalle_Race_1_session_2_results through the varargs
	 * overload.
	 */
	public enum Screens {
		menu("Menu"),
		frontend("Portada_%s"),
		news("NoticiasLista"),
		newsDetail("NoticiasDetalle_%s"),
		races("Carreras_%s"),
		raceDetail("CarreraDetalle_%s"),
		raceDetailSessionComments("CarreraDetalle_%s_session_%s_comments"),
		raceDetailSessionResults("CarreraDetalle_%s_session_%s_results"),
		raceDetailSessionTwitter("CarreraDetalle_%s_session_%s_twitter"),
		raceDetailSessionCircuit("CarreraDetalle_%s_circuit"),
		raceDetailSessionWeather("CarreraDetalle_%s_weather"),
		classificationDrivers("ClasificacionPilotos"),
		classificationTeams("ClasificacionEquipos"),
		gallery("Galeria"),
		galleryDetail("GaleriaDetalle_%s"),
		drivers("Pilotos"),
		driverDetail("Piloto_%s"),
		notifications("Notificaciones"),
		share("Compartir"),
		removeAds("EliminarPublicidad");
		
		String name;
		private Screens(String pName) {
			name = pName;
		}
	}
	
	public enum EventCategory {
		interaccion("Interaccion");
		
		String name;
		private EventCategory(String pName) {
			name = pName;
		}
	}
	
	public interface IF1Event {
		String getAction();
		String getLabel();
	}
	
	public enum EventMenu implements IF1Event {
		frontend("Ir_Portada"),
		news("Ir_Noticias"),
		races("Ir_Carreras"),
		classification("Ir_Clasificacion"),
		gallery("Ir_Galeria"),
		drivers("Ir_Pilotos"),
		notifications("Ir_Notificaciones"),
		share("Ir_Compartir"),
		removeAds("Ir_Elminiar_Publicidad");
		
		/**
		 * An instance constant, so every menu event reports the same action.
		 */
		private final String ACTION = "Menu";
		private String label;
		private EventMenu(String pLabel) {
			label = pLabel;
		}
		@Override
		public String getAction() {
			return ACTION;
		}
		@Override
		public String getLabel() {
			return label;
		}
	}
	
	public enum EventFrontend implements IF1Event {
		menu("Menu"),
		twitter("Twitter");
		
		public static final String ACTION = "Portada";
		private String label;
		private EventFrontend(String pLabel) {
			label = pLabel;
		}
		@Override
		public String getAction() {
			return ACTION;
		}
		@Override
		public String getLabel() {
			return label;
		}
	}
	
	public enum EventNews implements IF1Event {
		menu("Menu"),
		search("Buscar"),
		share("Compartido"),
		next("Noticia_Siguiente"),
		prev("Noticia_Anterior");
		
		private static final String ACTION_NOTICIA = "Noticias";
		private static final String ACTION_DETALLE = "NoticiasDetalle";
		private String label;
		private EventNews(String pLabel) {
			label = pLabel;
		}
		@Override
		public String getAction() {
			// List-level events report the list action and the rest the detail action, e.g. next
			// gives NoticiasDetalle.
			switch(this) {
			case menu:
			case search:
				return ACTION_NOTICIA;
			default:
				return ACTION_DETALLE;
			}
		}
		@Override
		public String getLabel() {
			return label;
		}
	}
	
	public enum EventRaces implements IF1Event {
		/**
		 * Each constant carries its own action, so the same Twitter label is reported under list,
		 * detail or session-detail.
		 */
		twitter(IF1RacesEvent.ACTION_RACES_LIST, "Twitter"),
		twitterDetail(IF1RacesEvent.ACTION_RACE_DETAIL, "Twitter"),
		twitterSessionDetail(IF1RacesEvent.ACTION_RACE_SESSION_DETAIL, "Twitter");
		
		private String action;
		private String label;
		private EventRaces(String pAction, String pLabel) {
			action = pAction;
			label = pLabel;
		}
		@Override
		public String getAction() {
			return action;
		}
		@Override
		public String getLabel() {
			return label;
		}
	}
	
	public enum EventGallery implements IF1Event {
		menu("Menu"),
		search("Buscar"),
		next("Imagen_Siguiente"),
		prev("Imagen_Anterior");
		
		private static final String ACTION = "Gallery";
		private String label;
		private EventGallery(String pLabel) {
			label = pLabel;
		}
		@Override
		public String getAction() {
			return ACTION;
		}
		@Override
		public String getLabel() {
			return label;
		}
	}
	
	public enum EventNotificaciones implements IF1Event {
		enable("Activar"),
		disable("Desactivar");
		
		private static final String ACTION = "Notificaciones";
		private String label;
		private EventNotificaciones(String pLabel) {
			label = pLabel;
		}
		@Override
		public String getAction() {
			return ACTION;
		}
		@Override
		public String getLabel() {
			return label;
		}
	}
	
	public enum EventShareContact implements IF1Event {
		share("Compartir"),
		contact("Contactar");
		
		private static final String ACTION = "ShareContact";
		private String label;
		private EventShareContact(String pLabel) {
			label = pLabel;
		}
		@Override
		public String getAction() {
			return ACTION;
		}
		@Override
		public String getLabel() {
			return label;
		}
	}
	
	public enum EventRemoveAds implements IF1Event {
		buy("Comprar"),
		restore("Restaurar");
		
		private static final String ACTION = "RemoveAds";
		private String label;
		private EventRemoveAds(String pLabel) {
			label = pLabel;
		}
		@Override
		public String getAction() {
			return ACTION;
		}
		@Override
		public String getLabel() {
			return label;
		}
	}
	
	/********** BEGIN TRACKING MANAGER LIFE CYCLE **********/
	
	public void onStart(Activity pActivity) {
		LogUtility.i(TAG, "Start tracking " + pActivity.getClass().getSimpleName() + " activity");
		AnalyticsManager.sharedAnaliticsManager(AnalyticsType.Google).onStart(pActivity);
	}
	
	public void onResume(Activity pActivity) {
		AnalyticsManager.sharedAnaliticsManager(AnalyticsType.comScore).onResume(pActivity);
	}

	public void onPause(Activity pActivity) {
		AnalyticsManager.sharedAnaliticsManager(AnalyticsType.comScore).onPause(pActivity);
	}
	
	public void onStop(Activity pActivity) {
		LogUtility.i(TAG, "Stop tracking " + pActivity.getClass().getSimpleName() + " activity");
		AnalyticsManager.sharedAnaliticsManager(AnalyticsType.Google).onStop(pActivity);
	}

	/********** BEGIN TRACKING METHODS **********/
	
	public void screenViewed(Context context, Screens pScreen, String ... pParams) {
		// Null or empty varargs send nothing; fewer parameters than %s slots make String.format
		// throw MissingFormatArgumentException.
		if (pParams != null && pParams.length > 0) {
			String[] standarizedParams = new String[pParams.length];
			for (int i = 0; i < pParams.length; i++) {
				standarizedParams[i] = standarize(pParams[i]);
			}
			String screenName = String.format(pScreen.name, (Object[]) standarizedParams);
			screenViewed(context, screenName);
		}
	}
	
	/**
	 * A call with exactly one String argument resolves to this overload, not the varargs one, so
	 * the parameter is used as given, without trimming or underscores; null skips tracking.
	 */
	public void screenViewed(Context context, Screens pScreen, String pParams) {
		if (pParams != null) {
			String screenName = String.format(pScreen.name, pParams);
			screenViewed(context, screenName);
		}
	}
	
	public void screenViewed(Context context, Screens pScreen) {
		screenViewed(context, pScreen.name);
	}
	
	/**
	 * Every name is logged, but it is reported only when a context is given and DataManager
	 * reports a connection; any exception is printed and dropped.
	 */
	private void screenViewed(Context context, String name) {
		Log.d(TAG, "screenViewed -> " + name);
		if (context!=null){
			try{
				if(DataManager.thereIsConnection(context))
					AnalyticsManager.sharedAnaliticsManager(AnalyticsType.Google).measuringScreen(context, name);
			}catch (Exception e){e.printStackTrace();}
		}
	}


	/**
	 * Nothing is sent if any piece is null; Google and Flurry each receive their own Event with
	 * the same category, action and label.
	 */
	public void trackEvent(Context context, EventCategory pEventCategory, IF1Event pEvent) {
		if(context != null && pEventCategory != null && pEvent != null && pEvent.getAction() != null
				&& pEvent.getLabel() != null && pEventCategory.name != null) {
			LogUtility.i(TAG, "trackEvent -> " + pEventCategory.name
					+ " action:" + pEvent.getAction()
					+ " label:" + pEvent.getLabel());
			AnalyticsManager.sharedAnaliticsManager(AnalyticsType.Google).trackEvent(context,
					new Event(pEventCategory.name, pEvent.getAction(), pEvent.getLabel()));
			AnalyticsManager.sharedAnaliticsManager(AnalyticsType.Flurry).trackEvent(context,
					new Event(pEventCategory.name, pEvent.getAction(), pEvent.getLabel()));
		}
	}
	
	/**
	 * Trims the ends and replaces spaces with underscores, e.g. " Race 1 " becomes "Race_1"; null
	 * becomes an empty slot.
	 */
	private String standarize(String param) {
		String result = "";
		if (param != null) {
			result = param.trim().replace(" ", "_");
		}
		return result;
	}
}
