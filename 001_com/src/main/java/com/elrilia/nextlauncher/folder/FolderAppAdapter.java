/*
 * Builds and caches icon-and-label views for shortcut items shown in a folder grid. getView first
 * looks in a cache keyed by a string for the item followed by its position, and on a miss inflates
 * a layout, sets up the 3D icon model, the label text and style, and stores the view. A pending
 * list given at construction is used up as matching views are built, switching each match's model
 * to index 1. setHideMode restyles cached views, while the model-animation flag only affects views
 * built afterwards.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.util.ScreenUtil;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.model.DrawableCache;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.iconedit.AppNameStyleManager;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.theme.IconThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FolderAppAdapter extends GLArrayAdapter {
	private GLLayoutInflater mInflater;
	/**
	 * Own copy of the constructor's pending items; an entry is removed once a view for the same
	 * component is built, and the list becomes null after clear.
	 */
	private ArrayList mPendingItems = new ArrayList();
	/**
	 * Keys end with the position, so the same app at two positions gets two views, and an item
	 * that moves to a new position misses the cache.
	 */
	private HashMap mViewCache = new HashMap();
	private IconTextLabel mAppIconStyle = null;
	private int mIconTextColor = 0;
	private boolean mModelAnimated = false;
	private boolean mHideMode = false;
	private boolean mComponentKey = false;

	@SuppressWarnings ("unchecked")
	public FolderAppAdapter(Context context, int resource, List objects, List pendingItems) {
		super(context, resource, objects);

		mInflater = GLLayoutInflater.from(context);

		if (pendingItems != null) {
			mPendingItems.addAll(pendingItems);
		}
		// The text colour is read once here, so it stays fixed for the life of this adapter.
		mIconTextColor = ((Integer) IconThemeManager.getInstance().sceneController.iconSource
				.getIconTextColor().value).intValue();
		mAppIconStyle = AppNameStyleManager.findStyle(context, LauncherApplication.getSettingsManager().getAppIconSettings()
				.getAppNameStyle());
	}
	
	/**
	 * Set this before views are built, since it changes the cache keys and entries stored under
	 * the other key form are no longer found.
	 */
	public void setUseComponentKey(boolean componentKey) {
		mComponentKey = componentKey;
	}

	@Override
	public void clear() {
		mViewCache.clear();
		if (mPendingItems != null) {
			mPendingItems.clear();
			// Once this is null, getView skips the pending-item switch for the rest of this
			// adapter's life.
			mPendingItems = null;
		}
		super.clear();
	}

	@SuppressWarnings ("unchecked")
	@Override
	public GLView getView(final int position, GLView convertView, GLViewGroup parent) {
		final ItemInfo item = (ItemInfo) getItem(position);
		GLView newView = convertView;

		ShortcutInfo info = null;
		// For a ShortcutInfo, the cache lookup replaces convertView, so a cache miss gives null
		// and a new view is inflated even when convertView was supplied.
		if (item != null && item instanceof ShortcutInfo) {
			info = (ShortcutInfo) item;
			if (mComponentKey) {
				newView = (GLView) mViewCache.get(info.toString() + position);
			} else {
				newView = (GLView) mViewCache.get(info.componentName.toString() + position);
			}
		}

		if (mPendingItems != null) {
			int count = mPendingItems.size();
		}

		if (newView == null) {
			// 适配平板icon位置宽度

			if (!ScreenUtil.isLargeScreen) {
				newView = mInflater.inflate(R.layout.appdrawer_icon, null);
			} else {
				newView = mInflater.inflate(R.layout.appdrawer_icon_pad, null);
			}

			GLModel3DMultiView multiModel = (GLModel3DMultiView) newView.findViewById(R.id.multmodel);

			GLImageView glImage = (GLImageView) multiModel.findViewById(R.id.imge);
			
            glImage.setImageDrawable(DrawableCache.getIcon(1));
			glImage.setVisibility(GLView.INVISIBLE);

			// 待处理列表中已有的应用切换显示，并从列表中移除
			synchronized (this) {
				if (mPendingItems != null) {
					if (mPendingItems.size() > 0) {
						for (Iterator it = mPendingItems.iterator(); it.hasNext();) {
							ShortcutInfo sInfo = (ShortcutInfo) it.next();
							if (sInfo.componentName.equals(info.componentName)) {
								multiModel.setCurrentIndex(1);
								it.remove();
								break;
							}
						}
					}
				}
			}

			GLModel3DView glModel = (GLModel3DView) multiModel.findViewById(R.id.model);
			glModel.setAlphaValue(1);

			glModel.setShortcutIcon(info);
			// Hidden items get display mode 0 only if hide mode is already on when the view is
			// built; views that already exist are updated by setHideMode.
			if (mHideMode && !info.visible) {
				multiModel.setDisplayMode(0);
			}

			// Rotation stays on only when setModelAnimated(true) was called before this view was
			// built.
			if (!mModelAnimated) {
				glModel.setRotationEnabled(false);
			}

			GLTextViewWrapper tv = (GLTextViewWrapper) newView.findViewById(R.id.app_name);
			tv.setSingleLine();
			tv.setText(info.title);

			newView.setTag(info);
			if (mComponentKey) {
				mViewCache.put(info.toString() + position, newView);
			} else {
				mViewCache.put(info.componentName.toString() + position, newView);
			}
			

			// With the theme style, the theme icon colour is written into the shared style object
			// before it is applied.
			if ("theme".equals(mAppIconStyle.title)) {
				mAppIconStyle.textColor = mIconTextColor;
			}
			tv.setTextColor(mAppIconStyle.textColor);
			tv.setTextBackgroundDrawable(mAppIconStyle.getBackgroundDrawable(getContext()));
			tv.setBold(mAppIconStyle.bold);
			tv.setTextSize(LauncherApplication.getSettingsManager().getAppIconSettings().getAppNameTextSize());

		}

		return newView;
	}

	/**
	 * In hide mode hidden apps are shown with their hide mark.
	 */
	public void setHideMode(boolean hide) {
		mHideMode = hide;
		for (Object view : mViewCache.values()) {
			ItemInfo item = (ItemInfo) ((GLView) view).getTag();
			GLModel3DMultiView multiView = (GLModel3DMultiView) ((GLView) view).findViewById(R.id.multmodel);
			if (multiView != null && item instanceof ShortcutInfo) {
				// With hide true, an item whose visible flag is false gets mode 0 and all others
				// get 1; with hide false, every cached view gets 1.
				multiView.setDisplayMode(hide && !((ShortcutInfo) item).visible ? 0 : 1);
			}
		}
	}

	public void setModelAnimated(boolean animated) {
		mModelAnimated = animated;
	}
}
