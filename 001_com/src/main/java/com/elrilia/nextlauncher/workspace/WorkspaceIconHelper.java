/*
 * Updates the launcher's desktop icons by walking a two-level view tree: a container whose
 * children are screen layouts, whose children are item views tagged with ShortcutInfo,
 * UserFolderInfo or LauncherAppWidgetInfo. Badge numbers live in one static map shared by the put,
 * apply and clear methods, so a stored count reaches icons only when a put call walks the screens
 * or applyBadgeCount is called for one icon. Package install and removal paths rebuild or rebind
 * shortcut items and mirror the change into WorkspaceStore. They forward folder changes either
 * straight to the folder view or, when that folder is open in layer 6, as a message. The refresh
 * methods reload bitmaps, install and new marks and title styling in place, and shortcuts still in
 * icon state 6 are wrapped in IconHolder entries and handed to LauncherApplication.postTask as one
 * ShortcutTask.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.FolderInfo;
import com.elrilia.data.GestureShortcutManager;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.folder.FolderView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.folder.UserFolderDialog;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.plugin.notification.NotificationAppMatcher;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.UserFolderDialogScene;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.WidgetAnimationFactory;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.theme.NextThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static and no instance is created, so state survives between calls only through
 * badgeCounts.
 */
public class WorkspaceIconHelper {

	/**
	 * Maps a string key to an Integer badge count. applyBadgeCount reads the keys "1", "2", "3",
	 * "4" and "101" for the notification categories, and compares any other key with an icon's
	 * package name. The map stays null until the first put, and clearBadgeCounts returns it to
	 * null.
	 */
	private static HashMap badgeCounts;

	/**
	 * Stores the count under key, then recomputes the badge of every IconView on every screen so
	 * the new value shows at once. A package-name key affects only icons that match no category.
	 */
	public static void setBadgeCountForKey(String key, int badgeCount,
			GLViewGroup viewGroup) {
		if (badgeCounts == null) {
			badgeCounts = new HashMap();
		}
		// A repeated key overwrites the earlier count; the map keeps one value per key.
		badgeCounts.put(key, badgeCount);
		int screenCount = viewGroup.getChildCount();
		for (int i = 0; i <= screenCount; i++) {
			GLViewGroup cellLayout = (GLViewGroup) viewGroup.getChildAt(i);
			if (cellLayout != null) {
				int childCount = cellLayout.getChildCount();
				for (int j = 0; j < childCount; j++) {
					if (cellLayout.getChildAt(j) instanceof IconView) {
						IconView icon = (IconView) cellLayout.getChildAt(j);
						Object tag = icon.getTag();
						// Each IconView is taken to carry a ShortcutInfo tag and to hold the model
						// view under R.id.model, which receives the badge.
						GLModel3DView iconBase = (GLModel3DView) icon
								.findViewById(R.id.model);
						applyBadgeCount(viewGroup.getContext(), iconBase,
								(ShortcutInfo) tag);
					}
				}
			}
		}
	}

	/**
	 * Same walk as setBadgeCountForKey, but the key is the decimal text of componentId.
	 * putBadgeCount(3, 7, ws) stores "3" → 7, which applyBadgeCount then shows on icons the
	 * matcher classifies as email apps.
	 */
	public static void putBadgeCount(int componentId, int badgeCount,
			GLViewGroup viewGroup) {
		if (badgeCounts == null) {
			badgeCounts = new HashMap();
		}
		badgeCounts.put(String.valueOf(componentId), badgeCount);
		int screenCount = viewGroup.getChildCount();
		for (int i = 0; i <= screenCount; i++) {
			GLViewGroup cellLayout = (GLViewGroup) viewGroup.getChildAt(i);
			if (cellLayout != null) {
				int childCount = cellLayout.getChildCount();
				for (int j = 0; j < childCount; j++) {
					if (cellLayout.getChildAt(j) instanceof IconView) {
						IconView icon = (IconView) cellLayout.getChildAt(j);
						Object tag = icon.getTag();
						GLModel3DView iconBase = (GLModel3DView) icon
								.findViewById(R.id.model);
						applyBadgeCount(viewGroup.getContext(), iconBase,
								(ShortcutInfo) tag);
					}
				}
			}
		}
	}
	/**
	  * Looks up the badge count of an icon: the notification plugin's app
	  * categories are matched first, then the package name of the icon.
	  */
	public static void applyBadgeCount(Context context,
			GLModel3DView iconBase, ShortcutInfo info) {
		// Before any count is stored the map is null, and the icon's current badge is left
		// untouched.
		if (badgeCounts == null) {
			return;
		}
		// Starts at 0 so that an icon matching no category and no stored package gets its badge
		// cleared.
		Integer count = 0;
		// The checks run in a fixed order and the first match wins, so a message app never
		// consults its package key. Example: with {"2"=5, "com.a"=3}, an SMS app shows 5, while a
		// plain app of package com.a shows 3.
		if (NotificationAppMatcher.isMessageApp(context, info)) {
			count = (Integer) badgeCounts
					.get(String.valueOf(1));
		} else if (NotificationAppMatcher
				.isSmsApp(context, info)) {
			count = (Integer) badgeCounts.get(String
					.valueOf(2));
		} else if (NotificationAppMatcher
				.isEmailApp(context, info)) {
			count = (Integer) badgeCounts.get(String
					.valueOf(3));
		} else if (NotificationAppMatcher
				.isCallApp(context, info)) {
			count = (Integer) badgeCounts.get(String
					.valueOf(4));
		} else if (NotificationAppMatcher
				.isAlarmApp(context, info)) {
			count = (Integer) badgeCounts.get(String
					.valueOf(101));
		} else if (info.componentName != null
				&& badgeCounts.containsKey(info.componentName.getPackageName())) {
			count = (Integer) badgeCounts.get(info.componentName.getPackageName());
		}
		// A category that matched but has no stored count gives null from the map, which is shown
		// as 0.
		iconBase.setBadgeCount(count == null ? 0 : count);
	}
	/**
	 * After this call applyBadgeCount returns early, so icons keep whatever badge they last showed
	 * until a new count is put.
	 */
	public static void clearBadgeCounts() {
		if (badgeCounts != null) {
			badgeCounts.clear();
			badgeCounts = null;
		}
	}

