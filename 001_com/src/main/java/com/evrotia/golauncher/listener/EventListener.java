/*
 * Callback that receives an event type, its category and any extra arguments.
 */
package com.evrotia.golauncher.listener;

public interface EventListener {
    public void onEvent(int eventType, int eventCategory, Object... args);
}
