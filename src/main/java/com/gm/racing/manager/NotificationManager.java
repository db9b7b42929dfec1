package com.gm.racing.manager;

import android.content.Context;

import com.gi.genericlibrary.system.exception.RegisterCRMException;
import com.gi.genericlibrary.system.exception.SecureIdNotFoundException;
import com.gi.pushlibrary.C2DMManager;
import com.gi.pushlibrary.data.NotificationData;
import com.jess.ui.R;

/**
 * Enum para la gestion del CRM sobre notificaciones.
 */
public enum NotificationManager {

	/**
	 * The single enum constant serves as a process-wide singleton. All push state lives in
	 * C2DMManager.
	 */
	INSTANCE;

	/**
	 * Sender id por el cual se recibiran las notificaciones.
	 */
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	
	/**
	 * Identificador para poder controlar las versiones de las aplicaciones.
	 */
	public static final String VERSION_ID = "125";
	
	/**
	 * Correo electronico desde donde se lanzaran.
	 */
	public static final String EMAIL_OF_SENDER = "notifications@sender.example";
	
	/**
	 * Icono de la notificacion en el push.
	 */
	public static final String PUSH_NOTIFICATION_ICON = "ic_launcher";
	
	/**
	 * Clase principal por la cual se lanzara la aplicacion cuando sea pulsada la notificacion.
	 */
	public static final String PUSH_ACTIVITY_CLASS_NAME = "com.gm.racing.main.Splash";
	
	/**
	 * Clase que recibira los mensajes push.
	 */
	public static final String PUSH_SERVICE_CLASS_NAME = "com.gm.racing.push.C2DMReceiverF1";

	/**
	 * Tipo de notificacion por defecto.
	 */
	public static final NotificationData.TypeNotification TYPE_NOTIFICATION = NotificationData.TypeNotification.Notification;	

	/**
	 * Tipo por defecto al pulsar las notificaciones push.
	 */
	public static final NotificationData.TypeIntentNotification TYPE_INTENT_NOTIFICATION = NotificationData.TypeIntentNotification.Start_class;
	
	/**
	 * Tiempo maximo para esperar hasta que el registro del crm se haya realizado. Milisegundos.
	 */
	private static final long TIMEOUT_WAIT_REGISTER_CRM = 10000;
	
	/**
	 * Key para guardar si las notificaciones F1 estan activadas.
	 */
	public static final String PREFERENCE_NOTIFICATION_ENABLED = "F1Notifications_Enabled";

	/**
	 * Preferencia para comprobar si las notificaciones F1 estan activadas.
	 */
	public static final String PREFERENCE_NOTIFICATION_F1 = "F1Notifications";
	
	/**
     * Inicializa la informacion necesaria para poder realizar las llamadas a
     * al registro de CRM.
     * 
     * @throws SecureIdNotFoundException
     */
    public void initCRM(Context context) throws SecureIdNotFoundException {

        // SecureIdNotFoundException from the library reaches the caller unchanged.
        C2DMManager.shareC2DMManager().init(context, getNotificationData(context),
                EMAIL_OF_SENDER, SENDER_ID, VERSION_ID, false);
    }

    /**
     * Registra el dispositivo con el CRM.
     */
    public String registerInCRM(Context context) {
		
		// The result is "register_success", "register_failure", or the message of a
		// RegisterCRMException, which may be any string or null.
		String state = null;
		
		// Si no se tiene registro en Google.
		if (!C2DMManager.shareC2DMManager().isRegisterInC2DM(context)) {

			// No se esta registrado en el C2DM, bien porque no se ha mandado,
			// o bien porque la aplicacion ha sido desinstallada y actualizada de nuevo
			// y por lo tanto ha cambiado el SECURE_ID.
			C2DMManager.shareC2DMManager().registerInGoogleC2DM(context);
			
			// Blocks the calling thread, polling once per second until the registration appears in
			// preferences. thisTime is sampled before each sleep, so the wait can run about one
			// second past TIMEOUT_WAIT_REGISTER_CRM, roughly 11 s in all.
			long startTime = System.currentTimeMillis();
			long thisTime = System.currentTimeMillis();
			boolean registered = C2DMManager.shareC2DMManager().getC2dmData(context)
					.existsInPreferences();
			while (!registered && (thisTime - startTime) < TIMEOUT_WAIT_REGISTER_CRM) {
				thisTime = System.currentTimeMillis();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt does not shorten the wait. Polling continues until registration
					// or timeout.
					e.printStackTrace();
				}
				registered = C2DMManager.shareC2DMManager().getC2dmData(context)
						.existsInPreferences();
			}
			
			// This branch reports only the Google registration. registerInGeneraCRM is called only
			// when the device was already registered.
			if (registered) {
				state = "register_success";
			} else {
				state = "register_failure";
			}
			
		} else {
			try {
				boolean stateRegister;
				
				stateRegister = C2DMManager.shareC2DMManager()
						.registerInGeneraCRM(context);
				
				if (stateRegister) {
					state = "register_success";
				} else {
					state = "register_failure";
				}
			} catch (RegisterCRMException e) {
				state = e.getMessage();
			}
		}
		
        return state;
    }

    /**
     * Obtiene los datos de notificacion
     */
    private NotificationData getNotificationData(Context context) {
        NotificationData notificationData = new NotificationData(context);
        notificationData.setTypeNotification(TYPE_NOTIFICATION);
        notificationData.setTypeIntentNotification(TYPE_INTENT_NOTIFICATION);
        notificationData.setIcon(PUSH_NOTIFICATION_ICON);
        notificationData.setMainClassQualifiedName(PUSH_ACTIVITY_CLASS_NAME);
        notificationData.setServiceClassQualifiedName(PUSH_SERVICE_CLASS_NAME);
        notificationData.setTitle(context.getString(R.string.app_name));
        return notificationData;
    }
    
    /**
	 * Verifica si las notificaciones estan activadas.
	 */
	public boolean isPushEnabled(Context context) {
		// Any exception while reading the stored data counts as disabled.
		boolean isEnabled = false;

		try {
			isEnabled = C2DMManager.shareC2DMManager().getC2dmData(context)
					.isPushEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isEnabled;
	}

	/**
	 * Las notificaciones push son activadas.
	 */
	public void enablePush(Context context) {
		C2DMManager.shareC2DMManager().enablePush(context);
	}

	/**
	 * Las notificaciones push son desactivadas.
	 */
	public void disablePush(Context context) {
		C2DMManager.shareC2DMManager().disablePush(context);
	}
}