	/**
	 * Plays the exit animation on the GLWidgetView kept as a tag on itemView. The listener
	 * receives the view group, that holder and cellView, and it is attached before start so it
	 * sees the whole animation.
	 */
	public static void animateWidgetRemoval(View itemView, View cellView,
			GLViewGroup viewGroup) {
		GLWidgetView holder = (GLWidgetView) itemView
				.getTag(R.id.tag_glwidgetview);
		Animation anim = WidgetAnimationFactory.createWidgetAnimation(false);
		anim.setAnimationListener(new WidgetRemoveAnimListener(viewGroup,
				holder, cellView));
		holder.startAnimation(anim);
	}

	/**
	 * Same as animateWidgetRemoval, but uses WidgetFadeOutAnimListener, which gets no cell view.
	 */
	public static void animateWidgetFadeOut(View itemView,
			GLViewGroup viewGroup) {
		GLWidgetView holder = (GLWidgetView) itemView
				.getTag(R.id.tag_glwidgetview);
		Animation anim = WidgetAnimationFactory.createWidgetAnimation(false);
		anim.setAnimationListener(new WidgetFadeOutAnimListener(viewGroup,
				holder));
		holder.startAnimation(anim);
	}

	/**
	 * Replaces shortcuts tied to packageName by their intent action with shortcuts that launch the
	 * package's first launcher activity, on screens and in one folder. It also swaps a matching GO
	 * widget's ImageView for the drawable named after its preview with a "_dark" suffix.
	 */
	public static void updateShortcutsForPackage(String packageName,
			GLViewGroup viewGroup) {
		// A null name, or a name containing any of these substrings, makes the whole method do
		// nothing.
		if (packageName == null
				|| packageName.contains("com.elrilia.nextlauncher.theme")
				|| packageName.contains("com.elrilia.nextlauncher.langpack")
				|| packageName.contains("com.elrilia.nextlauncher.widget")
				|| packageName.contains("com.elrilia.nextlauncher.liverpaper")
				|| packageName.contains("com.gau.go.launcherex.theme")) {
			return;
		}

		Context context = viewGroup.getContext();
		UserFolderInfo subItemTmp = null;

		// Only one folder entry is tracked. If several folder items match, the last one scanned
		// wins and the others keep their old intent.
		int folderItemIndex = -1;
		ArrayList subIcons = new ArrayList();
		GLView sourceWidgetItem = null;
		GoWidgetManager goWidgetManager = GoWidgetManager.getInstance();
		ArrayList allDesktopItemViews = collectChildViews(viewGroup);
		// All views are collected first, so the removals and additions further down do not disturb
		// this scan.
		for (GLView view : (ArrayList<GLView>) allDesktopItemViews) {
			ItemInfo info = (ItemInfo) view.getTag();
			if (info instanceof ShortcutInfo) {
				Intent intent = ((ShortcutInfo) info).intent;
				if (intent != null) {
					String action = intent.getAction();
					// Desktop shortcuts are matched on their intent action, not on their
					// component.
					if (com.elrilia.nextlauncher.IntentUtils.matchesPackage(action, packageName)) {
						subIcons.add(view);
					}
				}
			} else if (info instanceof LauncherAppWidgetInfo) {
				GoWidgetBaseInfo widgetInfo = goWidgetManager.getWidgetInfo(
						((LauncherAppWidgetInfo) info).widgetId);
				if (widgetInfo != null && packageName.equals(widgetInfo.packageName)) {
					// If several widgets belong to the package, only the last one found is
					// updated.
					sourceWidgetItem = view;
				}
			} else if (info instanceof UserFolderInfo) {
				UserFolderInfo ufi = (UserFolderInfo) info;
				int count = ufi.contents.size();
				for (int i = 0; i < count; i++) {
					ShortcutInfo shortcutInfo = ufi.contents
							.get(i);
					Intent intent = shortcutInfo.intent;
					if (intent != null) {
						String action = intent.getAction();
						String actionPackage = com.elrilia.nextlauncher.lite.LiteShortcutHelper
								.getPackageByAction(action);
						if (actionPackage != null && actionPackage.equals(packageName)) {
							subItemTmp = ufi;
							folderItemIndex = i;
						}
					}
				}
			}
		}

		if (sourceWidgetItem != null) {
			ItemInfo info = (ItemInfo) sourceWidgetItem.getTag();
			if (info instanceof LauncherAppWidgetInfo) {
				LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) info;
				GoWidgetBaseInfo widgetInfo = goWidgetManager.getWidgetInfo(launcherAppWidgetInfo.widgetId);
				View widget = launcherAppWidgetInfo.getHostView();
				if (widget instanceof ImageView) {
					ImageView mageView = (ImageView) widget;
					Resources resources = context.getResources();
					// getResourceName returns the full package:type/entry form, so getIdentifier
					// can resolve the suffixed name without a package argument; an entry named
					// preview becomes preview_dark. A result of 0 means no such drawable, and the
					// image stays as it was.
					String name = resources.getResourceName(widgetInfo.previewResId);
					String darkImageName = name + "_dark";
					int resId = resources.getIdentifier(darkImageName, "drawable", null);
					if (resId > 0) {
						mageView.setImageResource(resId);
					}
				}
			}
		}

