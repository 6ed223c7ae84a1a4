/*
 * Handles the re-sent notification broadcast while the game is paused by saving the payload in
 * Cocos2dxActivity and posting a status-bar notification.
 */
package localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NotificationGenerator extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("cocos java", "generate notification to top bar");
        String payload = intent.getStringExtra(Utilities.MSG_PAYLOAD);
        String notificationTitle = intent.getStringExtra(Utilities.MSG_TITLE);
        // The payload is stored in a static field before the notification is built, so it is set
        // even if building fails.
        Cocos2dxActivity.s_notificationPayload = payload;
        Utilities.generateNotification(context, notificationTitle, payload);
    }

}
