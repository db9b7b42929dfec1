package com.gm.racing.push;

import com.gi.pushlibrary.c2dm.C2DMBroadcastReceiver;

/**
 * Clase para la recepcion de los mensajes push.
 */
public class C2DMBroadcastReceiverF1 extends C2DMBroadcastReceiver {

	
}
