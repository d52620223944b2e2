/*
 * Callbacks for four activity lifecycle events, each receiving the MonitoredActivity concerned;
 * BackgroundTask registers through addLifecycleListener.
 */
package com.elrilia.nextlauncher.cropimage;

public interface LifecycleListener {

    public void onActivityCreated(MonitoredActivity activity);
    public void onActivityDestroyed(MonitoredActivity activity);
    public void onActivityResumed(MonitoredActivity activity);
    public void onActivityPaused(MonitoredActivity activity);
}
