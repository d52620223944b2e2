/*
 * Posted 500 ms after the rename dialog's show animation ends, it turns back on the host input
 * that onAnimationEnd switched off.
 */
package com.elrilia.nextlauncher;

import com.elrilia.framework.LauncherApplication;

class ShowKeyboardTask implements Runnable {
		final RenameFolderDialog dialog;

		ShowKeyboardTask(RenameFolderDialog dialog) {
			super();
			this.dialog = dialog;
		}

		public void run() {
			LauncherApplication.getLauncherHost().setInputEnabled(true);
		}
	}
