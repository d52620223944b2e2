/*
 * Runnable that acts only when ThemeStoreChecker reports new themes for the scheduled task's
 * context. It then enables the FIRST_THEME_ICON_LIGHT guide setting and sends message code 1155
 * with a one-element null argument array through LauncherApplication.
 */
package com.elrilia.nextlauncher;

import com.elrilia.framework.ModelFlags;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.prefs.GuideSettings;

class FirstThemeIconTask implements Runnable {
		final ScheduleTask task;
	FirstThemeIconTask(ScheduleTask task) {
			super();
			this.task = task;
		}

		public void run() {
			if(ThemeStoreChecker.hasNewThemes(task.context)) {
				// ModelFlags.getModel() picks the route: when false, 1155 goes with first argument
				// 1 and a second message 2019 follows; when true, only 1155 is sent, with 307.
				if(!ModelFlags.getModel()) {
					GuideSettings.getInstance(task.context).enable("FIRST_THEME_ICON_LIGHT");
					Object args[] = new Object[1];
					args[0] = null;
					LauncherApplication.sendMessage(1, this, 1155, 0, args);
					LauncherApplication.sendMessage(26, this, 2019, 0, (Object[])null);
				} else {
					GuideSettings.getInstance(task.context).enable("FIRST_THEME_ICON_LIGHT");
					Object args[] = new Object[1];
					args[0] = null;
					LauncherApplication.sendMessage(307, this, 1155,
							0, args);		
				}
			}
		}
	}
