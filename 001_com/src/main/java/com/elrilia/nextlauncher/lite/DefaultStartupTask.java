package com.elrilia.nextlauncher.lite;

import com.elrilia.framework.AppDataManager;
import com.elrilia.framework.StoreScreenController;

public class DefaultStartupTask extends StoreScreenController {
	public DefaultStartupTask(AppDataManager appDataManager) {
        super(appDataManager);
    }

    /**
     * Each pause resets settings through LauncherHelper; resuming does nothing.
     */
    @Override
    public void onPause() {
        LauncherHelper.resetSettings();
	}	
	
	@Override
	public void onResume() {
	}
}
