/*
 * Turns a tap on a popup-menu entry into the action for the long-pressed view, then reports a
 * stats event for it. handleMenuItemClick switches on the entry's string resource id and reads the
 * item data from the view's tag. It then either acts directly (app details, uninstall, icon
 * replace) or posts a message through LauncherApplication.sendMessage with the view as the
 * payload. Each branch may set a shared eventId, which is sent once to StatsReporter at the end
 * and only when non-null. Cancel and disperse also run a common tail that resets the multi-select
 * markers before the selection is collapsed or cleared.
 */
package com.elrilia.nextlauncher.scene.popupmenu;

import com.elrilia.util.AppUtils;

import android.content.Context;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;
import com.elrilia.nextlauncher.folder.FolderOpenController;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectController;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.ShortcutHelper;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;

public class PopupMenuActions {

	/**
	 * The view's tag must be the type each branch casts it to (ShortcutInfo, ItemInfo or
	 * UserFolderInfo). fromType only matters for create-folder, where any value other than 1 or 2
	 * posts no message but still reports the event.
	 */
	public static void handleMenuItemClick(Context context, GLView clickedView, int itemStringId, int fromType) {
		// A null view ends the call before any action, reset or report.
		if (clickedView == null) {
			return;
		}

		String eventId = null;
		switch (itemStringId) {
			case R.string.menu_item_app_info:
				eventId = "scr_007";
				ShortcutInfo sc = (ShortcutInfo) clickedView.getTag();
				String pkgName = null;
				// The package name comes from the component name first, then from the launch
				// intent's component. If neither yields one, nothing opens, but scr_007 is still
				// reported.
				if (sc != null && sc.componentName != null) { 
					pkgName = sc.componentName.getPackageName();
				}
				if (pkgName == null) {
					Intent it = sc.intent;
					if (it != null && it.getComponent() != null) {
						pkgName = it.getComponent().getPackageName();
					}
				}
				if (pkgName != null) {
					AppUtils.openAppDetailsSettings(context, pkgName);
				}
				break;
			case R.string.menu_item_rename:
				ItemInfo info = (ItemInfo) clickedView.getTag();
				// itemType 2 gets its own event id, and every other type shares scr_006.
				eventId = (info.itemType == 2) ? "scr_038" : "scr_006";
				LayerManager.getInstance().showInfoLayer(info.title, 307, 1121, 0L, 0);
				break;
			case R.string.menu_item_edit_folder:
				eventId = "scr_033";
				FolderOpenController infoListener = FolderOpenController.getInstance(false);
				// For a folder, the rename layer is shown only while a launcher host exists; the
				// event is reported either way.
				if (LauncherApplication.getLauncherHost() != null) {
					UserFolderInfo folderInfo = (UserFolderInfo) clickedView.getTag();
					LayerManager.getInstance().showInfoLayer(folderInfo.title, 307, 6003, 0L, 0);
				}
				break;
			case R.string.menu_item_delete:
				ItemInfo itemInfo = (ItemInfo) clickedView.getTag();
				if (itemInfo.itemType == 2) {
					eventId = "scr_039";
				} else {
					// For types 6 and 7, the event depends on whether the current multi-selection
					// contains a folder. Every branch posts the same delete message with the view.
					if (itemInfo.itemType == 6 || itemInfo.itemType == 7) {
						eventId = (MultiSelectController.getInstance().containsFolder()) ? "scr_027" : "scr_019";
					} else {
						eventId = "scr_008";
					}
				}
				LauncherApplication.sendMessage(307, null, 1107, 0, new Object[]{clickedView});
				break;
			case R.string.menu_item_uninstall:
				eventId = "scr_009";				
				ShortcutInfo shortcutInfo = (ShortcutInfo) clickedView.getTag();
				if (shortcutInfo != null) {
					ShortcutHelper.uninstall(context, shortcutInfo);
				}
				break;
			case R.string.menu_item_cancel:
				break;
			case R.string.menu_item_create_folder:
				eventId = "scr_015";
				// fromType 1 and 2 send the same message code to different targets.
				if (fromType == 1) {
					LauncherApplication.sendMessage(307, null, 1110, 0, new Object[]{clickedView});
				} else if (fromType == 2) {
					LauncherApplication.sendMessage(306, null, 1110, 0, new Object[]{clickedView});
				}
				break;
			case R.string.menu_item_replace_icon:
				eventId = "scr_002";
				LauncherApplication.getLauncherHost().showIconReplace(clickedView, 307);
				break;
			case R.string.menu_item_disperse:
				ItemInfo item = (ItemInfo) clickedView.getTag();
				// Disperse picks an event only for types 6 and 7, and only when a
				// MultiSelectManager exists. The reset tail below runs regardless of the type.
				if (item.itemType == 6
						|| item.itemType == 7) {
					MultiSelectManager mng = MultiSelectManager.getInstance();
					if (mng != null) {
						if (!mng.isGathered()) {
							eventId = "scr_016";
						} else {
							eventId = "scr_024";
						}
					}
				}
				break;
			case R.string.menu_item_multi_select:
				eventId = "scr_001";
				ItemInfo info1 = (ItemInfo) clickedView.getTag();
				// itemType 2 still enters multi-select and posts the message, but leaves nothing
				// to report.
				if (info1.itemType == 2) {
					eventId = null;
				}
				ToastHelper.show(R.string.multi_select_tips);
				GLModel3DMultiView view = null;
				// Only an IconView or a FolderViewContainerScene is searched for the multmodel
				// child. Any other view skips the marker and goes straight to the message.
				if (clickedView instanceof IconView) {
					IconView scrItemView = (IconView) clickedView;
					view = (GLModel3DMultiView) scrItemView.findViewById(R.id.multmodel);
				} else if (clickedView instanceof FolderViewContainerScene) {
					FolderViewContainerScene folderViewContainerScene = (FolderViewContainerScene) clickedView;
					view = (GLModel3DMultiView) folderViewContainerScene.findViewById(R.id.multmodel);
				}

				if (view != null) {
					// Index 1 marks the model as selected, and its tag points back to the owning
					// view. The reset tail sets index -1 to undo this.
					view.setCurrentIndex(1);
					view.setTag(clickedView);
				}

				LauncherApplication.sendMessage(307, null, 1115, 0, new Object[]{clickedView});
		}

		// cancel and disperse leave multi-select mode: reset the selected views first
		if (itemStringId == R.string.menu_item_cancel || itemStringId == R.string.menu_item_disperse) {
			// Every selected view is searched for its multmodel child, and views without one are
			// skipped. An empty selection goes straight to the collapse or clear.
			ArrayList list = MultiSelectController.getInstance().getSelectedViews();
			for (int index = 0; index < list.size(); index++) {
				GLModel3DMultiView modelView = (GLModel3DMultiView) ((GLView) list.get(index)).findViewById(R.id.multmodel);
				if (modelView != null) {
					modelView.setCurrentIndex(-1);
				}
			}
			// Disperse collapses the selection with an animation start, while cancel clears it.
			if (itemStringId == R.string.menu_item_disperse) {
				MultiSelectController.getInstance().startCollapse();
			} else {
				MultiSelectController.getInstance().clearSelection();
			}
		}

		if (eventId != null) {
			StatsReporter.report(context, eventId, null);
		}
	}
}
