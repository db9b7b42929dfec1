/*
 * Receives push messages and turns them into status-bar notifications or CRM liveness reports.
 * onMessage takes the NotificationData held by the push library's C2DMData and lets loadExtraDatas
 * overwrite its fields from the intent extras. It then branches on the resulting type:
 * Notification posts through notifyByNotifiactionStatusBar and may also report back, while Check
 * only reports. notifyByNotifiactionStatusBar resolves the icon by name, builds a notification
 * suited to the running API level and posts it under a random id.
 */
package com.gm.racing.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.gi.pushlibrary.C2DMManager;
import com.gi.pushlibrary.c2dm.C2DMReceiver;
import com.gi.pushlibrary.data.C2DMData;
import com.gi.pushlibrary.data.NotificationData;
import com.gm.racing.main.R;
import com.gm.racing.manager.NotificationManager;

import java.util.Random;

public class C2DMReceiverF1 extends C2DMReceiver {
	
    /**
     * Metodo que se lanza cuando se ha recibido una notificacion correctamente.
     */
	@Override
    protected void onMessage(Context context, Intent intent) {

		// Se recuperan los datos de notificacion.
		C2DMData c2dmData = C2DMManager.shareC2DMManager().getC2dmData(context.getApplicationContext());
		// loadExtraDatas fills this same object, so any field a message omits keeps whatever value
		// the object already held.
		NotificationData notificationData = c2dmData.getNotificationData();

		boolean loadDataForNormalNotification = loadExtraDatas(context,
				intent, notificationData);

		// loadExtraDatas sets the type before it checks the payload. A message whose type resolves
		// to Check but has no payload returns false yet still passes here and is reported alive. A
		// Notification with an empty payload is dropped.
		if (loadDataForNormalNotification || (notificationData.getTypeNotification() == NotificationData.TypeNotification.Check)) {
			Context applicationContext = context.getApplicationContext();

			NotificationData.TypeNotification typeNotification = notificationData
					.getTypeNotification();

			// A null type skips all handling.
			if (typeNotification != null) {
				switch (typeNotification) {
				case Notification:

					// isPushEnabled returns false on any exception, so in that case only View_link
					// messages are shown.
					NotificationData.TypeIntentNotification typeIntentNotification = notificationData
							.getTypeIntentNotification();

					// Si el intent es de tipo ver enlace se muestra 
					// o bien si las notificaciones estan
					// activadas lo mostramos.
					if (typeIntentNotification.equals(NotificationData.TypeIntentNotification.View_link) || NotificationManager.INSTANCE.isPushEnabled(context)) {
						// Notificamos por la barra de estado.
						notifyByNotifiactionStatusBar(applicationContext,
								notificationData);

						// Notificamos si esta vivo.
						// Puede estar configurado para no notificar.
						if (notificationData.getCheckAlive()) {
							// For Notification messages the liveness report depends on the
							// check_alive flag; the Check case below reports unconditionally.
							notifiCRMIsAlive(applicationContext, notificationData,
									c2dmData);
						}
					}
					break;

				case Check:
					notifiCRMIsAlive(applicationContext, notificationData,
							c2dmData);
					break;

				default:
					// Any other type is ignored.
					break;
				}
			}
		}
    }

    /**
     * Se tratan los datos de la notificacion.
     * @param context contexto de ejecucion.
     * @param intent datos de notificacion.
     * @param notificationData objeto para relleno de los datos.
     */
    @Override
    protected Boolean loadExtraDatas(Context context, Intent intent,
            NotificationData notificationData) {

    	// Obtenemos los datos extras de la notificacion.
        String typeNotification = intent.getStringExtra("type_notification");
        // A missing type_notification extra defaults to Notification, so payload-only messages are
        // shown.
        if (typeNotification != null) {
            notificationData.setTypeNotification(typeNotification);
        } else {
            notificationData.setTypeNotification(NotificationData.TypeNotification.Notification);
        }

        // Passed as is, null included; how the string is read is left to setCheckAlive.
        String checkAlive = intent.getStringExtra("check_alive");
        notificationData.setCheckAlive(checkAlive);

        String idCheck = intent.getStringExtra("check_id");
        if (idCheck != null) {
            notificationData.setIdCheck(idCheck);
        }

        String message = intent.getStringExtra("payload");
        if (message != null && ! message.equals("")) {
            notificationData.setMessage(message);
        } else {
            // An absent or empty payload stops here, before title, icon, intent type, section and
            // url are applied. It tells onMessage not to show a normal notification.
            return false;
        }

        String title = intent.getStringExtra("title");
        if (title != null && ! title.equals("")) {
            notificationData.setTitle(title);
        }
        // Every message that reaches this point gets the same icon name, so
        // notifyByNotifiactionStatusBar looks up the f1_icon_140 drawable.
        notificationData.setIcon("f1_icon_140");

        String typeIntent = intent.getStringExtra("type_intent");
        // Unlike title and url, type_intent, section and default_notification are set even when
        // the extra is absent, so a missing extra passes null to the setter.
        notificationData.setTypeIntentNotification(typeIntent);

        String section = intent.getStringExtra("section");
        notificationData.setSection(section);

        String defaultNotification = intent.getStringExtra("default_notification");
        notificationData.setDefaultNotification(defaultNotification);

        String url = intent.getStringExtra("url");
        if (url != null && ! url.equals("")) {
            notificationData.setUrlNotification(url);
        }

        return true;
    }

