package com.elrilia.framework;

class ThemeMixRefreshTask implements Runnable{

	final PackageChangeTask host;
	
	ThemeMixRefreshTask(PackageChangeTask host){
		this.host = host;
	}
	
	@Override
	public void run() {
		// Skipped entirely while no activity exists. The changed flag is raised before the mix is
		// updated and applied.
		if (LauncherApplication.getLauncherHost().getActivity() != null) {
			if (host.refresh) {
				LauncherApplication.getThemeManager().themeLoader.setNeedReload(true);
			}
			com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance()
					.updateTheme(host.mode);
			if (com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance().needsApply()) {
				com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance().apply();
			}
		}
	}

}
