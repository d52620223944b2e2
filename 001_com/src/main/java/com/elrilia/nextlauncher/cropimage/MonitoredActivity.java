/*
 * Forwards create, resume, pause and destroy to each registered LifecycleListener after the
 * Activity's own handling. Each pass iterates over a copy of the list, so a listener may add or
 * remove listeners, itself included, during its callback. Such changes take effect from the next
 * event.
 */
package com.elrilia.nextlauncher.cropimage;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * An activity that tells its lifecycle listeners when it is created, resumed, paused and
 * destroyed.
 */
public class MonitoredActivity extends Activity {
	private final ArrayList listeners = new ArrayList();

	public void addLifecycleListener(LifecycleListener listener) {
		// A listener already in the list is not added twice, so it gets each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLifecycleListener(LifecycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (Object l : new ArrayList(listeners)) {
			((LifecycleListener) l).onActivityCreated(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Object l : new ArrayList(listeners)) {
			((LifecycleListener) l).onActivityDestroyed(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Object l : new ArrayList(listeners)) {
			((LifecycleListener) l).onActivityResumed(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Object l : new ArrayList(listeners)) {
			((LifecycleListener) l).onActivityPaused(this);
		}
	}
}
