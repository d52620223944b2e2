/*
 * Builds and caches one GL view per app drawer item: app shortcuts, user folders and the single
 * gather entry, each stored in a map under a string key derived from the item. getView looks the
 * item up through getViewByItem, creates and caches a view on a miss, and on a hit refreshes the
 * texture, tag and title state. The cache map can be supplied by the caller; cleanupViewHolder
 * prunes keys that no longer match itemList, and removeView/removeViewByItem hand views back for
 * the caller to clean up. Icons for newly installed apps get an effect view, and all of them draw
 * one shared drawable that is rebuilt on theme switch and dropped by releaseEffects.
 */
package com.elrilia.nextlauncher.classic.appdrawer.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.util.DebugLog;
import com.elrilia.util.ScreenUtil;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.event.FolderEventHandler;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.BadgeManager;
import com.elrilia.nextlauncher.classic.appdrawer.folder.UninstallClickHandler;
import com.elrilia.nextlauncher.classic.appdrawer.views.NewAppEffectView;
import com.elrilia.nextlauncher.classic.appdrawer.views.ViewCallback;
import com.elrilia.nextlauncher.classic.appdrawer.views.NewEffectRunnable;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.plugin.notification.NotificationUtils;
import com.elrilia.nextlauncher.theme.skin.AppDrawerStyle;
import com.elrilia.nextlauncher.theme.NextThemeManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用列表Adapter（2D）
 */
public class AppdrawerGridViewAdapter extends GLArrayAdapter {
	/**
	 * Same list object given to the superclass; resetItemList refills it in place instead of
	 * reassigning this field.
	 */
	private List itemList = null;
	/**
	 * Multi-model views that carry a new-app effect, created lazily in getView and walked by
	 * resetEffectDrawable and releaseEffects.
	 */
	private List effectViews;
	private GLLayoutInflater inflater;
	private IconTextLabel iconEditor = null;
	/**
	 * Chosen once at construction from the large-pad flag.
	 */
	private int iconLayoutRes = ScreenUtil.isLargePad ? R.layout.appdrawer_icon_pad : R.layout.appdrawer_icon;
	private boolean showTitle = true;
	private AppDrawerSetting drawerSettings = null;
	/**
	 * One draw callback shared by every effect view; built with the first effect view and set to
	 * null by releaseEffects.
	 */
	private NewEffectRunnable effectDrawableHolder;
	/**
	 * Cached effect drawable; null means the next createEffectDrawable call rebuilds it from the
	 * current theme.
	 */
	private BitmapGLDrawable effectDrawable;
	private ViewCallback iconViewListener;
	private Context context;
	/**
	 * Key to view: the component name string, the item id as a string, or "gatherviewname" for the
	 * gather entry.
	 */
	private HashMap viewCache;
	private Resources resources;
	
	public AppdrawerGridViewAdapter(Context context, ViewCallback iconViewListener) {
		// Starts with an empty LinkedList and a fresh HashMap, so this adapter is the only holder
		// of its list and cache.
		this(context, 0, new LinkedList(), iconViewListener, new HashMap());
	}

	public AppdrawerGridViewAdapter(Context context, int textViewResourceId, List items, ViewCallback iconViewListener,
			HashMap viewCache) {
		super(context, textViewResourceId, items);
		AppDrawerLog.info(getClass(), "AppdrawerGridViewAdapter", "new(...)");
		this.context = context;
		resources = this.context.getResources();
		inflater = GLLayoutInflater.from(context);
		this.viewCache = viewCache;
		this.iconViewListener = iconViewListener;
		drawerSettings = AppDrawerSetting.getInstance(); 
		this.itemList = items;
		// Editor style and title flag are read once here; later changes arrive through
		// setIconEditor and setShowTitle.
		iconEditor = drawerSettings.getIconEditor();
		showTitle = drawerSettings.isShowTitle();
	}

