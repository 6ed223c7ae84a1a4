/*
 * Receives the alarm broadcast scheduled by Utilities and re-sends its payload and title as a
 * RECEVIVE_MESSAGE_ACTION broadcast. Whichever receiver Utilities currently has registered for
 * that action then handles it.
 */
package localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alromex.google.runwayGirl.Manifest;

public class AlarmReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
    	try
    	{
	    	String payload = intent.getStringExtra(Utilities.MSG_PAYLOAD);
	    	String notificationTitle = intent.getStringExtra(Utilities.MSG_TITLE);
	    	Log.d("cocos java", "received re-boardcast");
	    	Intent returnIntent = new Intent(Utilities.RECEVIVE_MESSAGE_ACTION);
	        returnIntent.putExtra(Utilities.MSG_PAYLOAD, payload);
	        returnIntent.putExtra(Utilities.MSG_TITLE, notificationTitle);
	        returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Limiting the broadcast to this package, together with the permission argument below,
	        // keeps other apps from receiving it.
	        returnIntent.setPackage(context.getPackageName());
	        context.sendBroadcast(returnIntent, Manifest.permission.C2D_MESSAGE);
    	}
    	   	
    	catch(Exception e)
    	{
    		// Any failure is only printed, so a lost alarm leaves no other trace.
    		e.printStackTrace();
    	}
    }   
}
