/*
 * Keeps a lazily created list of distinct listeners and delivers each event to all of them in the
 * order they were added. Every method synchronizes on the dispatcher, so registration changes and
 * deliveries never interleave across threads.
 */
package com.elrilia.data;

import com.evrotia.golauncher.listener.EventListener;

import com.evrotia.golauncher.memory.MemoryUtils;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class EventDispatcher {
	private ArrayList listeners;

	public synchronized void notifyListeners(int type, int what, Object source, Object obj) {
		if (listeners != null) {
			EventListener listener;
			// size() is re-read on each pass, so a listener added during delivery from the same
			// thread (the lock is reentrant) is also called in this round.
			for (int i = 0; i < listeners.size(); i++) {
				listener = (EventListener) listeners.get(i);
				if (listener != null) {
					listener.onEvent(type, what, source, obj);
				}
			}
		}
	}

	public synchronized void addListener(EventListener l) {
		if (l != null) {
			if (listeners == null) {
				listeners = new ArrayList();
			}
			try {
				int index = listeners.indexOf(l);
				if (index < 0) {
					listeners.add(l);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// If the list cannot grow, the listener stays unregistered and a collection is
				// forced.
				MemoryUtils.forceGc();
			}
		}
	}

	public synchronized boolean removeListener(EventListener l) {
		return listeners == null ? false : listeners.remove(l);
	}
}
