/*
 * Single-method callback interface with a no-argument onChanged notification.
 */
package com.elrilia.nextlauncher.appdrawer.log;

public interface DrawerListener {
    void onChanged();
}
