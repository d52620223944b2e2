/*
 * Handles the uninstall action for a drawer item. For a ShortcutInfo with a component name, it
 * schedules a statistics event chosen by source, saves the package and time in UninstallRecord,
 * and passes the item to ShortcutHelper.uninstall. Without a component name, it shows a themed
 * failure dialog whose OK button runs UninstallFailListener to drop the item from the drawer.
 * Items that are not ShortcutInfo are ignored.
 */
package com.elrilia.nextlauncher.classic.appdrawer.folder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.OnUninstallListener;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.lite.UninstallRecord;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.util.ShortcutHelper;

/**
 * 卸载条点击事件
 * 
 */
public class UninstallClickHandler implements OnUninstallListener {

	ItemInfo item;
	/**
	 * The one-argument constructor leaves this at 0. Values 1 to 3 pick an event key, and any
	 * other value schedules none.
	 */
	private int source = 0;
	/**
	 * Created once per handler; it reads item back through this handler when clicked.
	 */
	private DialogInterface.OnClickListener failListener = new UninstallFailListener(this);

	public UninstallClickHandler(ItemInfo item) {
		this.item = item;
	}

	public UninstallClickHandler(ItemInfo item, int from) {
		this.item = item;
		this.source = from;
	}

	/**
	 * @see OnUninstallListener#uninstall(Context)
	 */
	@Override
	public void uninstall(Context context) {
		// uninstall
		AppDrawerLog.debug(this.getClass(), "onClick", "Click to uninstall item = " + item);

		if (item instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) item;
			if (info.componentName != null) {
				switch (source) {
				case 1:
					StatisticsUploader.scheduleTask(LauncherApplication.getInstance()
							.getApplicationContext(), "man_005", null);
					break;
				case 2:
					StatisticsUploader.scheduleTask(LauncherApplication.getInstance()
							.getApplicationContext(), "man_025", null);
					break;
				case 3:
					StatisticsUploader.scheduleTask(LauncherApplication.getInstance().getApplicationContext(),
							"sch_004", null);
					break;
				default:
					break;
				}
				// Static fields shared by all handlers, overwritten by each uninstall.
				UninstallRecord.packageName = info.componentName.getPackageName();
				UninstallRecord.uninstallTime = System.currentTimeMillis();

				ShortcutHelper.uninstall(context, item);
			} else {
				// Reached only for a ShortcutInfo without a component name, which is the only type
				// UninstallFailListener can cast.
				String ok = context.getResources().getString(R.string.ok);
				String title = context.getResources().getString(R.string.uninstall_fail_title);
				String message = context.getResources().getString(R.string.uninstall_fail_message);
				ThemedDialogBuilder builder = new ThemedDialogBuilder(context);
				AlertDialog dialog = builder.setTitle(title).setMessage(message)
						.setPositiveButton(ok, failListener).create();
				dialog.show();
			}

		}

	}
}
