/*
 * Keeps a lazily created list of DataListener objects and forwards each change event to them in
 * the order they were added. Every method synchronizes on the registry, so listeners are called
 * while its lock is held.
 */
package com.elrilia.data;

import com.evrotia.golauncher.memory.MemoryUtils;

import java.util.ArrayList;

public class ListenerRegistry {
	private ArrayList listeners;

	public ListenerRegistry() {
	    
	}

	public synchronized void addListener(DataListener datalistener) {
		if (datalistener != null){
			if (listeners == null){
				listeners = new ArrayList();
			}
			try {
				// indexOf compares with equals, so adding an equal listener a second time leaves a
				// single entry.
				if (listeners.indexOf(datalistener) < 0) {
					listeners.add(datalistener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError error) {
			    MemoryUtils.forceGc();
            }
		}
	}

	public synchronized boolean removeListener(DataListener datalistener) {
		// Returns false when nothing has been added yet.
		if (this.listeners == null)
			return false;
		return this.listeners.remove(datalistener);
	}

	public synchronized void notifyListeners(int operation, int resultType, Object body,
			Object params) {
		if (this.listeners != null) {
			// The size is read again on each pass, so a listener that the same thread adds during
			// the loop is also called.
			for (int k = 0; k < this.listeners.size(); k++) {
				DataListener datalistener = (DataListener) this.listeners.get(k);
				if (datalistener != null)
					datalistener.onDataChanged(operation, resultType, body, params);
			}
		}
	}
}
