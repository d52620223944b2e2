/*
 * Collects shortcut items into batches for a weakly held DataChangeListener: callers add items
 * until addItem reports the batch full, then run the task, whose first delivery replaces the
 * listener's items while later ones append.
 */
package com.elrilia.framework;

import com.elrilia.data.ShortcutInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShortcutBatch implements Runnable {
	
	ShortcutBatch(WeakReference weakreference, int i, boolean flag) {
		firstFlush = true;
		targetRef = weakreference;
		batchSize = i;
		firstFlush = flag;
		pending = new ArrayList(batchSize);
	}
	
    boolean addItem(ShortcutInfo pc) {
        pending.add(pc);
        // A batch size of 0 never reports full; with size 3, the third add returns true.
        return batchSize != 0 && pending.size() >= batchSize;
    }
    
    @Override
    public void run() {
        DataChangeListener dc = targetRef != null ? (DataChangeListener) targetRef.get() : null;
        if (dc != null) {
	        if (firstFlush) {
	        	dc.replaceItems(pending, false, false);
	        	firstFlush = false;
	        } else {
	        	dc.addItems(pending, false, false);
	        }
	        // Cleared only when the listener is still reachable, so items keep piling up once it
	        // has been collected.
	        pending.clear();
        }
    }
    
    ArrayList pending;
    WeakReference targetRef;
    private int batchSize;
    private boolean firstFlush = true;
}
