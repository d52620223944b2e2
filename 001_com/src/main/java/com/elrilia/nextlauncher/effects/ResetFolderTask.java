/*
 * Timer task that hides the launcher's folder dialog unless the preview is opening, then clears
 * the preview's closeTimer in either case.
 */
package com.elrilia.nextlauncher.effects;

import com.elrilia.framework.LauncherApplication;

import java.util.TimerTask;

class ResetFolderTask extends TimerTask {
    final FolderOpenEffectPreview preview;

    ResetFolderTask(FolderOpenEffectPreview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        if (!preview.opening) {
            LauncherApplication.getLauncherHost().hideFolderDialog();
        }
        preview.closeTimer = null;
    }
}
