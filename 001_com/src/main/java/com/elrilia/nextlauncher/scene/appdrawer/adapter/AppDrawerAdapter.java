/*
 * Supplies the drawer grid's views, building each one at most once per cache key and reusing it on
 * later getView calls. getView looks a view up by getKey and builds a folder scene or an inflated
 * icon when none is found. It then refreshes a stale icon texture and rebinds the tag when the
 * item object has changed. The mode setters for title style, icon edit and hide walk every cached
 * view, so existing views match the current mode while getView applies it to new ones. release
 * cleans up every view and empties both collections.
 */
package com.elrilia.nextlauncher.scene.appdrawer.adapter;

import android.content.Context;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.folder.UninstallClickHandler;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the 3D app drawer grid. Builds one view per item and keeps it in a cache keyed like
 * the drawer keys it: a shortcut by its component string (or its id when it has none), a folder by
 * its id, a gather view by its title. A new adapter can take over an older one's cache, so views
 * survive a reload of the drawer data.
 */
public class AppDrawerAdapter extends GLArrayAdapter<ItemInfo> {

	private Context context;
	private GLLayoutInflater inflater;
	/**
	 * Maps getKey strings to views; it may be shared with another adapter through the constructor,
	 * so changes show in both.
	 */
	private HashMap viewCache;
	/**
	 * Items whose views may be reused later; getView removes an item once its view is live.
	 */
	private List cachedItems = new ArrayList();
	private Object host;
	private GLView.OnClickListener clickListener;
	private GLView.OnLongClickListener longClickListener;
	/**
	 * Uses the pad layout on large pads, chosen once per adapter.
	 */
	private int iconLayoutRes = ScreenUtil.isLargePad ? R.layout.appdrawer_icon_pad : R.layout.appdrawer_icon;
	private IconTextLabel appNameStyle;
	private boolean showTitle = true;
	private boolean iconEditMode = false;
	private boolean hideMode = false;

	public AppDrawerAdapter(Context context, int resource, List items, Object host,
			GLView.OnClickListener clickListener, GLView.OnLongClickListener longClickListener) {
		this(context, resource, items, host, clickListener, longClickListener, null);
	}

	/**
	 * A null viewCache starts an empty cache owned by this adapter.
	 */
	public AppDrawerAdapter(Context context, int resource, List items, Object host,
			GLView.OnClickListener clickListener, GLView.OnLongClickListener longClickListener, HashMap viewCache) {
		super(context, resource, items);
		AppDrawerLog.info(getClass(), "AppDrawerAdapter", "new(...)");
		this.context = context;
		this.host = host;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		// A passed cache is used as it is, so the older adapter and this one share a single map.
		this.viewCache = viewCache != null ? viewCache : new HashMap();
		inflater = GLLayoutInflater.from(context);
		AppDrawerSetting setting = AppDrawerSetting.getInstance();
		appNameStyle = setting.getAppNameStyle();
		// Title style and visibility come from the drawer settings at construction;
		// setAppNameStyle and setShowTitle change them later.
		showTitle = setting.isShowTitle();
	}

	/**
	 * The key an item's view is cached under.
	 */
	public static String getKey(ItemInfo item) {
		// Items of type 6 are keyed by title, so two of them with the same title share one cached
		// view.
		if (item.itemType == 6) {
			return item.title;
		}
		// A shortcut without a component falls through to its id.
		if (item instanceof ShortcutInfo && ((ShortcutInfo) item).componentName != null) {
			return ((ShortcutInfo) item).componentName.toString();
		}
		// Id 42 gives the key "42"; ids, titles and component strings all share one key space.
		return String.valueOf(item.id);
	}

	public HashMap getViewCache() {
		return viewCache;
	}

	public List getCachedItems() {
		return cachedItems;
	}

	public void setCachedItems(List items) {
		// Copies the given items; a null list just empties it.
		cachedItems.clear();
		if (items != null) {
			cachedItems.addAll(items);
		}
	}

	/**
	 * Returns the removed view, or null when nothing was cached under key. The caller cleans it up.
	 */
	public GLView removeCachedView(String key) {
		AppDrawerLog.debug(getClass(), "removeCachedView", "key = " + key);
		return (GLView) viewCache.remove(key);
	}

	public GLView getCachedView(ItemInfo item) {
		return (GLView) viewCache.get(getKey(item));
	}

	public void putCachedView(String key, GLView view) {
		// Replaces any view already under the key without cleaning it up.
		viewCache.put(key, view);
	}

	public GLView findView(ItemInfo item) {
		return getCachedView(item);
	}

	/**
	 * A removed item's cached view is dropped and cleaned up.
	 */
	public void onItemRemoved(String key) {
		GLView view = removeCachedView(key);
		if (view != null) {
			view.cleanup();
		}
	}

	/**
	 * Keeps a shortcut that left the grid (for example into a folder) among the cached items, so
	 * its view is reused when it comes back.
	 */
	public void addShortcut(ShortcutInfo info) {
		// Duplicates are detected by equals, so adding the same shortcut twice keeps a single
		// entry.
		if (!cachedItems.contains(info)) {
			cachedItems.add(info);
		}
	}

