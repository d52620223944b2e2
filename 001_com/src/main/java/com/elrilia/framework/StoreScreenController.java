/*
 * Base for a controller that hands out its registered callback only while it is not paused. The
 * paused flag and the callbacks reference are guarded by lock. Subclasses supply onPause and
 * onResume, which startLoader and stopLoader call while still holding that lock.
 */
package com.elrilia.framework;

import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class StoreScreenController {
  protected boolean paused = false;

  protected Object lock = new Object();

  public WeakReference callbacks;
  public LauncherDataManager host;

  public StoreScreenController(LauncherDataManager app) {
    host = app;
  }

  /**
   * Clears paused so that checkedCallbacks can return the callback again, then calls onPause
   * inside the lock.
   */
  public void startLoader() {
    synchronized (lock) {
      paused = false;
      onPause();
    }
  }

  /**
   * Sets paused, after which both checked accessors return null, then calls onResume inside the
   * lock.
   */
  public void stopLoader() {
    synchronized (lock) {
      paused = true;
      onResume();
    }
  }

  public void setCallbacks(WeakReference callbacks) {
    this.callbacks = callbacks;
  }

  /**
   * Return a thread-safe view of our callbacks, or null if we are in a paused
   * state.
   */
  public AppCallback checkedCallbacks(AppCallback expect) {
    // A non-null result needs three things: not paused, a reference that has been set, and a
    // referent that is the very object passed as expect. If expect is null and the reference has
    // been cleared, the identity test passes and the second warning is logged instead.
    synchronized (lock) {
      AppCallback rt = null;
      if (paused) {
        rt = null;
      } else if (callbacks == null) {
        rt = null;
      } else {
        rt = (AppCallback) callbacks.get();
        if (rt != expect) {
          Log.w("storescreen", "Callbacks not match");
          rt = null;
        } else if(rt == null) {
          Log.w("storescreen", "no mCallbacks");
          rt = null; 
        }
      }
      return rt;
    }
  }

  /**
   * Same as {@link #checkedCallbacks(AppCallback)} but without taking the lock.
   */
  public AppCallback checkedCallbacksUnlocked(AppCallback expect) {
    AppCallback rt = null;
    if (paused) {
      rt = null;
    } else if (callbacks == null) {
      rt = null;
    } else {
      rt = (AppCallback) callbacks.get();
      if (rt != expect) {
        Log.w("storescreen", "Callbacks not match");
        rt = null;
      } else if(rt == null) {
        Log.w("storescreen", "no mCallbacks");
        rt = null; 
      }
    }
    return rt;
  }

  public abstract void onPause();

  public abstract void onResume();
}
