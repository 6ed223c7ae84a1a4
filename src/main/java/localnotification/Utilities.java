/*
 * Schedules local notifications through AlarmManager and routes them depending on whether the game
 * is in the foreground. An alarm fires AlarmReceiver, which re-broadcasts RECEVIVE_MESSAGE_ACTION.
 * onResume registers mHandleMessageReceiver, which passes the payload to native code on the GL
 * thread. onPause instead registers NotificationGenerator on the application context, and it posts
 * a status-bar notification. All methods share the static startActivity, so onResume or onPause
 * must run before submit or cancel.
 */
package localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

import com.alromex.google.runwayGirl.Manifest;

public final class Utilities {
	public static final String REGISTERED_ACTION = "notification.REGISTERED_ACTION";
    public static final String UNREGISTERED_ACTION = "notification.UNREGISTERED_ACTION";
    /**
     * The single action that AlarmReceiver sends and that both foreground and background receivers
     * filter on.
     */
    public static final String RECEVIVE_MESSAGE_ACTION = "notification.RECEVIVE_MESSAGE";
    
    public static final String MSG_PAYLOAD = "payload";
    public static final String MSG_TITLE = "title";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    
    /**
     * Both fields are overwritten from manifest meta-data on each generateNotification call.
     */
    public static String RETURN_ACTIVIITY = "";
    public static int ICON_ID = 0;
    
    /**
     * Stays 0 in the shown code, so each posted notification replaces the previous one with the
     * same ID.
     */
    private static int notificationID = 0;
    
    /**
     * Set on every resume and pause, and dereferenced by the receiver and the scheduling methods.
     */
    public static Cocos2dxActivity startActivity = null;
    /**
     * One shared instance, so the object unregistered in onResume is the same one registered in
     * onPause.
     */
    private static final NotificationGenerator notifyGen = new NotificationGenerator();
    
    private static final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            final String payload = intent.getExtras().getString(Utilities.MSG_PAYLOAD);
            // queueEvent runs the native callback on the GL renderer thread rather than the main
            // thread.
            startActivity.getGLView().queueEvent(new Runnable() {
				
				@Override
				public void run() {
					Cocos2dxActivity.nativeLocalNotificationReceive(payload);
					
				}
			});
        }
    };
    
    public static void onResume(Cocos2dxActivity activity){
    	startActivity = activity;
    	 try {
    		 startActivity.registerReceiver(mHandleMessageReceiver, new IntentFilter(Utilities.RECEVIVE_MESSAGE_ACTION), Manifest.permission.C2D_MESSAGE, null);
    	 	 // On the first resume notifyGen was never registered, so this throws. Registration
    	 	 // has already happened by then, and the catch keeps it.
    	 	 startActivity.getApplicationContext().unregisterReceiver(notifyGen);
         } catch (IllegalArgumentException ex ) {
         	Log.e("cocos java", ex.getMessage());
         }
    }
    
    public static void onPause(Cocos2dxActivity activity){
    	startActivity = activity;
        // Registered on the application context rather than the activity, so it keeps receiving
        // after the activity is paused.
        startActivity.getApplicationContext().registerReceiver(notifyGen, new IntentFilter(Utilities.RECEVIVE_MESSAGE_ACTION), Manifest.permission.C2D_MESSAGE, null);
        try {
        	startActivity.unregisterReceiver(mHandleMessageReceiver);
        } catch (IllegalArgumentException ex ) {
        	Log.e("cocos java", ex.getMessage());
        }
    }
    
	@SuppressWarnings("static-access")
	private static void submitLocalNotification(final int _notificationID, final int delayInSecond, final String title, final String payload){
		Log.d("cocos java", "submitLocalNotification called");
		// Posting to the UI thread lets callers on any thread, such as the game or GL thread,
		// schedule alarms.
		startActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Calendar cal = Calendar.getInstance();
				// For example, a delayInSecond of 60 sets the alarm one minute after now.
				cal.add(Calendar.SECOND, delayInSecond);
				Intent intent = new Intent(startActivity.getApplicationContext(), AlarmReceiver.class);

				intent.putExtra(MSG_PAYLOAD, payload);
				intent.putExtra(MSG_TITLE, title);
				// The request code is the notification ID, so scheduling the same ID again reuses
				// this PendingIntent with the new extras.
				PendingIntent sender = PendingIntent.getBroadcast(startActivity, _notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager)startActivity.getSystemService(startActivity.ALARM_SERVICE);
				// Cancelling first ensures only one alarm exists per ID.
				am.cancel(sender);
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			}
		});
	}
	
	@SuppressWarnings("static-access")
	private static void cancelLocalNotification(final int _notificationID){
		startActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(startActivity.getApplicationContext(), AlarmReceiver.class);
				// PendingIntent matching ignores extras, so this intent matches the one from
				// submitLocalNotification for the same ID.
				PendingIntent sender = PendingIntent.getBroadcast(startActivity, _notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);			
				AlarmManager am = (AlarmManager)startActivity.getSystemService(startActivity.ALARM_SERVICE);
				am.cancel(sender);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public static void generateNotification(Context context, String notifycationTitle, String payload) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            RETURN_ACTIVIITY = bundle.getString("localnotification.RETURN_ACTIVIITY");
            // getInt returns 0 when the key is absent.
            ICON_ID = bundle.getInt("localnotification.icon");
        } catch (PackageManager.NameNotFoundException e) {
        	Log.e("cocos java","Failed to load meta-data, NameNotFound: " + e.getMessage());
        	return;
        } catch (NullPointerException e) {
        	Log.e("cocos java","Failed to load meta-data, NullPointer: " + e.getMessage());
        	return;
        }
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(startActivity.NOTIFICATION_SERVICE);
        Notification notification = new Notification(ICON_ID, notifycationTitle, when);
        // The app_name string becomes the notification's headline, and the passed title becomes
        // its ticker and body.
        int stringID = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        String title = context.getString(stringID);
        
        Class<?> myApp;
        try {
            myApp = Class.forName(RETURN_ACTIVIITY);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        
        Intent notificationIntent = new Intent(context, myApp);
        notificationIntent.putExtra(MSG_PAYLOAD, payload);
        notificationIntent.putExtra(MSG_TITLE, notifycationTitle);
        // An existing instance of the target activity is brought to the front and receives the
        // intent, instead of a new instance being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // CANCEL_CURRENT drops any earlier PendingIntent with the same ID, so the tap delivers
        // only the latest extras.
        PendingIntent intent = PendingIntent.getActivity(context, notificationID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(context, title, notifycationTitle, intent);
        // Removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationID, notification);
    }
    
}