	public void setAppNameStyle(IconTextLabel style) {
		appNameStyle = style;
		// Restyles the titles of views already built; views built later get the style in getView.
		for (GLView view : (Collection<GLView>) viewCache.values()) {
			GLTextViewWrapper title = (GLTextViewWrapper) view.findViewById(R.id.app_name);
			if (title != null) {
				applyTitleStyle(title);
			}
		}
	}

	/**
	 * In icon edit mode every shortcut shows its edit mark instead of its normal state.
	 */
	public void setIconEditMode(boolean enabled) {
		iconEditMode = enabled;
		for (GLView view : (Collection<GLView>) viewCache.values()) {
			GLModel3DMultiView multiView = (GLModel3DMultiView) view.findViewById(R.id.multmodel);
			if (multiView != null) {
				// Folder views without a multmodel child are skipped.
				multiView.setDisplayMode(enabled ? 2 : 1);
			}
		}
	}

	public boolean isIconEditMode() {
		return iconEditMode;
	}

	/**
	 * In hide mode hidden apps are shown with their hide mark.
	 */
	public void setHideMode(boolean hide) {
		hideMode = hide;
		for (GLView view : (Collection<GLView>) viewCache.values()) {
			// Views are matched to their items through the tag set in getView.
			ItemInfo item = (ItemInfo) view.getTag();
			GLModel3DMultiView multiView = (GLModel3DMultiView) view.findViewById(R.id.multmodel);
			if (multiView != null && item instanceof ShortcutInfo) {
				// In hide mode only invisible shortcuts get mode 0; leaving hide mode sets every
				// shortcut back to 1, even during icon edit mode.
				multiView.setDisplayMode(hide && !((ShortcutInfo) item).visible ? 0 : 1);
			}
		}
	}

	/**
	 * Cleans up every cached view and empties the cache.
	 */
	public void release() {
		for (GLView view : (Collection<GLView>) viewCache.values()) {
			if (view != null) {
				view.cleanup();
			}
		}
		// Views are cleaned up before the map is cleared; a shared cache is emptied for its other
		// owner too.
		viewCache.clear();
		cachedItems.clear();
	}

	public void setShowTitle(boolean show) {
		// Affects titles styled after this call; existing views keep their visibility until
		// setAppNameStyle restyles them.
		showTitle = show;
	}

	private void applyTitleStyle(GLTextViewWrapper title) {
		title.setVisibility(showTitle ? GLView.VISIBLE : GLView.INVISIBLE);
		if (appNameStyle != null) {
			appNameStyle.applyStyle(title);
		}
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		// Out-of-range positions return null instead of throwing.
		if (position < 0 || position >= getCount()) {
			return null;
		}
		final ItemInfo item = getItem(position);
		// Reuse comes only from the key cache; convertView is not used.
		GLView view = getCachedView(item);
		if (view == null) {
			AppDrawerLog.debug(getClass(), "getView", "create new view, item=" + item);
			if (item instanceof UserFolderInfo) {
				FolderViewContainerScene folder = new FolderViewContainerScene(context, 0, (UserFolderInfo) item);
				folder.setTitle(item.title);
				folder.setTitleShown(showTitle);
				view = folder;
			} else {
				// Anything that is not a folder is treated as a shortcut, and any other ItemInfo
				// type would fail this cast.
				ShortcutInfo info = (ShortcutInfo) item;
				GLFrameLayout frame = (GLFrameLayout) inflater.inflate(iconLayoutRes, null);
				IconView iconView = (IconView) frame.findViewById(R.id.appdrawer_iconview);
				GLModel3DMultiView multiView = (GLModel3DMultiView) iconView.findViewById(R.id.multmodel);
				multiView.setUninstallHandler(new UninstallClickHandler(item, 1));
				GLModel3DView model = (GLModel3DView) iconView.findViewById(R.id.model);
				model.setMode(1);
				model.setShortcut(info);
				// For a new view, hide mode takes priority over edit mode; with neither, the
				// layout's default mode stays.
				if (hideMode && !info.visible) {
					multiView.setDisplayMode(0);
				} else if (iconEditMode) {
					multiView.setDisplayMode(2);
				}
				GLTextViewWrapper title = (GLTextViewWrapper) iconView.findViewById(R.id.app_name);
				title.setText(item.title);
				applyTitleStyle(title);
				// The fresh view already shows the current icon, so no texture update is pending.
				info.needUpdateIcon = false;
				view = iconView;
			}
			view.setOnClickListener(clickListener);
			view.setOnLongClickListener(longClickListener);
			// Stored under the same key that getCachedView looks up.
			viewCache.put(getKey(item), view);
			cachedItems.remove(item);
		} else if (item instanceof ShortcutInfo && ((ShortcutInfo) item).needUpdateIcon) {
			GLModel3DView model = (GLModel3DView) view.findViewById(R.id.model);
			if (model != null) {
				model.updateTexture((ShortcutInfo) item);
				((ShortcutInfo) item).needUpdateIcon = false;
			}
		}
		// A reloaded item object takes over the view built for the old one.
		if (view.getTag() != item) {
			view.setTag(item);
			// A folder view also takes the new folder's contents, so the scene shows the reloaded
			// list.
			if (item instanceof UserFolderInfo && view instanceof FolderViewContainerScene) {
				((FolderViewContainerScene) view).setItems(((UserFolderInfo) item).contents);
			}
		}
		return view;
	}
}
