package com.elrilia.nextlauncher;

import com.elrilia.util.DebugLog;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.a.a.a;

/**
 * Encapsulates the connection to the hotword detection service of Google Search.
 * 注意！SDK version必须大于18，如果是小于此版本在此类中将直接不执行任何动作，
 * 包括binding,service-intent,等操作。
 */
public class HotwordDetector {
    /**
     * Null until set elsewhere; requestDetection skips the remote call while it is null.
     */
    a hotwordService;
    private ServiceConnection connection;
    private final Context context;
    /**
     * Set once detection has been requested, so binding for it happens only once.
     */
    boolean requested;

    /**
     * Tracks if the service bound was called. Convenience flag to avoid double bindings.
     */
    boolean bound;

    /**
     * Flag for the service's availability.  Useful to not repeatedly try to bind to a hotword
     * service that doesn't exist.
     */
    private boolean serviceAvailable = true;

    /**
     *  Hotword detector's status. It's either paused or actively listening for the hotword.
     */
    private boolean enabled = true;


    public HotwordDetector(Context context) {
        this.context = context;
        connection = new HotwordServiceConnection(this);
    }

    /**
     * Checks the current thread is a main thread. Must be called before calling any requests.
     * @throws IllegalStateException if not on main thread.
     */
    private void checkMainThread() {
        // Compares threads, so any non-main caller throws, even one with its own Looper.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Must be called on the main thread.");
        }
    }

    /**
     * Binds to the hotword service unless already bound or known to be unavailable.
     */
    private void bindHotwordService() {
        // bindService returns false when no service matches; storing that stops later attempts,
        // and bound mirrors it.
        if (serviceAvailable  && !bound) {
            Intent intent = new Intent("com.google.android.googlequicksearchbox.HOTWORD_SERVICE")
                    .setPackage("com.google.android.googlequicksearchbox");

            try {
                serviceAvailable = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                bound = serviceAvailable;
            } catch (SecurityException exception) {
                if(DebugLog.isEnabled())
                    DebugLog.logException(HotwordDetector.class, "internalBind", "Can not bind service!", exception);//$NON-NLS-1$
                // A SecurityException marks the service unavailable for the rest of this
                // instance's life.
                serviceAvailable = false;
            }
        } else if (!serviceAvailable) {
            // The connection is dropped once the service is known unavailable; bound stays false,
            // so stop never unbinds it.
            connection = null;
            if(DebugLog.isEnabled())
                DebugLog.warn(HotwordDetector.class, "internalBind", "Hotword service is not available.");//$NON-NLS-1$
        }
    }

    /**
     * requested is set only while enabled and never reset, so this path binds at most once. The
     * remote call still runs on every request with the current enabled value, so disabling is
     * forwarded too.
     */
    final void requestDetection() {
        if (enabled) {
            if (!requested) {
                requested = true;
                if (!bound) {
                    bindHotwordService();
                }
            }
        }
        try {
            if (hotwordService != null) {
                hotwordService.a(context.getPackageName(), enabled);
            }
        } catch (RemoteException exception) {
            DebugLog.logException(HotwordDetector.class, "internalRequestHotword", "requestHotwordDetection - remote call failed", exception);//$NON-NLS-1$
        }
    }

    private boolean isPreKitKat(){
        // Below API level 19 start, stop and setEnabled do nothing at all, not even the
        // main-thread check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if(DebugLog.isEnabled())
                DebugLog.warn(HotwordDetector.class, "isPreKitKatDevice", "Hotword service isn't usable on pre-Kitkat devices");//$NON-NLS-1$
            return true; // google's service only on kikat up
        }
        return false;
    }
    /**
     * Binds to the hotword recognition service in Google Search, if it is present. Must be called
     * on main thread.
     *
     */
    public final void start() {
        if(!isPreKitKat()){
            checkMainThread();
            bindHotwordService();
        }
    }

    /**
     * Unbinds only when bound. requested is not reset, so a later requestDetection will not
     * rebind.
     */
    public final void stop() {
        if(!isPreKitKat()) {
	        if (bound) {
	            checkMainThread();
	            context.unbindService(connection);
	            bound = false;
	        }
        }
    }

    /**
     * Sets the status of the hotword detector i.e. whether it should actively listen for the hotword
     * Must be called on main thread.
     * @param enabled new status of hotword detector.
     */
    public final void setEnabled(boolean enabled) {
        if(!isPreKitKat()) {
            checkMainThread();
            this.enabled = enabled;
            requestDetection();
        }
    }
}
