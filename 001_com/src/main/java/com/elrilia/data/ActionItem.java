/*
 * Plain holder that pairs an Action with its priority, sort order, label and intent action string,
 * plus mutable selected and enabled flags.
 */
package com.elrilia.data;

import android.util.Log;

public class ActionItem {

    public Action action;
    public int priority;
    public int sortOrder;
    public String label;
    public String intentAction;
    public boolean selected = false;
    public boolean enabled = true;

    public ActionItem(Action action, int priority, int sortOrder, String label, String intentAction) {
        // This check only writes a debug log line; the fields are assigned the same way for every
        // input.
        if ("com.evrotia.intent.action.CLEANMASTER".equals(intentAction)) {
            Log.d("dev", "find");
        }
        this.action = action;
        this.priority = priority;
        this.sortOrder = sortOrder;
        this.label = label;
        this.intentAction = intentAction;
    }

}
