/*
 * Runs as a foreground service that watches a server for new events on the account and posts a
 * system notification for the newest one. onStartCommand loads credentials from the start intent
 * or from default shared preferences, starts the terminal-list download on an AsyncTask and
 * schedules the poller on the main-thread handler. The poller wakes every ten seconds but does
 * network work at most about once a minute, each time on a fresh thread. The user, password,
 * lastEvent, eventList and terminalList fields are shared between the main thread, the AsyncTask
 * and those worker threads, and stopService ends the polling chain.
 */
package com.norvidor.localizakids;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norvidor.localizakids.util.ScreenReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BackgroundService  extends Service {
  
  /**
   * Returned as the start mode from onStartCommand; nothing in this class assigns it, so it keeps
   * the int default of zero.
   */
  int mStartMode; 
  
  final Handler eventPollerHandler = new Handler();
  
  /**
   * Checked at the end of each poller run; once true, the runnable stops re-posting itself.
   */
  private boolean stopService;
  
  private String user = "";
  private String password = "";
  /**
   * Replaced with an empty list on each start, then filled by the download task; Notify reads it
   * to turn a terminal id into a name, so events that arrive before the download finishes get an
   * empty name.
   */
  private ArrayList<Terminal> terminalList;
  private NotificationManager mManager;
  private ApiManager mApiManager = new ApiManager();
  public ArrayList<Event> eventList;
  private Intent service;
  /**
   * Cut-off time for events: only events later than this count as new, and it moves to one second
   * past each new event.
   */
  private Calendar lastEvent;
  private Boolean newEvent;
  private ScreenReceiver screenReceiver = new ScreenReceiver();
  
  
  /**
   * Earliest time the poller may do work. It is set when the service object is built, so the first
   * ten-second tick already passes the check.
   */
  private long eventPollerNextEjecution = (new Date()).getTime();
  /**
   * Each run does work only if the current time has passed eventPollerNextEjecution, then moves
   * that mark 60 seconds ahead. Example: work at t=10s sets the mark to 70s, so the ticks at 20 to
   * 70s skip and t=80s works again.
   */
  final Runnable eventPoller = new Runnable()
  {
	  public void run()
	  {
		  
		  try
		  {
			  if((new Date()).getTime() > eventPollerNextEjecution)
			  {
				  // The mark moves before the work starts, so a failing EventPollerWork still
				  // waits a full minute before the next try.
				  eventPollerNextEjecution = (new Date()).getTime() + (60*1000);
				  
				  try
				  {
					  EventPollerWork();
					  Log.i("LocalizaMovilBackgroud", "EventPollerWork");
				  }
				  catch(Exception ex)
				  {
					  Log.e("LocalizaMovilBackgroud", "Exception in  EventPollerWork" + ex.getMessage());
				  }
				  
			  }
		  }
		  catch(Exception ex)
		  {
			  Log.e("LocalizaMovilBackgroud", "Exception in EventPoller" + ex.getMessage());
		  }
		
		  
		  
		  // Re-posting from inside run keeps a ten-second chain going on the same handler until
		  // stopService is set.
		  if(!stopService)
			  eventPollerHandler.postDelayed(this, 10*1000);
	  }
  };
  
  @Override
  public void onCreate()
  {
	  IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_SCREEN_OFF);  
      // Paired with unregisterReceiver in onDestroy, which needs this registration to have
      // happened first.
      registerReceiver(screenReceiver, filter);
      super.onCreate();
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) 
  {
	  // The service is starting, due to a call to startService()
	  Log.i("LocalizaMovilBackgroud", "onStartCommand");
	  
	  // The startId of this call doubles as the id of the persistent foreground notification;
	  // FLAG_NO_CLEAR stops the user from swiping it away.
	  Notification notification=new Notification(R.drawable.ic_action_about_dark,"Running as service",System.currentTimeMillis());    
      notification.flags|=Notification.FLAG_NO_CLEAR;
      startForeground(startId, notification);  
      
	  stopService = false;
	  
	  terminalList = new ArrayList<Terminal>();
	  
	  try 
	  {
		
		// A null intent makes getExtras throw a NullPointerException, which lands in the outer
		// catch and falls back to the stored credentials.
		Bundle extras = intent.getExtras(); 
		Log.i("LocalizaMovilBackgroud", "intent.getExtras()");
		if(extras != null)
		{
			try
			{
				user = extras.getString("user");
				password = extras.getString("password");
				Log.i("LocalizaMovilBackgroud", "Extras loaded: " + user);
				// Saving the credentials lets a later start that has no extras fall back to them.
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	            SharedPreferences.Editor editor = prefs.edit();
	            editor.putString("user", user);
	            editor.putString("password", password);
	            editor.commit();   
			}
			catch(Exception ex)
			{
				Log.e("LocalizaMovilBackgroud", "Exception loading extras");
			}
			
			
		}
		else
		{
			Log.i("LocalizaMovilBackgroud", "extras is null");
			
			// Without extras, the credentials saved by an earlier start are used; an empty string
			// is the default if none were saved.
			user = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user", "");
			password = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password", "");
		}
	} 
	catch (Exception e1) 
	{
		Log.e("LocalizaMovilBackgroud", "Exception getting extras");
		user = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user", "");
		password = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password", "");
	}
	   
	   // Starting five minutes back lets events from just before the start still count as new.
	   lastEvent = Calendar.getInstance(); 
	   lastEvent.add(Calendar.MINUTE, -5);
	   
	   BeginDeviceDataDownload();
	  
	   Log.i("LocalizaMovilBackgroud", "Starting service with user: " + user);
	   
	   eventPollerHandler.postDelayed(eventPoller, 10*1000);
    return mStartMode;
  }

  @Override
  public IBinder onBind(Intent intent) 
  {
    // TODO for communication return IBinder implementation
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  @Override
  public boolean stopService(Intent intent)
  {
	  Log.i("FSGDaemon","Service Stopped");
	  stopService = true;
	  return super.stopService(intent);
  }
  
  @Override
  public void onDestroy() 
  {
	  Log.i("LocalizaMovilBackgroud","onDestroy");
	  stopService = true;
	  unregisterReceiver(screenReceiver);
  }
  
  
  /**
   * Runs the fetch on a new thread so the network call stays off the main thread. The first call,
   * with eventList still null, fetches the full list with no time filter. Later calls fetch only
   * events after lastEvent and return early when that gives null or an empty list. Among the
   * fetched events, each one later than lastEvent moves lastEvent to its time plus one second, and
   * only the last such event in list order is notified.
   */
  private void EventPollerWork() 
  {
		
		new Thread(new Runnable() 
		{
	        public void run() 
	        {
	                Event event = new Event();
	                try 
	                {
	                	Log.i("LocalizaMovilBackgroud", "Running EventPollerWork");
	                	if(eventList == null)
	                	{
	                		Log.i("LocalizaMovilBackgroud", "EventPollerWork. First execution");
	                		eventList = new ArrayList<Event>();
	                		// The list built on the line above is discarded; the result of
	                		// getEventList is what gets used.
	                		eventList = mApiManager.getEventList(user, password);
	                	}
	                	else
	                	{
	                		Log.i("LocalizaMovilBackgroud", "NewEventPollerWork.");
	                		eventList = mApiManager.getEventList(user, password, lastEvent);
	                	    Log.i("LocalizaMovilBackgroud", "getEventList: " +(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(lastEvent.getTime()));
	                		int newEventListSize = 0;
	                		if(eventList != null)
	                			newEventListSize = eventList.size();
	                		Log.i("LocalizaMovilBackgroud", "New events received: " + newEventListSize);
	                		
	                		// A null result counts as zero here, so the event list is not scanned.
	                		if(newEventListSize == 0)
	                			return;
	                	}
	                	try
	                	{
	                		newEvent = false;
	                		if(eventList != null)
	                		{
	                			for(Event currentEvent : eventList )
	                			{
	                				Calendar eventCalendar = currentEvent.getCalendar(); 
	                				if(currentEvent.getCalendar().getTimeInMillis() > lastEvent.getTimeInMillis())
	                				{
	                					newEvent = true;
	                					// Adding one second to the cut-off means the same event
	                					// will not be treated as new on the next fetch.
	                					eventCalendar.add(Calendar.SECOND, 1);
	                					// Comparisons against lastEvent go in list order, so an
	                					// earlier event later in the list is logged as older and
	                					// skipped.
	                					lastEvent = eventCalendar;
	                					event = currentEvent;
	                				}
	                				else
	                				{
	                					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	                					Log.i("LocalizaMovilBackgroud", "Event older than last. Event: " + simpleDateFormat.format(currentEvent.getCalendar().getTime()) + " Last: " +simpleDateFormat.format(lastEvent.getTime()));
	                				}
	                			}
	                		}
	                		
	                		if(newEvent)
                			{	
	                			Log.i("LocalizaMovilBackgroud", "Notification");
	                			Log.i("LocalizaMovilBackgroud", "Notification: " + event.getTipo());
	                			try
	                			{
	                				Notify(event);
	                			}
	                			catch(Exception ex)
	                			{
	                				Log.e("LocalizaMovilBackgroud", "Exception notifying" + ex.getMessage());
	                			}
                			}
	                	}
	                	catch(Exception ex)
	                	{
	                		Log.e("LocalizaMovilBackgroud", "Excepcion EventPollerWork" + ex.getMessage());
	                	}
	                	
	                    
	                } 
	                catch (Exception e) 
	                {
	                	Log.e("LocalizaMovilBackgroud", "Excepcion EventPollerWork in executeHTTPGet" + e.getMessage());
	                }
	          }
	       }).start();

	}  

  
  /**
   * Builds one notification that opens MapsActivity when tapped. The text is the terminal's name
   * followed by the event parameters.
   */
  private void Notify(Event event)
  {
	
	  
	  Intent	intent= new Intent(this,MapsActivity.class);
	  
	  PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
	  
	  String terminalName = "";
	  // Scans every terminal with no early exit, so the last one whose id matches wins; if none
	  // matches, the name stays empty.
	  for(Terminal terminal: terminalList)
	  {
		  if(terminal.get_id() == event.getIdTerminal() )
			  terminalName = terminal.getNombre();
	  }
	  	
	  Notification noti = new Notification.Builder( getBaseContext() )
	  		  .setContentTitle("Localiza Kid")
	  		  .setContentText(terminalName + ": " + event.getParametros())
	  		  .setSmallIcon(R.drawable.ic_action_about_dark)
	  		.setContentIntent(pIntent)
	  		.setWhen(System.currentTimeMillis()).build();
	  
	  // Falls back to the default ringtone when no default notification sound exists; the third
	  // lookup asks for the notification sound again.
	  Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
	  if(notificationSound == null)
	  {
		  notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		  if(notificationSound == null)
			  notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	  }
	  noti.sound = notificationSound;
	  noti.defaults = noti.defaults | Notification.DEFAULT_VIBRATE;
	  // Plain assignment replaces any flags set by the builder with only these two.
	  noti.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
	  try
	  {
		  int tipo = event.getTipo();
		  // Event types 3 and 4 also get a red LED that blinks 300 ms on and 300 ms off.
		  if(tipo == 3 || tipo == 4)
		  {
			  noti.ledARGB = Color.RED;
			  noti.ledOnMS = 300;
			  noti.ledOffMS = 300;
		  }
	  }
	  catch(Exception ex)
	  {
		  Log.e("LocalizaMovilBackgroud", "Exception setting notification flags" + ex.getMessage());
	  }
	   mManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
	   // A fixed id of 0 means each new notification replaces the one before it.
	   mManager.notify(0, noti);      
  }
  
  /**
   * Resolves the server URL and then downloads the terminal list for the current credentials. The
   * string result, "0" for success or "-1" for failure, is not read by onPostExecute.
   */
  public class DownloadInitialTerminalDataTask extends AsyncTask<String, Void, String> 
  {
	   @Override
	   protected void onPreExecute() 
	   {
		   
	   }

	   @Override
	   protected String doInBackground(String... strings) 
	   {
		   try
		   {
			   mApiManager.getServerURL(user, password);
			   // Runs on a background thread and assigns the shared terminalList that Notify
			   // reads.
			   terminalList = mApiManager.getTerminalList(user, password, getApplicationContext(), null);
			   		   			
			   return "0";
		   }
		   catch(Exception ex)
		   {
			   Log.e("LocalizaMovil", "Excepcion DownloadInitialTerminalDataTask" + ex.getMessage());
			   return "-1";
		   }

	   }

	   @Override
	   protected void onPostExecute(String result) 
	   {
		  
	   }
	  }

  public void BeginDeviceDataDownload()
  {
	  new DownloadInitialTerminalDataTask().execute("","");
  }
 }