		if (subIcons != null) {
			for (GLView view : (ArrayList<GLView>) subIcons) {
				if (view == null) {
					continue;
				}
				Object object = view.getTag();
				if (object == null) {
					continue;
				}
				// In the lite build, recommended shortcuts are left as they are.
				if (com.elrilia.nextlauncher.lite.LiteConfig.isLiteVersion
						&& object instanceof ShortcutInfo
						&& (((ShortcutInfo) object).intent != null 
							&& com.elrilia.nextlauncher.lite.LiteShortcutHelper.isRecommendShortcut((ShortcutInfo)object))) {
						continue;
				}

				ItemInfo info = (ItemInfo) object;
				// Asks the package manager for the package's launcher activities; only the first
				// one returned is used.
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(packageName);
				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
						intent, 0);

				// No launcher activity, no activity info or no class name ends the whole method,
				// so the folder replacement and the lite hook below are skipped as well.
				if (list == null || list.size() <= 0) {
					return;
				}
				ResolveInfo resolveInfo = list.get(0);
				if (resolveInfo == null || resolveInfo.activityInfo == null) {
					return;
				}
				String name = resolveInfo.activityInfo.name;
				if (name == null) {
					return;
				}

				ComponentName componentName = new ComponentName(packageName, name);
				// Only items of type 1 are rebuilt; any other item in subIcons is left unchanged.
				if (componentName != null && info.itemType == 1) {
					// The replacement copies the old item's folder, span and cell, so it is placed
					// where the old icon was.
					ShortcutInfo shortcutInfo = new ShortcutInfo();
					shortcutInfo.itemType = 1;
					shortcutInfo.setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK);
					shortcutInfo.folderId = info.folderId;
					shortcutInfo.spanX = info.spanX;
					shortcutInfo.spanY = info.spanY;
					shortcutInfo.cellX = info.cellX;
					shortcutInfo.cellY = info.cellY;

					LauncherApplication.getDataManager().reloadIcon(shortcutInfo);
						
					GLViewGroup cellLayout = (GLViewGroup) view.getGLParent();
					// Finds the index of the icon's screen among the first getScreenCount
					// children; an icon on the third screen gives 2. When no screen matches, i
					// ends equal to screenCount and is reset to 0. The same happens when viewGroup
					// is neither a Workspace nor a WorkspaceScene, because screenCount then stays
					// 0.
					int screenCount = 0;
					if (viewGroup instanceof Workspace) {
						screenCount = ((Workspace)viewGroup).getScreenCount();
					} else if (viewGroup instanceof WorkspaceScene) {
						screenCount = ((WorkspaceScene)viewGroup).getScreenCount();
					}
					int i = 0;
					for (; i < screenCount; i++) {
							if (viewGroup.getChildAt(i) != null
									&& viewGroup.getChildAt(i) == cellLayout) {
								break;
							}
					}
					i = i == screenCount ? 0 : i;

					// The old item's store entry and view are removed first. Then the new item is
					// added to the view tree and recorded in the store at screen i and its copied
					// cell.
					if (cellLayout != null) {
						WorkspaceStore store = LauncherApplication
								.getDataManager().getWorkspaceStore();
						store.removeItemFromWorkspace(info);
						cellLayout.removeView(view);
						if (viewGroup instanceof Workspace) {
							((Workspace) viewGroup).addItem(shortcutInfo, true, null, true);
						} else if (viewGroup instanceof WorkspaceScene) {
							((WorkspaceScene) viewGroup).addItem(shortcutInfo, true, null, true);
						}
						store.addItemToScreen(shortcutInfo, i,
								shortcutInfo.cellX, shortcutInfo.cellY);
					}
				}
			}
		}

		// The folder entry is replaced in place at the same index, and the folder is written back
		// through the store. The new shortcut is then passed to the launcher host's replaceItems
		// as a one-element list.
		if (subItemTmp != null && folderItemIndex != -1) {
			ShortcutInfo info = subItemTmp.contents
					.get(folderItemIndex);
			if (info != null) {
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(packageName);
				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
						0);
				if (list == null || list.size() <= 0) {
					return;
				}

				ResolveInfo resolveInfo = list.get(0);
				if (resolveInfo == null || resolveInfo.activityInfo == null) {
					return;
				}
				String name = resolveInfo.activityInfo.name;
				if (name == null) {
					return;
				}

				ComponentName componentName = new ComponentName(packageName, name);
				if (componentName != null) {
					ShortcutInfo shortcutInfo = new ShortcutInfo();
					shortcutInfo.itemType = 1;
					shortcutInfo.setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK);
					shortcutInfo.folderId = info.folderId;
					shortcutInfo.spanX = info.spanX;
					shortcutInfo.spanY = info.spanY;		
					shortcutInfo.cellX = info.cellX;
					shortcutInfo.cellY = info.cellY;
					
					LauncherApplication.getDataManager().reloadIcon(shortcutInfo);
					subItemTmp.contents.set(folderItemIndex, shortcutInfo);
					LauncherApplication.getDataManager().getWorkspaceStore().addItemsToFolder(subItemTmp, null);
					com.elrilia.framework.DataChangeListener launcher = (com.elrilia.framework.DataChangeListener) LauncherApplication
							.getLauncherHost();
					ArrayList sc = new ArrayList();
					sc.add(shortcutInfo);
					launcher.replaceItems(sc, false, false);
				}
			}
		}
		// Reached only when none of the early returns above fired.
		if (com.elrilia.nextlauncher.lite.LiteConfig.isLiteVersion) {
			com.elrilia.nextlauncher.lite.LiteShortcutHelper.onAppInstalled(context,
					packageName);
		}
	}

	/**
	 * Rebinds desktop and folder shortcuts to package entries that were added or removed. When
	 * updateComponentName is false, shortcuts is first filtered down to entries whose package
	 * matches a stored workspace item; when it is true, the list is used as given.
	 */
	public static void bindShortcutsToPackages(ArrayList shortcuts,
			boolean updateComponentName, WorkspaceStore mLauncherBase,
			GLViewGroup viewGroup, boolean isAdd) {
		if (shortcuts == null || shortcuts.size() < 1) {
			return;
		}

		ArrayList newShortcuts = null;
		if (!updateComponentName) {
			newShortcuts = new ArrayList();
			List allDesktopItemViews = mLauncherBase.getWorkspaceItems();
			for (ShortcutInfo targetInfo : (ArrayList<ShortcutInfo>) shortcuts) {
				ComponentName targetComponentName = targetInfo.intent
						.getComponent();
				if (targetComponentName == null) {
					continue;
				}
				String pkgName = targetComponentName.getPackageName();
				for (ItemInfo sourceInfo : (List<ItemInfo>) allDesktopItemViews) {
					if (sourceInfo instanceof ShortcutInfo) {
						ShortcutInfo shortcutSourceInfo = (ShortcutInfo) sourceInfo;
						// When adding, desktop shortcuts that are already available cannot match,
						// so only unavailable ones select a target. When removing, any desktop
						// shortcut may match.
						if (isAdd && shortcutSourceInfo.available) {
							continue;
						}
						ComponentName sourceCompoentName = shortcutSourceInfo.intent
								.getComponent();
						if (sourceCompoentName == null) {
							continue;
						}
						if (sourceCompoentName.getPackageName()
								.equals(pkgName)) {
							newShortcuts.add(targetInfo);
							// One matching source is enough; the break stops the scan for this
							// target so it is added at most once.
							break;
						}
					} else if (sourceInfo instanceof UserFolderInfo) {
						UserFolderInfo targetFolderInfo = (UserFolderInfo) sourceInfo;
						ArrayList subIcons = targetFolderInfo.contents;
						if (subIcons != null && subIcons.size() > 0) {
							boolean bindTarget = false;
							for (Object subItem : subIcons) {
								ShortcutInfo shortcutSourceInfo = (ShortcutInfo) subItem;
								// Folder items must be unavailable to match, whether adding or
								// removing.
								if (shortcutSourceInfo.available) {
									continue;
								}
								ComponentName sourceCompoentName = shortcutSourceInfo.intent
										.getComponent();
								if (sourceCompoentName == null) {
									continue;
								}
								if (sourceCompoentName
										.getPackageName().equals(
												pkgName)) {
									bindTarget = true;
									break;
								}
							}
							if (bindTarget) {
								newShortcuts.add(targetInfo);
								break;
							}
						}
					}
				}
			}
		} else {
			newShortcuts = shortcuts;
		}

		// Nothing matched, so no view is touched.
		if (newShortcuts.size() == 0) {
			return;
		}

		int screenCount = viewGroup.getChildCount();
		// Layer 6 is cast to the scene dialog or the plain folder dialog, as ModelFlags.getModel()
		// decides below.
		GLView dialog = LauncherApplication.getLauncherHost()
				.getLayer(6);

		for (int i = 0; i < screenCount; i++) {
			GLViewGroup cellLayout = (GLViewGroup) viewGroup.getChildAt(i);
			int count = cellLayout.getChildCount();
			for (int j = 0; j < count; j++) {
				GLView view = cellLayout.getChildAt(j);
				if (view != null) {
					Object tag = view.getTag();
					if (tag instanceof ShortcutInfo) {
						// package icon
						ShortcutInfo info = (ShortcutInfo) tag;
						Intent intent = info.intent;
						ComponentName componentName = intent.getComponent();

						// Unavailable shortcuts of icon type 2 in icon state 0 get their cached
						// icon back and become available without any package match. This runs for
						// every such icon on every call that gets this far, whether adding or
						// removing.
						if (!info.available && info.iconType == 2
								&& info.iconState == 0) {
							info.setIcon(LauncherApplication
											.getAppIconCache().getIcon(info));
							GLModel3DView iconBase = (GLModel3DView) ((IconView) view)
									.findViewById(R.id.model);
							if (iconBase != null) {
								iconBase.updateIcon(info);
							}
							info.available = true;
							continue;
						}

						String action = intent.getAction();
						// Only ACTION_MAIN shortcuts with an explicit component are matched
						// against the new list.
						if (!Intent.ACTION_MAIN.equals(action)
								|| componentName == null || newShortcuts == null) {
							continue;
						}

						// first new shortcut of the same package
						ShortcutInfo sourceInfo = null;
						// Matching is by package only, so the first entry of the same package
						// supplies the icon and title even if its activity differs.
						for (ShortcutInfo shortcutInfo : (ArrayList<ShortcutInfo>) newShortcuts) {
							if (shortcutInfo.componentName.getPackageName().equals(
									componentName.getPackageName())) {
								sourceInfo = shortcutInfo;
								break;
							}
						}
						if (sourceInfo != null) {
							// Adding copies the icon (only in icon state 0) and, unless the title
							// is custom, the title, then marks the shortcut available. Removing
							// puts the default icon on state-0 shortcuts and marks them
							// unavailable.
							if (isAdd) {
								if (info.iconState == 0) {
									info.setIcon(sourceInfo.getIcon());
									GLModel3DView iconBase = (GLModel3DView) ((IconView) view)
											.findViewById(R.id.model);
									if (iconBase != null) {
										iconBase.updateIcon(info);
									}
								}
								// componentName is taken from the shortcut's own intent, not from
								// sourceInfo.
								info.componentName = componentName;
								if (!info.hasTitle) { // 不是自定义标题
									info.title = sourceInfo.title;
									GLTextViewWrapper iconTitle = (GLTextViewWrapper) view
											.findViewById(R.id.app_name);
									if (iconTitle != null) {
										iconTitle.setText(info.title);
									}
								}
								info.available = true;
							} else {
								if (info.iconState == 0) {
									info.setIcon(LauncherApplication
											.getAppIconCache().getDefaultIcon());
									GLModel3DView iconBase = (GLModel3DView) ((IconView) view)
											.findViewById(R.id.model);
									if (iconBase != null) {
										iconBase.updateIcon(info);
									}
								}
								info.available = false;
							}
						}
					} else if (tag instanceof UserFolderInfo) {
						// package icon in UserFolder
						if (ModelFlags.getModel()) {
							// If the dialog is visible and shows this folder, the update goes as
							// message 6021 carrying the list and isAdd. Otherwise the folder
							// container is updated directly.
							if (dialog.isVisible()
									&& ((UserFolderDialogScene) dialog).getFolderContainer() == view) {
								LauncherApplication
										.sendMessage(6,
												viewGroup,
												6021,
												0, new Object[] { newShortcuts,
														isAdd });
							} else {
								((FolderViewContainerScene) view)
										.updateItems(newShortcuts);
							}
						} else {
							if (dialog.isVisible()
									&& ((UserFolderDialog) dialog).getFolderContainer() == view) {

								LauncherApplication
										.sendMessage(6,
												viewGroup,
												6021,
												0, new Object[] { newShortcuts,
														isAdd });
							} else {
								((FolderViewContainer) view).updateItems(newShortcuts,
										isAdd);
							}
						}
					} else if (tag instanceof LauncherAppWidgetInfo) {
					}
				}
			}
		}
	}

	/**
	  * Removes the desktop view of the widget bound to the given GO widget.
	  * 
	  * @param removeGoWidgetInfo
	  *            GoWidget information
	  * @param allItemsView
	  *            the Workspace or WorkspaceScene holding the items
	  */
	public static void removeWidgetItem(
			GoWidgetBaseInfo removeGoWidgetInfo, GLView allItemsView) {
		// allItemsView is expected to be a Workspace or a WorkspaceScene, because the list is
		// filled only for those two types.
		ArrayList allDesktopItemViews = null;
		if (allItemsView instanceof Workspace) {
			allDesktopItemViews = collectChildViews((Workspace) allItemsView);
		} else if (allItemsView instanceof WorkspaceScene) {
			allDesktopItemViews = collectChildViews((WorkspaceScene) allItemsView);
		}

		GLView sourceWidgetItem = null;

		for (GLView view : (ArrayList<GLView>) allDesktopItemViews) {
			ItemInfo itemInfo = (ItemInfo) view.getTag();
			if (itemInfo instanceof LauncherAppWidgetInfo) {
				LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) itemInfo;
				// If several views share the widget id, the last one found is removed.
				if (launcherAppWidgetInfo.widgetId == removeGoWidgetInfo.widgetId) {
					sourceWidgetItem = view;
				}
			}
		}

		if (sourceWidgetItem != null) {
			ItemInfo itemInfo = (ItemInfo) sourceWidgetItem.getTag();
			if (itemInfo != null) {
				// The store entry is removed at once. The view is removed later, by a runnable
				// posted to allItemsView that matches its own layout type.
				WorkspaceStore store = LauncherApplication.getDataManager().getWorkspaceStore();
				store.removeItemFromWorkspace(itemInfo);
				if (allItemsView instanceof Workspace) {
					CellLayout cellLayout = (CellLayout) sourceWidgetItem
							.getGLParent();
					allItemsView.post(new RemoveItemRunnable(cellLayout,
							sourceWidgetItem));
				} else if (allItemsView instanceof WorkspaceScene) {
					CellLayoutScene cellLayout = (CellLayoutScene) sourceWidgetItem
							.getGLParent();
					allItemsView.post(new RemoveSceneItemRunnable(
							cellLayout, sourceWidgetItem));
				}
			}
		}
	}

	/**
	 * Removes every desktop IconView whose shortcut is in icon state 0 and has an explicit
	 * component in one of packageNames; shortcuts inside folders are not examined. Views are
	 * collected first and removed after the scan, because removing while walking a layout by index
	 * would shift later children and skip some.
	 */
	public static void removeShortcutsForPackages(
			Workspace workspace,
			List packageNames) {
		// A null or empty package list, or a null workspace, leaves everything unchanged.
		if (packageNames == null || packageNames.size() <= 0 || workspace == null) {
			return;
		}

		List shortcutsToRemove = new ArrayList();

		final int screenCount = workspace.getChildCount();
		for (int i = 0; i < screenCount; i++) {
			final CellLayout layout = (CellLayout) workspace.getChildAt(i);
			int j = 0;
			final int childCount = layout.getChildCount();
			for (;j < childCount; j++) {
				GLView view = layout.getChildAt(j);
				if (view != null) {
					Object tag = view.getTag();
					if (tag instanceof ShortcutInfo && view instanceof IconView) {
						ShortcutInfo info = (ShortcutInfo) tag;
						if (info.iconState == 0) {
							Intent intent = info.intent;
							ComponentName name = intent.getComponent();
							if (name != null) {
								boolean targetFound = false;
								for (String packageName : (List<String>) packageNames) {
									if (packageName.equals(name
											.getPackageName())) {
										targetFound = true;
										break;
									}
								}
								if (targetFound) {
									shortcutsToRemove.add(view);
								}
							}
						}
					}
				}
			}
		}

		if (shortcutsToRemove.size() > 0) {
			for (GLView icon : (List<GLView>) shortcutsToRemove) {
				workspace.removeItem(icon);
			}
		}
	}

	/**
	 * Finds shortcuts in icon state 6, wraps each in an IconHolder, and posts them all as one
	 * ShortcutTask.
	 */
	public static void collectDownloadingShortcuts(
			WorkspaceStore mLauncherBase, GLViewGroup viewGroup) {
		ArrayList shortcuts = new ArrayList();
		int count = viewGroup.getChildCount();
		if (count == 0) { // 没有页面时，需要从元数据中取Item
			ArrayList<ItemInfo> infos = (ArrayList<ItemInfo>) mLauncherBase
					.getWorkspaceItems();
			for (ItemInfo itemInfo : infos) {
				if (itemInfo instanceof ShortcutInfo) {
					ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
					if (shortcutInfo.iconState == 6) {
						// Holders built from stored items carry no view, unlike the ones built
						// from screens below.
						IconHolder ih = new IconHolder();
						ih.info = shortcutInfo;
						shortcuts.add(ih);
					}
				} else if (itemInfo instanceof UserFolderInfo) {
					UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
					ArrayList<ShortcutInfo> subItems = folderInfo.contents;
					if (subItems.size() > 0) {
						for (ShortcutInfo shortcutInfo : subItems) {
							if (shortcutInfo.iconState == 6) {
								IconHolder ih = new IconHolder();
								ih.info = shortcutInfo;
								shortcuts.add(ih);
							}
						}
					}
				}
			}

			postShortcutTask(shortcuts);
		} else {
			// With screens present, folders are not searched for state-6 items here. Each folder
			// is refreshed instead: through message 6021 with a null list when it is open in the
			// dialog, or directly otherwise.
			GLView dialog = LauncherApplication.getLauncherHost()
					.getLayer(6);
			for (int i = 0; i < count; i++) {
				GLViewGroup cellLayout = (GLViewGroup) viewGroup.getChildAt(i);
				int subCount = cellLayout.getChildCount();
				for (int j = 0; j < subCount; j++) {
					GLView view = cellLayout.getChildAt(j);
					if (view != null) {
						Object info = view.getTag();
						if (info instanceof ShortcutInfo) {
							// package icon
							ShortcutInfo shortcutInfo = (ShortcutInfo) info;
							if (shortcutInfo.iconState == 6) {
								IconHolder ih = new IconHolder();
								ih.info = shortcutInfo;
								// Holders built from screens carry the view as well as the info.
								ih.view = view;
								shortcuts.add(ih);
							}
						} else if (info instanceof UserFolderInfo) {
							// package icon in UserFolder
							if (ModelFlags.getModel()) {
								if (dialog.isVisible()
										&& ((UserFolderDialogScene) dialog)
												.getFolderContainer() == view) {
									LauncherApplication
											.sendMessage(6,
													viewGroup,
													6021,
													0, new Object[] { null,
															true });
								} else {
									((FolderViewContainerScene) view)
											.updateItems(null);
									
								}

							} else {
								if (dialog.isVisible()
										&& ((UserFolderDialog) dialog).getFolderContainer() == view) {
									LauncherApplication
											.sendMessage(6,
													viewGroup,
													6021,
													0, new Object[] { null,
															true });
								} else {
									((FolderViewContainer) view)
											.updateItems(null, true);
								}
							}
						}
					}
				}
			}

			postShortcutTask(shortcuts);
		}
	}

	/**
	 * Reloads icons of desktop shortcuts whose component exactly equals one in shortcuts, and
	 * forwards the list to folders. viewGroup is the folder dialog and its type selects the folder
	 * API; if it is neither UserFolderDialog nor UserFolderDialogScene, folders are skipped.
	 */
	public static void updateShortcutsForComponents(ArrayList shortcuts, 
			GLViewGroup originalCellLayoutContainer, GLViewGroup viewGroup) {
		int count = originalCellLayoutContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			GLViewGroup cellLayout = (GLViewGroup) originalCellLayoutContainer
					.getChildAt(i);
			int subCount = cellLayout.getChildCount();
			for (int j = 0; j < subCount; j++) {
				GLView view = cellLayout.getChildAt(j);
				if (view != null) {
					Object tag = view.getTag();
					if (tag instanceof ShortcutInfo && view instanceof IconView) {
						// package icon
						ShortcutInfo info = (ShortcutInfo) tag;
						// Only shortcuts in icon state 0 are reloaded.
						if (info.iconState == 0) {
							Intent intent = info.intent;
							ComponentName name = intent.getComponent();
							String action = intent.getAction();

							if (!Intent.ACTION_MAIN.equals(action)
									|| name == null || shortcuts == null) {
								continue;
							}

							boolean targetFound = false;
							for (ShortcutInfo shortcutInfo : (ArrayList<ShortcutInfo>) shortcuts) {
								if (name.equals(shortcutInfo.componentName)) {
									targetFound = true;
									break;
								}
							}
							if (!targetFound) {
								continue;
							}

							// The view is updated only when reloadIcon reports success.
							if (LauncherApplication.getDataManager().reloadIcon(info)) {
								GLModel3DView iconBase = (GLModel3DView) ((IconView) view)
										.findViewById(R.id.model);
								if (iconBase != null) {
									iconBase.updateIcon(info);
								}
							}
						}
					} else if (tag instanceof UserFolderInfo) {
						// package icon in UserFolder
						if (viewGroup instanceof UserFolderDialog) {
							if (viewGroup.isVisible()
									&& ((UserFolderDialog) viewGroup).getFolderContainer() == view) {
								// An open folder gets message 6023 carrying the list. A closed one
								// is changed directly, by removeItems for the plain container but
								// by setItems for the scene container.
								LauncherApplication
										.sendMessage(6,
												originalCellLayoutContainer,
												6023,
												0, new Object[] { shortcuts });
							} else {
								((FolderViewContainer) view)
										.removeItems(shortcuts);
							}
						} else if (viewGroup instanceof UserFolderDialogScene) {
							if (viewGroup.isVisible()
									&& ((UserFolderDialogScene) viewGroup)
											.getFolderContainer() == view) {
								LauncherApplication
										.sendMessage(6,
												originalCellLayoutContainer,
												6023,
												0, new Object[] { shortcuts });
							} else {
								((FolderViewContainerScene) view)
										.setItems(shortcuts);
							}
						}

					}
				}
			}
		}

		return;
	}


	/**
	 * Sets the title width of a shortcut, folder or bare text view from the layout metrics. With
	 * limited titles the width is the smaller of cellWidth and iconTotalWidth: cell 80 and icon 96
	 * give 80, while cell 120 gives 96. Without the limit it is iconTotalWidth.
	 */
	public static void applyIconWidth(GLView tmpView,
			ScreenSettingInfo screenSettingInfo, LayoutMetrics mWorkspaceInfo) {
		if (tmpView != null) {
			GLTextViewWrapper title = null;
			if (tmpView instanceof GLTextViewWrapper) {
				title = (GLTextViewWrapper) tmpView;
			} else if (tmpView instanceof IconView) {
				title = ((IconView) tmpView).getTitleView();
			} else if (tmpView instanceof FolderViewContainer) {
				title = ((FolderViewContainer) tmpView).getTitleView();
			}

			if (title != null) {
				ViewGroup.LayoutParams params = title.getLayoutParams();
				if (screenSettingInfo.isTitleWidthLimited()) {
					if (mWorkspaceInfo.cellWidth < mWorkspaceInfo.iconTotalWidth) {
						// requestLayout runs only when the width actually changes, so repeated
						// calls cost no extra layout pass.
						if (params.width != mWorkspaceInfo.cellWidth) {
							params.width = mWorkspaceInfo.cellWidth;
							title.requestLayout();
						}
					} else {
						if (params.width != mWorkspaceInfo.iconTotalWidth) {
							params.width = mWorkspaceInfo.iconTotalWidth;
							title.requestLayout();
						}
					}
				} else {
					if (params.width != mWorkspaceInfo.iconTotalWidth) {
						params.width = mWorkspaceInfo.iconTotalWidth;
						title.requestLayout();
					}
				}
			}
		}

	}


	/**
	 * A null or empty list posts nothing.
	 */
	private static void postShortcutTask(final List taskList) {
		if (taskList == null || taskList.size() < 1) {
			return;
		}

		LauncherApplication.postTask(new ShortcutTask(taskList));
	}

	/**
	 * Flattens screens and their children into one list, screen by screen, in child order. Every
	 * direct child of wsv must be a GLViewGroup.
	 */
	public static ArrayList collectChildViews(GLViewGroup wsv) {
		ArrayList views = new ArrayList();
		int childCount = wsv.getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLViewGroup cellLayout = (GLViewGroup) wsv.getChildAt(i);
			int subCount = cellLayout.getChildCount();
			for (int j = 0; j < subCount; j++) {
				views.add(cellLayout.getChildAt(j));
			}
		}
		return views;
	}

	/**
	 * Reloads shortcut bitmaps and refreshes folders on every screen of a Workspace. When the
	 * workspace label title is "theme", titles are restyled with the theme text color.
	 */
	public static void refreshWorkspaceIcons(boolean packageTask, Workspace wsv) {
		// The theme text color is read once and applied to every restyled title.
		final int textColor = ((Integer) NextThemeManager
				.getInstance().mixManager.workspaceModel.getIconTextColor().value).intValue();
		int screenCount = wsv.getChildCount();
		DesktopIconConfig config = LauncherApplication.getSettingsManager()
				.getDesktopIconConfig();
		for (int i = 0; i < screenCount; i++) {
			CellLayout cellLayout = (CellLayout) wsv.getChildAt(i);
			int childCount = cellLayout.getChildCount();

			for (int j = 0; j < childCount; j++) {
				GLView view = cellLayout.getChildAt(j);
				if (view != null) {
					ItemInfo info = (ItemInfo) view.getTag();
					if (info != null) {
						// With packageTask set, shortcut icons are not reloaded; folders are still
						// refreshed. When the icon model type is 1, only the launcher's own (fun)
						// icons are refreshed.
						if (info.itemType == 1 && !packageTask) {
							if (config.getIconModelType() != 1
									|| GestureShortcutManager
											.isFunIcon(info.iconPackage)) {
								// An OutOfMemoryError during a reload is swallowed: that icon
								// keeps its old bitmap and the loop moves on to the next item.
								try {
									if (info.iconState == 0
											&& LauncherApplication.getDataManager()
													.reloadIcon((ShortcutInfo) info)) {
										GLModel3DView view3D = (GLModel3DView) ((IconView) view)
												.findViewById(R.id.model);
										if (view3D != null) {
											view3D.updateIcon((ShortcutInfo) info);
										}
									}
								} catch (OutOfMemoryError e) {
								}

								// Title restyling sits inside the icon-model condition above, so
								// shortcut titles are not restyled when packageTask is set.
								if (view instanceof IconView
										&& wsv != null
										&& "theme".equals(wsv
												.getIconTextLabel().title)) {

									GLTextViewWrapper textView = ((IconView) view)
											.getTitleView();
									textView.setTextColor(textColor);
									textView.setTextBackgroundDrawable(null);
									textView.setBold(false);
									textView.showTextShadow();
								}
							}
						} else if (info.itemType == 2) {
							// Folders are refreshed whatever packageTask says, and any view of
							// item type 2 is cast to FolderViewContainer.
							final FolderViewContainer container = ((FolderViewContainer) view);
							if (null != wsv && "theme".equals(wsv.getIconTextLabel().title)) {
								container.getTitleView().setTextColor(textColor);
								container.getTitleView().setTextBackgroundDrawable(null);
								container.getTitleView().setBold(false);
								container.getTitleView().showTextShadow();
							}
							container.refreshIcons();
						}
					}
				}
			}

			// Each screen is invalidated once, after all its items have been updated.
			cellLayout.invalidate();
		}
	}

	/**
	 * Scene version of refreshWorkspaceIcons with the same reload rules. It does no title
	 * restyling and no invalidation, and it refreshes folders only when the view is a
	 * FolderViewContainerScene.
	 */
	public static void refreshSceneIcons(boolean packageTask, WorkspaceScene wsv) {
		int screenCount = wsv.getChildCount();
		DesktopIconConfig config = LauncherApplication.getSettingsManager()
				.getDesktopIconConfig();
		for (int i = 0; i < screenCount; i++) {
			CellLayoutScene cellLayout = (CellLayoutScene) wsv.getChildAt(i);
			int childCount = cellLayout.getChildCount();

			for (int j = 0; j < childCount; j++) {
				GLView view = cellLayout.getChildAt(j);
				if (view != null) {
					ItemInfo info = (ItemInfo) view.getTag();
					if (info != null) {
						if (info.itemType == 1 && !packageTask) {
							if (config.getIconModelType() != 1
									|| GestureShortcutManager
											.isFunIcon(info.iconPackage)) {
								try {
									if (info.iconState == 0
											&& LauncherApplication.getDataManager()
													.reloadIcon((ShortcutInfo) info)) {
										GLModel3DView view3D = (GLModel3DView) ((IconView) view)
												.findViewById(R.id.model);
										if (view3D != null) {
											view3D.updateIcon((ShortcutInfo) info);
										}
									}
								} catch (OutOfMemoryError e) {
								}
							}
						} else if (info.itemType == 2 && view instanceof FolderViewContainerScene) {
							((FolderViewContainerScene) view).refreshIcons();
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the uninstalled mark on icons whose action RecommendedItemRegistry says still needs
	 * installing, and the new mark on product-manual actions. Each mark is cleared otherwise, so
	 * stale marks are removed.
	 */
	public static void refreshIconStates(GLViewGroup viewGroup) {
		ArrayList icons = collectChildViews(viewGroup);
		if (icons != null && icons.size() > 0) {
			for (GLView view : (ArrayList<GLView>) icons) {
				if ( view != null ) {
					if ( view instanceof IconView ) {
						// An icon with no tag or no intent gets both marks cleared.
						ShortcutInfo info = (ShortcutInfo) ((IconView) view).getTag();

						GLModel3DView iconBase = (GLModel3DView) ((IconView) view)
								.findViewById(R.id.model);


						if ( iconBase != null ) {
							if (info != null
									&& info.intent != null 
									&& RecommendedItemRegistry.getInstance(viewGroup.getContext())
									.needsInstall(info.intent.getAction())) {

								iconBase.setUninstalledMark(true);
							} else {
								iconBase.setUninstalledMark(false);
							}

							//add product manuals new flag
							if (info != null
									&& info.intent != null 
									&& RecommendedItemRegistry.getInstance(viewGroup.getContext())
									.isProductManualsAction(info.intent.getAction())) {

								iconBase.setNewMark(true);
							} else {
								iconBase.setNewMark(false);
							}
						}
					}
				}
			}

			// The list is local to this call, so clearing it only drops its references.
			icons.clear();
		}
	}

	/**
	 * Applies the same marks as refreshIconStates to Workspace shortcuts. For shortcuts in icon
	 * state 7 whose packageName is listed in pkgsExt, it then loads a new icon according to
	 * operators; folders reload and refresh their own items.
	 */
	public static void refreshShortcutIcons(ArrayList pkgsExt, int operators,
			Workspace mWorkspace) {
		int screenCount = mWorkspace.getChildCount();
		// Layer 6 is cast to the plain UserFolderDialog, so this method expects the non-scene
		// model.
		UserFolderDialog dialog = (UserFolderDialog) LauncherApplication
				.getLauncherHost()
				.getLayer(6);

		for (int i = 0; i < screenCount; i++) {
			CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(i);
			int childCount = cellLayout.getChildCount();
			for (int j = 0; j < childCount; j++) {
				GLView view = cellLayout.getChildAt(j);
				if (view != null) {
					Object tag = view.getTag();
					if (tag instanceof ShortcutInfo) {
						ShortcutInfo info = (ShortcutInfo) tag;
						
						if (view != null) {
							GLView glView = view.findViewById(R.id.model);
							if (glView != null) {

								GLModel3DView iconBase = (GLModel3DView) glView;

								if (iconBase != null) {
									if (info.intent != null && RecommendedItemRegistry
											.getInstance(
													LauncherApplication
															.getInstance())
											.needsInstall(
													info.intent.getAction()))
									{
										iconBase.setUninstalledMark(true);
									} else {
										iconBase.setUninstalledMark(false);
									}
									//add product manuals new flag
									if (info.intent != null
											&& RecommendedItemRegistry
											.getInstance(
													LauncherApplication.getInstance())
											.isProductManualsAction(info.intent.getAction()))
									{
										iconBase.setNewMark(true);
									} else {
										iconBase.setNewMark(false);
									}
								}
							}
						}
						
						if (info.iconState == 7) {
							String packageName = null;
							int count = pkgsExt.size();
							for (int index = 0; index < count; index++) {
								packageName = (String) pkgsExt.get(index);
								if (info.packageName.equals(packageName)) {
									Bitmap icon = null;
									// Operators 1 and 4 load the item icon and keep icon state 7.
									// Operator 3 loads the intent icon, moves the item to state 0
									// and saves it. Other values change nothing but still stop at
									// the first matching package.
									if (operators == 1
											|| operators == 4) {
										icon = LauncherApplication
												.getAppIconCache()
												.getItemIcon(info);

									} else if (operators == 3) {
										icon = LauncherApplication
												.getAppIconCache()
												.getIntentIcon(info.intent);
										if (icon != null) {
											// The old bitmap is recycled only when a new one was
											// found, and setIcon below replaces it before the view
											// is updated.
											info.getIcon().recycle();
										}
										// The state becomes 0 and is persisted even when no intent
										// icon was found.
										info.iconState = 0;
										WorkspaceStore store = LauncherApplication
												.getDataManager().getWorkspaceStore();
										if (store != null) {
											store.updateItem(info);
										}
									}
									if (icon != null) {
										info.setIcon(icon);
										GLView iconView = ((IconView) view).findViewById(R.id.model);
										GLModel3DView iconBase = (GLModel3DView) iconView;
										if (iconBase != null) {
											iconBase.updateIcon(info);
										}
									}
									break;
								}
							}
						}
					} else if (tag instanceof FolderInfo) {
						(((FolderViewContainer) view)
								.getFolderView()).reloadIcons();
						// The folder view reloads its icons first. Then an open dialog showing
						// this folder refreshes through the dialog; otherwise the container
						// refreshes itself.
						if (dialog.isVisible() && dialog.getFolderContainer() == view) {
							dialog.refreshShortcutIcons(pkgsExt, operators);
						} else {
							((FolderViewContainer) view).refreshShortcutIcons(pkgsExt, operators);
						}
					}
				}
			}
		}

	}

}