    /**
     * Muestra por la barra de estado una notificacion.
     */
    @Override
    public void notifyByNotifiactionStatusBar(Context context, NotificationData notificationData) {

        String title = notificationData.getTitle();
        int smallIcon;
        String nameIcon = notificationData.getIcon();
        String message = notificationData.getMessage();
        // getIdentifier returns 0 when no drawable has that name.
        smallIcon = context.getResources().getIdentifier(nameIcon,
                "drawable", context.getPackageName());
        
        int icon140 = context.getResources().getIdentifier("f1_icon_140",
                "drawable", context.getPackageName());
        if (smallIcon == 0) {
            smallIcon = context.getResources().getIdentifier(notificationData.getIcon(),
                    "drawable", context.getPackageName());
            icon140 = context.getResources().getIdentifier(notificationData.getIcon(),
                    "drawable", context.getPackageName());
        }

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        try {
        	// If no intent is produced for this data, nothing is posted.
        	Intent notifIntent = createNotificationIntent(context, notificationData);
            if (notifIntent != null) {
            	Random random = new Random();
            	// A random id from 0 to Integer.MAX_VALUE-1 gives each message its own slot, so
            	// new messages are added instead of replacing earlier ones. It is the request code
            	// too, so each notification keeps its own PendingIntent and extras.
            	int notificationId = random.nextInt(Integer.MAX_VALUE);
            	// FLAG_UPDATE_CURRENT only matters if the random request code repeats; then the
            	// earlier PendingIntent takes this message's extras.
            	PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notifIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            	
            	@SuppressWarnings("deprecation")
				Notification notification = null;
            	
            	// API 23 and up add the circular large icon through the Icon class, which exists
            	// only from API 23. API 16 to 22 keep the expandable BigTextStyle without it.
            	// Older versions lack Builder.build() and BigTextStyle, so getNotification() is
            	// used.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					notification = new Notification.Builder(context)
							.setContentText(message)
							.setContentTitle(title)
							.setLargeIcon(Icon.createWithResource(context, R.drawable.f1_icon_circle))
							.setSmallIcon(smallIcon)
							.setStyle(
									new Notification.BigTextStyle()
											.bigText(message))
							.setWhen(System.currentTimeMillis())
							.setContentIntent(contentIntent)
							.build();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					notification = new Notification.Builder(context)
							.setContentText(message)
							.setContentTitle(title)
	            			.setSmallIcon(smallIcon)
							.setStyle(
									new Notification.BigTextStyle()
											.bigText(message))
							.setWhen(System.currentTimeMillis())
							.setContentIntent(contentIntent).build();
				} else {
					notification = new Notification.Builder(context)
							.setContentText(message)
							.setContentTitle(title)
							.setSmallIcon(smallIcon)
							.setWhen(System.currentTimeMillis())
							.setContentIntent(contentIntent).getNotification();
				}
            	// FLAG_AUTO_CANCEL removes the notification when tapped; DEFAULT_ALL applies the
            	// system default sound, vibration and lights.
            	notification.flags |= Notification.FLAG_AUTO_CANCEL;
		        notification.defaults = Notification.DEFAULT_ALL;

            	notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            // Any failure while building or posting is printed, and the message is dropped without
            // a notification.
            e.printStackTrace();
        }
    }
    
}
