// Stand-in for the cocos2d-x engine's activity, which is not part of this project: only the
// members that the game's Java side calls. It has no GL thread and no native code.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    public static String s_notificationPayload;

    private GLSurfaceView mGLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLView = new GLSurfaceView(this) {
            // No GL thread here, so a queued event runs at once.
            @Override
            public void queueEvent(Runnable r) {
                // This runs r on the caller's thread before queueEvent returns, whereas Android's
                // GLSurfaceView runs it later on its render thread.
                r.run();
            }
        };
        setContentView(mGLView);
    }

    public GLSurfaceView getGLView() {
        return mGLView;
    }

    // The engine hands the payload to its native code; here it is logged.
    public static void nativeLocalNotificationReceive(String payload) {
        Log.d("cocos2d-x", "nativeLocalNotificationReceive: " + payload);
    }
}
