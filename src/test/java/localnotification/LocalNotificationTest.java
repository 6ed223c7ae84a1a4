/*
 * Drives the private static local-notification methods of Utilities by reflection, much as native
 * code would, and checks what AlarmManager and NotificationManager hold afterwards. Each test
 * starts from a freshly set-up, resumed RunwayGirl. A fired alarm is replayed by sending its
 * PendingIntent and idling the main looper. While the game is resumed, the payload should reach
 * the engine's native entry point, which the stub logs. While it is paused, the payload should
 * instead become a status-bar notification whose tap reopens the game.
 */
package localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alromex.google.runwayGirl.RunwayGirl;

import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Application app;
    private ActivityController<RunwayGirl> game;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so tests begin with the
        // game in the foreground.
        game = Robolectric.buildActivity(RunwayGirl.class).setup();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // The engine reaches these private static methods through JNI.
    private static void callUtilities(String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Only int and String parameters are supported: ("submitLocalNotification", 7, 90,
            // "Come back", "first") looks up (int, int, String, String), and any other signature
            // throws NoSuchMethodException.
            types[i] = args[i] instanceof Integer ? int.class : String.class;
        }
        Method method = Utilities.class.getDeclaredMethod(name, types);
        // Needed because the methods are private; the null receiver below works only because they
        // are static.
        method.setAccessible(true);
        method.invoke(null, args);
    }

    /**
     * Demands exactly one scheduled alarm and sends its PendingIntent as the alarm manager would.
     * Idling the main looper then delivers the broadcast and runs whatever its receiver posts.
     */
    private void fireOnlyAlarm() throws Exception {
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stub logs each payload under tag "cocos2d-x", so a matching line means the payload
     * reached the engine's entry point.
     */
    private static boolean gameReceived(String payload) {
        return ShadowLog.getLogsForTag("cocos2d-x").stream()
                .anyMatch(item -> item.msg.equals("nativeLocalNotificationReceive: " + payload));
    }

    @Test
    public void submitSchedulesOneWakeUpAlarmPerId() throws Exception {
        // Taken before the call, so a 90 s delay must give a trigger time between before + 90000
        // and now + 90000.
        long before = System.currentTimeMillis();
        callUtilities("submitLocalNotification", 7, 90, "Come back", "first");
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 90000
                && alarm.triggerAtTime <= System.currentTimeMillis() + 90000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("first", intent.getStringExtra(Utilities.MSG_PAYLOAD));
        assertEquals("Come back", intent.getStringExtra(Utilities.MSG_TITLE));

        // Submitting id 7 again must replace the alarm rather than add a second one, with the new
        // delay and payload.
        before = System.currentTimeMillis();
        callUtilities("submitLocalNotification", 7, 600, "Come back", "second");
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm = alarms.getScheduledAlarms().get(0);
        assertTrue(alarm.triggerAtTime >= before + 600000);
        assertEquals("second", shadowOf(alarm.operation).getSavedIntent().getStringExtra(Utilities.MSG_PAYLOAD));
    }

    @Test
    public void cancelRemovesOnlyThatIdsAlarm() throws Exception {
        callUtilities("submitLocalNotification", 7, 90, "Come back", "seven");
        callUtilities("submitLocalNotification", 8, 90, "Come back", "eight");
        // Cancelling id 7 must leave id 8 untouched.
        callUtilities("cancelLocalNotification", 7);
        List<ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        // The id is expected as the PendingIntent request code, which is how alarms for different
        // ids are told apart.
        assertEquals(8, shadowOf(left.get(0).operation).getRequestCode());
    }

    @Test
    public void firedAlarmGoesToTheResumedGameNotTheStatusBar() throws Exception {
        callUtilities("submitLocalNotification", 3, 60, "Come back", "in-front");
        fireOnlyAlarm();
        assertTrue(gameReceived("in-front"));
        // While the game is resumed, nothing may be posted to the status bar.
        assertEquals(0, notifications.size());
    }

    @Test
    public void firedAlarmIsPostedWhileInTheBackgroundAndGoesToTheGameAfterResume() throws Exception {
        // Pausing moves the game to the background, which switches delivery to a notification.
        game.pause();
        callUtilities("submitLocalNotification", 3, 60, "Come back", "background");
        fireOnlyAlarm();
        assertFalse(gameReceived("background"));
        // The payload is kept in the engine's static field, to be handed over later.
        assertEquals("background", Cocos2dxActivity.s_notificationPayload);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Runway Girl", shadowOf(notification).getContentTitle().toString());
        assertEquals("Come back", shadowOf(notification).getContentText().toString());
        assertEquals("Come back", notification.tickerText.toString());
        assertEquals(app.getApplicationInfo().icon, notification.icon);
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping should reopen RunwayGirl with the same payload and title extras the alarm
        // carried.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RunwayGirl.class.getName(), tap.getComponent().getClassName());
        assertEquals("background", tap.getStringExtra(Utilities.MSG_PAYLOAD));
        assertEquals("Come back", tap.getStringExtra(Utilities.MSG_TITLE));

        // Clearing the earlier notification lets the size check below count only what this alarm
        // posts.
        game.resume();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        callUtilities("submitLocalNotification", 3, 60, "Come back", "resumed");
        fireOnlyAlarm();
        assertTrue(gameReceived("resumed"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void metaDataThatNamesNoActivityOrIsMissingPostsNothing() {
        // The key is spelled exactly as the test writes it; a class name that doesn't exist must
        // lead to no notification rather than an exception.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("localnotification.RETURN_ACTIVIITY", "no.such.Activity");
        // Called directly, without an alarm, so only the meta-data lookup decides the outcome.
        Utilities.generateNotification(app, "Come back", "payload");
        assertEquals(0, notifications.size());

        // With no meta-data at all, generateNotification must also post nothing and not throw.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        Utilities.generateNotification(app, "Come back", "payload");
        assertEquals(0, notifications.size());
    }
}
