package com.elrilia.framework;

class ThemeMixRefreshTask implements Runnable{

	final PackageChangeTask host;
	
	ThemeMixRefreshTask(PackageChangeTask host){
		this.host = host;
	}
	
	@Override
	public void run() {
		// Skipped entirely while no activity exists. The theme list is reloaded before the mix is
		// updated and applied.
		if (LauncherApplication.getLauncherHost().getActivity() != null) {
			if (host.themeChanged) {
				LauncherApplication.getThemeScanner().getThemesRefreshed(true);
			}
			com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance()
					.applyThemeSelections(host.mode);
			if (com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance().isAttached()) {
				com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance().refresh();
			}
		}
	}

}
