/*
 * Delivers an event to every live listener in a list of weak references, so being registered does
 * not stop a listener from being garbage collected. Dispatch runs under a private lock and drops
 * null or cleared references while it iterates.
 */
package com.evrotia.golauncher.listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ListenerDispatcher {

    /**
     * 元素为监听者的WeakReference，已回收的引用在分发时移除
     */
    protected ArrayList listeners;
    private Object lock = new Object();

    public void dispatchEvent(final int eventType, final int eventCateory,
                              final Object... args) {
        synchronized (lock) {
            if (listeners != null) {
                WeakReference ref;
                EventListener listener;
                for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                    ref = (WeakReference) i.next();
                    if (ref != null) {
                        listener = (EventListener) ref.get();
                        if (listener != null) {
                            // Called while the lock is held, so a slow listener delays any other
                            // thread dispatching through this object.
                            listener.onEvent(eventType, eventCateory, args);
                        } else {
                            i.remove();
                        }
                    } else {
                        i.remove();
                    }
                }
            }
        }
    }
}
