package com.elrilia.nextlauncher.popupmenu;

import android.content.Context;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.resources.PopupMenuTheme;

/**
 * Opens the long-press menu of an item in the launcher's popup container, one menu at a time.
 * The menu type chooses the items: 4 a shortcut, 8 a folder, any other type an icon effect.
 */
public class PopupMenuManager {
	private static PopupMenu sMenu;

	public static PopupMenu getMenu() {
		return sMenu;
	}

	public static boolean isMenuShowing() {
		return sMenu != null && sMenu.getVisibility() == GLView.VISIBLE;
	}

	public static void setMenuInteractive(boolean interactive) {
		if (sMenu != null) {
			sMenu.interactive = interactive;
		}
	}

	public static void dismissMenu() {
		if (sMenu != null) {
			sMenu.dismiss(true);
		}
	}

	/**
	 * Closes every menu of the container at once.
	 */
	public static void dismissContainerMenus() {
		PopupMenuContainer container = getContainer();
		if (container != null) {
			container.dismiss(false);
		}
	}

	/**
	 * Called by a menu once it has gone.
	 */
	static void clearMenu() {
		sMenu = null;
	}

	public static void showMenu(Context context, GLView anchor, int[] location, int menuType) {
		show(context, anchor, location, menuType, null, false, false);
	}

	public static void show(Context context, GLView anchor, int[] location, int menuType,
			OnMenuItemClickListener listener, boolean scaleEnabled, boolean smallerMenu) {
		PopupMenuContainer container = getContainer();
		if (container == null || sMenu != null) {
			return;
		}
		PopupMenu menu = new PopupMenu(context, anchor, location, container, true, listener, scaleEnabled, smallerMenu);
		menu.setMenuType(menuType);
		addItems(menu, menuType);
		menu.addDefaultItems();
		menu.addPopupItemView();
		container.addView(menu);
		container.setVisibility(GLView.VISIBLE);
		menu.layoutAtAnchor(location[0], location[1], anchor.getWidth(), anchor.getHeight());
		sMenu = menu;
		menu.expandCount();
	}

	private static PopupMenuContainer getContainer() {
		LauncherHost host = LauncherApplication.getLauncherHost();
		// Only the scene activity has a popup menu layer.
		return host instanceof com.elrilia.nextlauncher.LauncherSceneActivity
				? ((com.elrilia.nextlauncher.LauncherSceneActivity) host).getPopupLayer() : null;
	}

	private static void addItems(PopupMenu menu, int menuType) {
		PopupMenuTheme theme = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
		switch (menuType) {
		case 4:
			menu.addItem(100, theme.getEdit());
			menu.addItem(102, theme.getRename());
			menu.addItem(114, theme.getGesture());
			menu.addItem(115, theme.getRotate());
			menu.addItem(103, theme.getDelete());
			if (menu.hasComponent()) {
				menu.addItem(104, theme.getUninstall());
			}
			break;
		case 8:
			menu.addItem(117, theme.getEdit());
			menu.addItem(102, theme.getRename());
			menu.addItem(118, theme.getDisperse());
			menu.addItem(119, theme.getAlignment());
			menu.addItem(122, theme.getMergeFolder());
			menu.addItem(103, theme.getDelete());
			break;
		default:
			menu.addItem(120, theme.getTheme());
			menu.addItem(121, theme.getRestore());
			menu.addItem(112, theme.getSetting());
			menu.addItem(115, theme.getRotate());
			menu.addItem(106, theme.getReset());
			break;
		}
	}
}
