package com.norvidor.localizakids;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

public class UpdateService extends Service {

    private NotificationManager mManager;
    
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * A missing "screen_state" extra defaults to false, so it is treated as screen off and a
	 * notification is shown. A restart by the system, with no intent, shows nothing.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Solo se notifica cuando la pantalla no esta encendida
		if (intent == null || intent.getBooleanExtra("screen_state", false)) {
        	
        } else {
        	Notify();
        }

	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	
	/**
	 * Always posts under id 0, so a newer alert replaces the earlier one instead of stacking.
	 * Tapping it opens MapsActivity.
	 */
	private void Notify() {
    	
        // Creamos un intent al mensaje
		Intent notificationIntent = new Intent(this, MapsActivity.class);
		// Request code 0 and flags 0 mean repeated calls get back the same matching PendingIntent
		// for MapsActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // Creamos la notificacion
        Notification notification = new Notification.Builder(getBaseContext())
		.setContentTitle("SOS BOTON")
		.setContentText("Prueba boton on")
		.setSmallIcon(R.drawable.ic_action_about_dark)
		.setContentIntent(pendingIntent)
		.setWhen(System.currentTimeMillis())
		.build();	
               
        // Seleccionamos la URI del sonido que se reproducira
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
         
        // Si no hay sonido de notificacion
        if (soundUri == null) {
            // Usamos el tono de llamada
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
             
            if (soundUri == null) {
                // Volvemos a intentar con el sonido de notificacion
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }
         
         // Y la agregamos a la notificacion
        notification.sound = soundUri;
                 
        // Modificamos los flags de la notificacion:
        // * Flag de vibracion
        notification.defaults |= Notification.DEFAULT_VIBRATE;
         
        // Plain assignment replaces any flags set by the builder. FLAG_SHOW_LIGHTS is needed for
        // the led fields below to take effect, and FLAG_AUTO_CANCEL dismisses the notification on
        // tap.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        
        notification.ledARGB = Color.RED;
        // The LED blinks red, 300 ms on and 300 ms off.
        notification.ledOnMS = 300;
        notification.ledOffMS = 300;
         
        // Creamos el NotificationManager, este es el encargado
        // de gestionar las notificaciones y es un Servicio del
        // Sistema Operativo Android
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
         
        // Mostramos la notificacion
        mManager.notify(0, notification);
        
        Log.i("receiver", "NOTIFY");

    }

}
