/*
 * Thread body that loads the list for the edit layer's current mode, then tells AppLoadHandler to
 * show it. Mode 0 gets the app list from the sort manager with arguments 0 and "ASC"; mode 1
 * copies the stored shortcuts, fills in missing icons and appends one entry per activity that
 * handles the create-shortcut intent. A list that is already non-null is kept, so a later run only
 * sends the message again. The lists are written here and read by the handler once message 100 is
 * handled.
 */
package com.elrilia.nextlauncher.indicator;

import com.elrilia.util.BitmapUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.util.TitleFormatter;

import java.util.ArrayList;
import java.util.List;

class AppLoadThread extends Thread{
    final SmartMenuEditLayer layer;

    AppLoadThread(SmartMenuEditLayer smartMenuEditLayer) {
        this.layer = smartMenuEditLayer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (layer.mode == 0) {
            if (layer.appList == null) {
            	// Loaded once; a non-null appList is reused on later runs.
            	layer.appList = (ArrayList<ShortcutInfo>)AppdrawerSortManager.getInstance().getSortedApps(0, "ASC");
            }
        } else if (layer.mode == 1) {
            if (layer.shortcutList == null) {
                // The ArrayList constructor copies the store's shortcuts, so the create-shortcut
                // entries added below go into this copy only.
                layer.shortcutList = new ArrayList<>(LauncherApplication.getDataManager().getItemStore().getShortcuts());
                for (Object item : layer.shortcutList) {
			ShortcutInfo info = (ShortcutInfo) item;
                    // Stored shortcuts without an icon take theirs from the app icon cache.
                    if (info.getIcon() == null) {
                        info.setIcon(LauncherApplication.getAppIconCache()
                                .getIcon(info));
                    }
                }
                // Each activity that answers ACTION_CREATE_SHORTCUT becomes one extra entry in the
                // list.
                Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                PackageManager pm = layer.mContext
                        .getPackageManager();
                List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
                if (apps != null) {
                    ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
                    for (ResolveInfo info : apps) {
                        ShortcutInfo shortcut = new ShortcutInfo();
                        // Type 5 marks these entries; IconShiftAnimator.refreshMenuFor skips items
                        // of this type.
                        shortcut.itemType = 5;
                        shortcut.title = info.loadLabel(pm)
                                .toString();
                        // Labels are passed through TitleFormatter only when it reports they need
                        // it.
                        if (TitleFormatter.needsFormat(shortcut.title)) {
                            shortcut.title = TitleFormatter.format(shortcut.title);
                        }
                        shortcut.setIcon(BitmapUtils.createIconBitmap(info.loadIcon(pm),
                                GLView.getApplicationContext()));
                        // The entry's intent names that exact activity with the create-shortcut
                        // action, so starting the entry opens that same activity.
                        Intent shortcutIntent = new Intent();
                        shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                        shortcutIntent.setClassName(info.activityInfo.packageName,
                                info.activityInfo.name);
                        shortcut.intent = shortcutIntent;
                        shortcuts.add(shortcut);
                    }
                    layer.shortcutList.addAll(shortcuts);
                }
            }
        }
        // Any still-queued message 100 is removed first so only one finish message is pending.
        layer.handler.removeMessages(100);
        Message msg = layer.handler.obtainMessage();
        msg.what = 100;
        layer.handler.sendMessage(msg);
    }

}
