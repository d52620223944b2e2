package com.elrilia.nextlauncher.diygesture.logic;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;

/**
 * Load gestures from library and build gesture items asynchronously
 *
 */
class LoadGesturesTask extends AsyncTask<Void, Void, Boolean> {
	
	final DiyGestureManager manager;
	
	LoadGesturesTask(DiyGestureManager dgManager) {
		manager = dgManager;
	}
	
    /**
     * Load gestures from library and build gesture items asynchronously
     */
    @Override
    protected Boolean doInBackground(Void ...params) {
        // Runs off the UI thread. loaded is set last, so isLoaded() turns true only after items
        // are bound and labelled.
        if (manager.library.load()) {
            manager.loadGestures();
            manager.updateItemLabels();
            manager.loaded = true;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Report the load result: close the activity on failure, notify the listener on success
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread. manager.context must be an Activity, because a failed load
        // finishes it.
        if (!result) {
            Toast.makeText(manager.context, manager.context.getResources().getString(R.string.gesture_load_fail),
                Toast.LENGTH_SHORT).show();
            ((Activity) manager.context).finish();
        } else {
            // A listener set after this point is never called; such callers can check isLoaded()
            // instead.
            if (manager.loadListener != null) {
                manager.loadListener.onGesturesLoaded();
            }
        }
    }
}
