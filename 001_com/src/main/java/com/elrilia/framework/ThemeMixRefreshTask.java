package com.elrilia.framework;

class ThemeMixRefreshTask implements Runnable{

	final HostContext host;
	
	ThemeMixRefreshTask(HostContext host){
		this.host = host;
	}
	
	@Override
	public void run() {
		// Skipped entirely while no activity exists. The changed flag is raised before the mix is
		// updated and applied.
		if (LauncherApplication.getLauncherHost().getActivity() != null) {
			if (host.refresh) {
				LauncherApplication.getThemeState().setThemeChanged(true);
			}
			com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance()
					.updateTheme(host.sourceId);
			if (com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance().needsApply()) {
				com.elrilia.nextlauncher.theme.mix.ThemeMixManager.getInstance().apply();
			}
		}
	}

}