	/**
	 * 创建带有“新应用”效果的Icon
	 * 
	 * @param context
	 */
	private NewAppEffectView createNewAppEffectView(Context context) {
		NewAppEffectView effectView = new NewAppEffectView(context);
		
		// Every effect view receives the same cached drawable instance.
		BitmapGLDrawable effectDrawable = createEffectDrawable();
		effectView.setDrawable(effectDrawable);
		// Only the first call builds the callback; later calls reuse it, and resetEffectDrawable
		// swaps its drawable.
		if (effectDrawableHolder == null) {
			effectDrawableHolder = new NewEffectRunnable(effectDrawable);
		}		
		effectView.setDrawCallback(effectDrawableHolder);
		return effectView;
	}

	/**
	 * 是否在列表之内的位置
	 * 
	 * @param position
	 */
	private boolean isValidPosition(int position) {
		// With 5 items, positions 0 to 4 are valid, and -1 or 5 are rejected.
		final int count = getCount();
		if (position < 0 || position >= count) {
			return false;
		}
		return true;
	}

	/**
	 * 判断关键字是否在itemlist中存在
	 * 
	 * @param key
	 */
	private boolean containsItemKey(String key) {
		// Derives each item's key with the same rules as removeViewByItem; items of other types
		// give a null key and never match. An empty list always returns false.
		for (ItemInfo info : (List<ItemInfo>) itemList) {
			String itemKey = null;
			if (info.title.equals("gatherviewname")) {
				itemKey = "gatherviewname";
			} else if (info instanceof ShortcutInfo) {
				ComponentName componentName = ((ShortcutInfo) info).componentName;
				if(componentName != null){
					itemKey = componentName.toString();
				}else{
					itemKey = String.valueOf(info.id);
				}
			} else if (info instanceof UserFolderInfo) {
				itemKey = String.valueOf(info.id);
			} 
			if (itemKey != null && itemKey.equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	private BitmapGLDrawable createEffectDrawable() {
		if (effectDrawable == null) {
			AppDrawerStyle appDrawerStyle = NextThemeManager.getInstance().mixManager.drawerModel;
			effectDrawable = new BitmapGLDrawable((BitmapDrawable) appDrawerStyle.getDrawable("new_app_effect"));
			// Bounds cover half the intrinsic width and a third of the height: a 300x300 image
			// gets bounds 150x100.
			effectDrawable.setBounds(0, 0, effectDrawable.getIntrinsicWidth() / 2,
					effectDrawable.getIntrinsicHeight() / 3);
		}
		return effectDrawable;
	}
	
	private int getIconSize() {
		int id = ScreenUtil.isLargePad ? R.dimen.app_icon_size_pad : R.dimen.app_icon_size;
		// getDimension returns pixels as a float, and the cast truncates it.
		return (int) resources.getDimension(id);
	}

	/**
	 * Order matters: the old drawable is cleared first, then a new one is built from the current
	 * theme, and the callback and every existing effect view are pointed at it; otherwise they
	 * would keep drawing the cleared one.
	 */
	private void resetEffectDrawable() {
		AppDrawerLog.info(getClass(), "resetEffectDrawable", null);
		clearEffectDrawable();
		createEffectDrawable();
		
		if (effectDrawableHolder != null) {
			effectDrawableHolder.setDrawable(effectDrawable);
		}
		if (effectViews != null) {
			for (GLModel3DMultiView effectView : (List<GLModel3DMultiView>) effectViews) {
				NewAppEffectView appEffectView = effectView.getEffectView();
				if (appEffectView != null) {
					appEffectView.setDrawable(effectDrawable);
				}
			}
		}
	}
	
	/**
	 * 删除对应ItemInfo的view，并将该view返回，需要在此view上执行cleanup
	 * 
	 * @param item
	 * 
	 * @return GLView 如果mViewHolder中没有这个view则返回null
	 */
	public GLView removeViewByItem(ItemInfo item) {
		// The title check comes first, so a gather entry is matched by its title whatever its
		// class; item.title must be non-null. Items matching no branch return null.
		GLView view = null;
		if (item.title.equals("gatherviewname")) {
			view = removeView("gatherviewname");
		} else if (item instanceof ShortcutInfo) {
			ComponentName componentName = ((ShortcutInfo) item).componentName;
			if(componentName != null){
				view = removeView(componentName.toString());
			}else{
				view = removeView(String.valueOf(item.id));
			}
		} else if (item instanceof UserFolderInfo) {
			view = removeView(String.valueOf(item.id));
		}
		return view;
	}

	/**
	 * 删除对应的view，并将该view返回，需要在此view上执行cleanup
	 * 
	 * @param key
	 * @return GLView 如果mViewHolder中没有这个key则返回null
	 */
	public GLView removeView(String key) {
		// Returns null when the cache is null or the key is absent; the caller owns cleanup of the
		// returned view.
		GLView view = null;
		if (viewCache != null) {
			AppDrawerLog.debug(getClass(), "removeView", "key = " + key);
			view = (GLView) viewCache.remove(key);
		}
		return view;
	}

	/**
	 * 移除出现过的应用
	 * 
	 * @param info
	 */
	public ShortcutInfo removeAppearedApp(ShortcutInfo info) {
		// An item with an intent is matched by the intent's component, and one without an intent
		// by its componentName field. The first match is removed from the adapter and the cache,
		// its view is cleaned up, and the method returns at once.
		for (ItemInfo item : (List<ItemInfo>) itemList) {
			if (item instanceof ShortcutInfo) {
				boolean isMatch = false;
				final Intent intent = ((ShortcutInfo) item).intent;
				if (intent != null) {
					final ComponentName cn = intent.getComponent();
					if (cn != null && info.intent != null && cn.equals(info.intent.getComponent())) {
						isMatch = true;
					}
				} else {
					final ComponentName cn = ((ShortcutInfo) item).componentName;
					if (cn != null && cn.equals(info.componentName)) {
						isMatch = true;
					}
				}
				if (isMatch) {
					AppDrawerLog.info(getClass(), "removeAppearedApp", "shortcutInfo=" + item);
					remove(item);
					GLView iconView = removeViewByItem(item);
					if (iconView != null) {
						iconView.cleanup();
					} else {
						AppDrawerLog.warn(getClass(), "removeAppearedApp",
								MessageFormat.format("ShortcutInfo[{0}] remove icon view failed! Please check!", item));
					}
					return (ShortcutInfo) item;
				}
			}
		}

		AppDrawerLog.warn(getClass(), "removeAppearedApp",
				MessageFormat.format("ShortcutInfo[{0}] remove failed! Not find this item!", info));

		return null;
	}

	/**
	 * 返回对应KEY的IconView
	 * 
	 * @param keys
	 */
	public List getViewsByKeys(ArrayList keys) {
		// Keys without a cached view are skipped, so the result follows key order and may be
		// shorter than keys.
		ArrayList values = new ArrayList();
		ArrayList<String> keyList = keys;
		for (String key : keyList) {
			GLView view = (GLView) viewCache.get(key);
			if (view != null) {
				values.add(view);
			}
		}
		return values;
	}
	
	/**
	 * 主题切换
	 */
	public void onThemeSwitch() {
		AppDrawerLog.info(getClass(), "onThemeSwitch", null);
		resetEffectDrawable();
	}

	public void setIconEditor(IconTextLabel iconEditor) {
		this.iconEditor = iconEditor;
	}
	
	/**
	 * 增加一个View
	 * 
	 * @param key
	 * @param view
	 */
	public void insertView(String key, GLView view) {
		AppDrawerLog.debug(getClass(), "insertView", "mViewHolder put " + key);
		// A view already stored under the same key is replaced without being cleaned up here.
		viewCache.put(key, view);
	}
	
	/**
	 * 重置列表数据源
	 * 
	 * @param list
	 */
	public void resetItemList(List list) {
		// Cached views are left untouched; calling cleanupViewHolder afterwards drops those whose
		// keys left the list.
		AppDrawerLog.info(getClass(), "reSetItemList" , null);
		itemList.clear();
		itemList.addAll(list);
	}

	public void setShowTitle(boolean display) {
		showTitle = display;
	}
	
	/**
	 * 获取对应ItemInfo的view
	 * 
	 * @param item
	 * @return GLView
	 */
	public GLView getViewByItem(ItemInfo item) {
		// Type 1 uses componentName or id, type 6 the gather key, and type 2 shortcuts their
		// refId. User folders use their id. Any other item gets null, which makes getView try to
		// create a view.
		GLView view = null;
		if (item instanceof ShortcutInfo) {
			if (item.itemType == 1) {
				if (((ShortcutInfo) item).componentName != null) {
					view = (GLView) viewCache.get(((ShortcutInfo) item).componentName.toString());					
				} else {
					view = (GLView) viewCache.get(String.valueOf(item.id));
				}
			} else if (item.itemType == 6) {
				view = (GLView) viewCache.get("gatherviewname");
				DebugLog.log("Drawer2DIcon", getClass(), "getViewByItem", "GATHER_VIEW_NAME:gatherviewname");
			} else if (item.itemType == 2) {
				view = (GLView) viewCache.get(String.valueOf(item.refId));
				DebugLog.log("Drawer2DIcon", getClass(), "getViewByItem", "refId:" + item.refId);
			} 
		} else if (item instanceof UserFolderInfo) {
			view = (GLView) viewCache.get(String.valueOf(item.id));
			DebugLog.log("Drawer2DIcon", getClass(), "getViewByItem", "UserFolderInfo_Id:" + item.id);
		} 
		return view;
	}
	
	/**
	 * 清除新应用效果图片
	 */
	public void clearEffectDrawable() {
		// Nulling after clear makes the next createEffectDrawable build a fresh drawable.
		AppDrawerLog.info(getClass(), "clearUpNewAppDrawable", null);
		if (effectDrawable != null) {
			effectDrawable.clear();
			effectDrawable = null;
		}
	}

	/**
	 * While an icon is dragged out of the drawer the other icons stay as they are; when the drag
	 * ends every cached view is shown again.
	 */
	public void setDragging(boolean dragging) {
		// Passing true changes nothing here; only the end of a drag restores visibility.
		if (!dragging) {
			setViewsVisible(true);
		}
	}

	public void setViewsVisible(boolean visible) {
		// Visibility is only written when it differs. Hiding uses INVISIBLE, so layout space is
		// kept; showing also turns GONE views VISIBLE.
		for (GLView view : (Collection<GLView>) viewCache.values()) {
			if (view != null) {
				if (view.getVisibility() == GLView.VISIBLE && !visible) {
					view.setVisibility(GLView.INVISIBLE);
				} else if (view.getVisibility() != GLView.VISIBLE && visible) {
					view.setVisibility(GLView.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 清理到ViewHolder中无用的View
	 */
	public void cleanupViewHolder() {
		AppDrawerLog.info(getClass(), "cleanupViewHolder", null);
		// Removal goes through the iterator, because removing from the map directly inside this
		// loop would throw ConcurrentModificationException. Each key scans the whole item list.
		Iterator iterator = viewCache.entrySet().iterator();
		Map.Entry entry = null;
		while (iterator.hasNext()) {
			entry = (Map.Entry) iterator.next();

			if (!containsItemKey((String) entry.getKey())) {
				((GLView) entry.getValue()).cleanup();
				iterator.remove();
			}
		}
	}
	
	/**
	 * 释放所有新应用效果
	 */
	public void releaseEffects() {
		// Each effect is hidden and detached, then the list, the drawable and the shared callback
		// are dropped; the next new-app icon rebuilds both lazily.
		if(effectViews != null) {
			for(GLModel3DMultiView effectView: (List<GLModel3DMultiView>)effectViews) {
				NewAppEffectView appEffectView = effectView.getEffectView();
				if(appEffectView != null) {
					appEffectView.setVisibility(GLView.GONE);
					effectView.clearEffectView();
				}
			}
			effectViews.clear();
		}
		clearEffectDrawable();
		if(effectDrawableHolder != null) {
			effectDrawableHolder = null;
		}
	}

	/**
	 * 获取图标编辑器的风格
	 */
	public IconTextLabel getIconEditor() {
		return iconEditor;
	}

	/**
	 * @return List 返回当前列表的数据源
	 */
	public List getItemList() {
		return itemList;
	}
	
	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		// Out-of-range positions yield null instead of a view.
		if (!isValidPosition(position)) {
			AppDrawerLog.error(getClass(), "getView", 
					MessageFormat.format("invalid position[{0}],item list count is {1}, will return null", position, getCount()));
			return null;
		}

		final ItemInfo item = (ItemInfo) getItem(position);
		GLView iconView = getViewByItem(item);
		if (iconView == null) {
			/** 如果此itemInfo还没创建过对应的View，则创建一个 */
			AppDrawerLog.debug(getClass(), "getView", "create new iconview, item=" + item);
			// Type 1 is treated as a shortcut: the icon layout is inflated and its model views are
			// configured.
			if (item.itemType == 1) {
				ShortcutInfo info = (ShortcutInfo) item;
				GLFrameLayout frameLayout = (GLFrameLayout) inflater.inflate(iconLayoutRes, null);
				final IconView drawer2DIconView = (IconView) frameLayout.findViewById(R.id.appdrawer_iconview);
				final GLModel3DMultiView multiModelView = (GLModel3DMultiView) drawer2DIconView.findViewById(R.id.multmodel);
				multiModelView.setUninstallHandler(new UninstallClickHandler(item, 1));
				final GLModel3DView modelView = (GLModel3DView) drawer2DIconView.findViewById(R.id.model);
				modelView.setMode(1);
				
				// Hidden apps are put in display mode 0 only while hide-app mode is on.
				if(!info.visible && DockSliderGridView.hideAppMode) {
					multiModelView.setDisplayMode(0);
				}
				
				// The cache key chosen here mirrors the type 1 lookup in getViewByItem, so the
				// next bind finds this view.
				if (((ShortcutInfo) item).componentName != null) {
					modelView.setShortcut((ShortcutInfo) item);
					viewCache.put(((ShortcutInfo) item).componentName.toString(), drawer2DIconView);
				} else {
					modelView.setIcon(String.valueOf(item.id), ((ShortcutInfo) item).getIcon());
					viewCache.put(String.valueOf(item.id), drawer2DIconView);
				}
				
				// The texture was just set, so the next bind will not reload it.
				info.needUpdateIcon = false;

				GLTextViewWrapper title = (GLTextViewWrapper) drawer2DIconView.findViewById(R.id.app_name);

				title.setText(item.title);
				// Equal min and max lines keep titles at two lines, so icons stay aligned.
				title.setMaxLines(2);
				title.setMinLines(2);
				title.setTextSize(drawerSettings.getTextSize());
				
				if (!showTitle) {
					title.setVisibility(GLView.INVISIBLE);
				}

				if (iconEditor != null) {
					iconEditor.applyStyle(title);
				}

				// The effect view is sized to the icon, added invisible and started through
				// showEffect. Clearing the flag means only this first creation shows the effect.
				if (info.isNewInstalled) {
					NewAppEffectView effectView = createNewAppEffectView(multiModelView.getContext());
					int appIconSize = getIconSize();
					multiModelView.addView(effectView, new ViewGroup.LayoutParams(appIconSize, appIconSize));
					multiModelView.setEffectView(effectView);
					if (effectViews == null) {
						effectViews = new ArrayList<GLModel3DMultiView>();
					}
					effectViews.add(multiModelView);
					effectView.setVisibility(GLView.INVISIBLE);
					effectView.showEffect(drawer2DIconView, iconViewListener);
					info.isNewInstalled = false;
				}
				
				iconView = drawer2DIconView;
				iconView.setTag(item);
				if(NotificationUtils.isNotificationApp(context, info)) {
					BadgeManager.getInstance(context).attach(iconView);
				}
			} else if (item.itemType == 2) {
				// Type 2 builds a folder container, cached under the folder's id.
				iconView = new FolderViewContainer(context, 0, (UserFolderInfo) item);
				FolderViewContainer container = (FolderViewContainer) iconView;
				container.setFolderType(1);
				iconView.setTag(item);
				container.setTitleLines(2);
				container.setGravity(Gravity.CENTER);
				container.setTitleSize((float) LauncherApplication.getSettingsManager().getFontSettings().getFontSize());

				FolderEventHandler handler = new FolderEventHandler(getContext(), container);
				container.setActionHandler(handler);
				container.setTitle((CharSequence) item.title);

				if (!showTitle) {
					container.setTitleVisibility(GLView.INVISIBLE);
				}

				if (iconEditor != null) {
					GLTextViewWrapper title = container.getTitleView();
					iconEditor.applyStyle(title);
				}

				if (DockSliderGridView.hideAppMode) {
					container.setDisplayMode(0);
				}
				viewCache.put(String.valueOf(item.id), iconView);
			}
		} else {
			// The flag is cleared only when the model view exists, so a failed update is retried
			// on the next bind.
			if (item.itemType == 1 && ((ShortcutInfo) item).needUpdateIcon) {
				AppDrawerLog.debug(getClass(), "getView", "Update iconview texture, item=" + item);
				ShortcutInfo info = (ShortcutInfo) item;
				IconView drawer2DIconView = (IconView) iconView;
				GLModel3DView modelView = (GLModel3DView) drawer2DIconView.findViewById(R.id.model);
				if (modelView != null) {
					modelView.updateTexture(info);
					info.needUpdateIcon = false;
				}
			}
			
			// A cached view can be bound to a new ItemInfo instance with the same key; it is
			// retagged, and a folder also gets the new contents.
			ItemInfo itemInfo = (ItemInfo) iconView.getTag();
			if (itemInfo != item) {
				iconView.setTag(item);
				if (item.itemType == 2) {
					FolderViewContainer folderViewContainer = (FolderViewContainer) iconView;
					folderViewContainer.setContents(((UserFolderInfo) item).contents);
				}
			}
			
			if (item.itemType == 6) {
				iconView = (MultiGatherView) iconView;
			} else if (item.itemType == 2) {
				FolderViewContainer container = (FolderViewContainer) iconView;
				iconView = container;
				if (iconView != null) {
					// When titles are enabled, a folder title is made visible only while layer 6
					// is not visible; with titles off it is always hidden.
					boolean hidden = LauncherApplication.getLauncherHost().getLayer(6).isVisible();
					if (!showTitle) {
						container.setTitleVisibility(GLView.INVISIBLE);
					} else if(!hidden){
						container.setTitleVisibility(GLView.VISIBLE);
					}
				}
			} else {
				// Any other type is handled as an IconView, and title visibility and text size are
				// reapplied on each bind so setting changes take effect.
				IconView drawer2DIconView = (IconView) iconView;
				iconView = drawer2DIconView;
				GLTextViewWrapper title = (GLTextViewWrapper) drawer2DIconView.findViewById(R.id.app_name);
				if (title != null) {
					if (!showTitle) {
						title.setVisibility(GLView.INVISIBLE);
					} else {
						title.setVisibility(GLView.VISIBLE);
						title.setTextSize(drawerSettings.getTextSize());
					}
				}
			}
		}
		return iconView;
	}
	
}
