/*
 * Game activity that loads the native "game" library, keeps the system bars dimmed or hidden, and
 * hands lifecycle changes to the local notification helper. On Honeycomb and later it applies the
 * bar flags in onCreate. Whenever the bars become fully visible again, it reapplies them two
 * seconds later. onResume and onPause pass this activity to Utilities, which swaps which receiver
 * handles notification broadcasts.
 */
package com.alromex.google.runwayGirl;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import localnotification.Utilities;

import muneris.MunerisCocosActivity;

public class RunwayGirl extends MunerisCocosActivity {
	
    static {
    	// Runs once when the class loads, so native code is available before any instance is
    	// created.
    	System.loadLibrary("game");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	// The decor view visibility calls and listener exist only from Honeycomb on, so older
    	// devices skip them.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    		View decorView = getWindow().getDecorView();
    		applyVisibility(decorView);
    		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				
				public void onSystemUiVisibilityChange(int visibility) {
					
					// system bars became visible again: hide them after a short delay
					if(visibility == View.SYSTEM_UI_FLAG_VISIBLE){
						// A Handler built here binds to the current thread's looper, so the
						// delayed task runs on the UI thread like the listener.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							public void run() {
								View decorView = getWindow().getDecorView();
								applyVisibility(decorView);
								
							}
						}, 2000);
					}
					
				}
			});
    	}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("cocos java", "onResume");
        Utilities.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("cocos java", "onPause");
        Utilities.onPause(this);
    }
    
    @SuppressLint("NewApi") 
    private void applyVisibility(View decorView) {
    	// Each call replaces the whole flag set, so only the flag applied in the branch below
    	// stays in effect.
    	decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	    }else{
	    	decorView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
	    }
    }
    
}
