/*
 * Checks under Robolectric that the package's launch intent opens RunwayGirl with the status bar
 * hidden, and that once the bar is shown again the game hides it after 2000 ms of main-looper
 * time.
 */
package com.alromex.google.runwayGirl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunwayGirlTest {

    @Test
    public void startsFromTheLauncherWithBarsHiddenAndHidesThemAgain() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alromex.google.runwayGirl");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity game = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(RunwayGirl.class, game.getClass());

        View decorView = game.getWindow().getDecorView();
        assertEquals(View.STATUS_BAR_HIDDEN, decorView.getSystemUiVisibility());

        // Clearing the flag alone changes nothing else; dispatching the change passes it to any
        // visibility listener the activity registered.
        decorView.setSystemUiVisibility(0);
        decorView.dispatchSystemUiVisibilityChanged(0);
        // After 1999 ms the flag must still be clear, so the re-hide is not run at once or any
        // earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, decorView.getSystemUiVisibility());
        // One more millisecond reaches 2000 ms, and the re-hide must have run by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.STATUS_BAR_HIDDEN, decorView.getSystemUiVisibility());
    }
}
