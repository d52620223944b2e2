/*
 * Handles actions picked from a workspace item's popup menu. onMenuAction resolves the item info
 * from the menu object and runs the matching case. A case may open a shortcut, app details or
 * widget settings, play the upright animation, drive multi-select, or post a message through
 * LauncherApplication for other layers. Most cases also record a statistics key. The
 * gesture-arrange data must be injected before multi-select actions arrive.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.ToastHelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Interpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.folder.FolderOpenController;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.multiselect.GestureArrangeData;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.popupmenu.PopupMenuListener;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.util.AppUtils;
import com.elrilia.util.ShortcutHelper;

import java.util.ArrayList;

public class ShortcutMenuHandler implements PopupMenuListener {
	private Context context;
	/**
	 * Set only through setMultiSelectManager. Cases 115, 117, 118 and 123, and some paths of case
	 * 103, use it without a null check.
	 */
	private GestureArrangeData multiSelectManager;

	public ShortcutMenuHandler(Context context) {
		this.context = context;
	}

	/**
	 * Starts the shortcut only for an IconView tagged with a ShortcutInfo; any other view is
	 * ignored.
	 */
	private void openShortcut(GLView icon) {
		if (icon != null && icon instanceof IconView) {
			ItemInfo info = (ItemInfo) icon.getTag();
			if (info != null && info instanceof ShortcutInfo) {
				ShortcutHelper.startShortcut(context, info);
			}
		}
	}

	/**
	 * Opens the widget's own settings activity in a new task. It passes the widget id, theme,
	 * theme id and type as extras, with setting_entry set to true. When the manager returns no
	 * component, the intent is started without one. Any exception inside the try is caught and
	 * dropped, so nothing else happens.
	 */
	private void openWidgetSettings(LauncherAppWidgetInfo item) {
		if (item == null) {
			return;
		}
		GoWidgetManager mGoWidgetManager = LauncherApplication.getLauncherScreen().getGoWidgetManager();
		GoWidgetBaseInfo info = mGoWidgetManager.getWidgetInfo(item.widgetId);
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName cn = mGoWidgetManager.getComponentName(info);
			if (cn != null) {
				intent.setComponent(cn);
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("setting_entry", true);
			bundle.putInt("gowidget_Id", item.widgetId);
			bundle.putString("gowidget_theme", info.theme);
			bundle.putInt("gowidget_themeid", info.themeId);
			bundle.putInt("gowidget_type", info.type);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Hands the view and its left/top position within its parent to the layer manager's rocker.
	 */
	private void saveIconPosition(GLView anchorView) {
		if (anchorView != null) {
			int[] pos = new int[2];
			pos[0] = anchorView.getLeft();
			pos[1] = anchorView.getTop();
			LayerManager.getInstance().showRocker(anchorView, pos);
		}
	}

	/**
	 * Turns a rotated icon back upright, using the icon's stored angle.
	 */
	private void playRotateAnimation(GLView v) {
		if (v == null) {
			return;
		}
		final ItemInfo info = (ItemInfo) v.getTag();
		float currAngle = info.angle;
		float[] params = new float[] { 0.2f, 0.25f };
		// The angle is zeroed before the animation runs; RotateEndListener writes this value to
		// the store when the set ends.
		info.angle = 0f;
		if (currAngle > 180) {
			currAngle -= 360;
		}
		AnimationSet set = new AnimationSet(false);
		Interpolator l = InterpolatorFactory.getInterpolator(8, 0, params);
		// Angles above 180 were shifted down by 360. For example, 270 becomes -90, which is more
		// than 6 degrees from upright, so the icon spins from 0 to 90 over 450 ms. A near-upright
		// angle such as 3 takes the other branch. There it swings from 87 to -3 in 320 ms, while
		// it scales down from 1.3 and fades in from 0.3 over 140 ms.
		if (Math.abs(currAngle) > 6) {
			RotateAnimation rAnim = new RotateAnimation(0, -currAngle,
					1, 0.5f,
					1, 0.5f);
			rAnim.setInterpolator(l);
			rAnim.setDuration(450);
			set.addAnimation(rAnim);
		} else {
			RotateAnimation rAnim = new RotateAnimation(90 - currAngle,
					-currAngle, 1, 0.5f,
					1, 0.5f);
			rAnim.setInterpolator(new RotateInterpolator(this));
			rAnim.setDuration(320);
			set.addAnimation(rAnim);

			ScaleAnimation sAnim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
					1, 0.5f,
					1, 0.5f);
			sAnim.setDuration(140);
			set.addAnimation(sAnim);

			AlphaAnimation aAnim = new AlphaAnimation(0.3f, 1.0f);
			aAnim.setDuration(140);
			set.addAnimation(aAnim);
		}
		// Fill-after holds the upright final frame until RotateEndListener clears the animation.
		set.setFillAfter(true);
		set.setAnimationListener(new RotateEndListener(this, v, info));
		v.setHasPixelOverlayed(false);
		v.startAnimation(set);
	}

	/**
	 * Takes the package from the item's component name, or else from its intent's component. With
	 * neither, no details screen opens. The view's tag must be a ShortcutInfo.
	 */
	private void openAppDetails(GLView icon) {
		ShortcutInfo item = (ShortcutInfo) icon.getTag();
		String pkg = null;
		if (item != null && item.componentName != null) {
			pkg = item.componentName.getPackageName();
		}
		if (pkg == null) {
			Intent intent = item.intent;
			if (intent != null && intent.getComponent() != null) {
				pkg = intent.getComponent().getPackageName();
			}
		}
		if (pkg != null) {
			AppUtils.showAppDetails(context, pkg);
		}
	}

	@Override
	public void onMenuAction(int action, Object object) {
		ItemInfo info = null;
		if (object != null && object instanceof ItemInfo) {
			info = (ItemInfo) object;
		} else if (object != null) {
			if (info == null && object instanceof GLView) {
				info = (ItemInfo) ((GLView) object).getTag();
			} else if (object instanceof View) {
				info = (ItemInfo) ((View) object).getTag();
			}
		} else {
			return;
		}
		if (info == null) {
			return;
		}

		// Statistics key for the action, left null when nothing is recorded. Some keys are built
		// in pieces: for an IconView in case 102, "scr_0" + "06" gives "scr_006".
		String postfix = null;
		switch (action) {
		case 102:
			postfix = "scr_0";
			if (object instanceof IconView) {
				postfix += "06";
			} else {
				postfix += "38";
			}
			LayerManager.getInstance().showInfoLayer(info.title,
					1, 1121, 0L,
					0);
			break;
		case 103:
			// Item type 7 posts 1124 and cleans up the selection without setting a statistics key.
			if (info.itemType == 7) {
				LauncherApplication
						.sendMessage(1, this,
								1124, 0,
								new Object[] { object });
				multiSelectManager.cleanup();
			} else {
				LauncherApplication
						.sendMessage(1, this,
								1107, 0,
								new Object[] { object });
				if (object instanceof IconView) {
					postfix = "scr_008";
				} else if (object instanceof FolderViewContainer) {
					postfix = "scr_039";
				} else if (object instanceof MultiGatherView) {
					postfix = "scr_0";
					if (!multiSelectManager.isSecondaryMode()) {
						postfix += "19";
					} else {
						postfix += "27";
					}
				}
			}
			break;
		case 104:
			if (object instanceof IconView) {
				postfix = "scr_009";
			}
			openShortcut((GLView) object);
			break;
		case 105:
			LauncherApplication
					.sendMessage(1, this,
							1125, 0,
							new Object[] { object });
			break;
		case 119:
			postfix = "scr_015";
			LauncherApplication
					.sendMessage(1, this,
							1110, 0, new Object[] { object });
			break;
		case 121:
			if (object instanceof IconView) {
				postfix = "scr_003";
			} else {
				postfix = "scr_035";
			}
			saveIconPosition((GLView) object);
			break;
		case 122:
			if (object instanceof IconView) {
				postfix = "scr_004";
			} else {
				postfix = "scr_036";
			}
			playRotateAnimation((GLView) object);
			break;
		case 115: {
			ToastHelper.show(R.string.multi_select_tips);
			// The object must be a GLView with a multmodel child. That child is marked selected
			// (state 1) and tagged with the view. The view is then added to the selection before
			// 1115 is posted with a null view.
			GLModel3DMultiView handle = (GLModel3DMultiView) ((GLView) object)
					.findViewById(R.id.multmodel);
			handle.setSelectState(1);
			handle.setTag(object);
			multiSelectManager.addSelectedView((GLView) object);
			LauncherApplication.sendMessage(1, this,
					1115, 0,
					new Object[] { (View) null });
			if (object instanceof IconView) {
				postfix = "scr_001";
			}
		}
			break;
		case 118:
			postfix = "scr_0";
			if (!multiSelectManager.isSecondaryMode()) {
				postfix += "16";
			} else {
				postfix += "24";
			}

			// Every selected view's model is reset to state -1 before the selection is committed
			// with this view, so no selection mark is left.
			ArrayList<GLView> mMultiSelectViewList = multiSelectManager
					.getSelectedViews();
			for (int i = 0; i < mMultiSelectViewList.size(); i++) {
				GLModel3DMultiView multi = (GLModel3DMultiView) mMultiSelectViewList
						.get(i).findViewById(R.id.multmodel);
				if (multi != null) {
					multi.setSelectState(-1);
				}
			}
			multiSelectManager.commitSelection((GLView) object);
			break;
		case 123:
			ToastHelper.show(R.string.gesture_arrange_tips);
			postfix = "scr_0";
			if (!multiSelectManager.isSecondaryMode()) {
				postfix += "17";
			} else {
				postfix += "25";
			}
			LayerManager.getInstance().showGestureArrange(multiSelectManager);
			break;
		case 117:
			if (info.itemType == 7) {
				LauncherApplication
						.sendMessage(1, this,
								1124, 0,
								new Object[] { object });
				multiSelectManager.cleanup();
			} else {
				postfix = "scr_0";
				if (!multiSelectManager.isSecondaryMode()) {
					postfix += "18";
				} else {
					postfix += "26";
				}
				// Selection marks are cleared the same way as in case 118 before cancelSelection
				// is called.
				ArrayList<GLView> items = multiSelectManager.getSelectedViews();
				for (int i = 0; i < items.size(); i++) {
					GLModel3DMultiView multi = (GLModel3DMultiView) items.get(i)
							.findViewById(R.id.multmodel);
					if (multi != null) {
						multi.setSelectState(-1);
					}
				}
				multiSelectManager.cancelSelection();
			}
			break;
		case 128: {
			if (object instanceof IconView) {
				postfix = "scr_007";
			}
			openAppDetails((GLView) object);
		}
			break;
		case 126:
			if (object instanceof IconView) {
				postfix = "scr_002";
			} else {
				postfix = "scr_034";
			}
			LauncherApplication.getLauncherScreen().showIconReplace(object, 1);
			break;
		case 106: {
			if (info instanceof LauncherAppWidgetInfo) {
				int widgetId = ((LauncherAppWidgetInfo) info).widgetId;
				// Only widget ids that GoWidgetManager reports as its own are posted. The message
				// carries the id as its argument and uses -1 where the other cases pass 1.
				if (GoWidgetManager.isGoWidget(widgetId)) {
					LauncherApplication.sendMessage(-1, this,
							102, widgetId,
							new Object[] { object });
				}
			}
		}
			break;
		case 112: {
			if (info instanceof LauncherAppWidgetInfo) {
				openWidgetSettings((LauncherAppWidgetInfo) info);
			}
		}
			break;
		case 120:
			if (object instanceof IconView) {
				postfix = "scr_005";
			} else {
				postfix = "scr_037";
			}
			// This payload pairs true with the object, unlike the other messages.
			LauncherApplication.sendMessage(1, this, 1128, 0, new Object[]{true, object});
			break;
		case 127: {
			LauncherApplication
					.sendMessage(1, this,
							1139, 0, new Object[] { object });
			break;
		}
		case 114: {
			FolderOpenController option = FolderOpenController
					.getInstance(false);
			if (LauncherApplication.getLauncherScreen() != null) {
				// The info must be a UserFolderInfo, and its id is sent together with the folder
				// open controller. Without a launcher screen no message is sent, but the
				// statistics key is still recorded.
				LauncherApplication.getLauncherScreen()
						.sendMessage(((UserFolderInfo) info).id, 1,
								6003, option);
			}
			postfix = "scr_033";
			break;
		}
		}

		// An upload is scheduled only when the case set a key.
		if (postfix != null) {
			StatisticsUploader.scheduleTask(context, postfix, null);
		}
	}

	public void setMultiSelectManager(GestureArrangeData multiSelectManager) {
		this.multiSelectManager = multiSelectManager;
	}
}
