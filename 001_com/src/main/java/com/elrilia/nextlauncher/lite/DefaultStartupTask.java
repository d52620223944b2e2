/*
 * Screen controller built on the given data manager. On pause it calls
 * LauncherHelper.resetSettings, and on resume it does nothing.
 */
package com.elrilia.nextlauncher.lite;

import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.StoreScreenController;

public class DefaultStartupTask extends StoreScreenController {
	public DefaultStartupTask(LauncherDataManager appDataManager) {
        super(appDataManager);
    }

    @Override
    public void onPause() {
        LauncherHelper.resetSettings();
	}	
	
	@Override
	public void onResume() {
	}
}
