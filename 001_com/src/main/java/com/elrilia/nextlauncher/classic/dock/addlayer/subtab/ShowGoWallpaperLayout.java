/*
 * Builds tappable wallpaper icons for a dock layout and applies the tapped wallpaper once the
 * icon's 3D model animation finishes. createWallpaperIcon returns an IconView tagged with its
 * WallpaperItem and registers this layout as its click listener. onClick starts the model
 * animation with this layout as the callback, and onModelAnimationEnd reads the stored clicked
 * view to start SetWallpaperService. The static DockConstants.enabled flag is set on a tap and
 * cleared when the animation ends.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.dock.DockConstants;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.wallpaper.SetWallpaperService;
import com.elrilia.nextlauncher.wallpaper.WallpaperItem;
import com.elrilia.util.BitmapUtils;
import com.elrilia.util.ToastHelper;

public class ShowGoWallpaperLayout extends DockLinearLayout implements GLView.OnClickListener, FolderGatherCallback {
	private GLView clickedView;

	public ShowGoWallpaperLayout(Context context) {
		super(context);
	}

	@Override
	public void onClick(final GLView v) {
		GLModel3DView model = (GLModel3DView) v.findViewById(R.id.model);
		if (model != null) {
			// Stays raised for the length of the model animation; onModelAnimationEnd resets it.
			DockConstants.enabled = true;
			// Kept so onModelAnimationEnd can read the tapped icon's WallpaperItem from its
			// tag.
			clickedView = v;
			model.startAnimation(this);
		}
	}

	public IconView createWallpaperIcon(WallpaperItem info) {
		IconView iconView = (IconView) inflater.inflate(R.layout.model_icon, null);
		iconView.setEffectEnabled(false);
		GLModel3DView model = (GLModel3DView) iconView.getChildAt(0);
		model.setAlphaValue(1);
		model.setRotationEnabled(false);
		// The cache key joins package and index, so package "a.b" with index 2 gives "a.b/2" and
		// each wallpaper of a package is cached separately.
		String key = info.packageName + "/" + info.index;
		IconCache iconCache = LauncherApplication.getIconCache();
		Bitmap bitmap = iconCache.getBitmap(key);
		if (bitmap == null) {
			try {
				// Items from the com.kittyplay.ex package are decoded straight from this app's own
				// resources. Others are resolved from their own package and composed between the
				// dock mask and cover drawables.
				if (info.packageName != null && info.packageName.equals("com.kittyplay.ex")) {
					bitmap = BitmapFactory.decodeResource(getResources(), info.thumbnailId);
				} else {
					Drawable sourceDrawable = ResourceIdResolver.getInstance(mContext).getDrawable(info.packageName, info.thumbnailId);
					Drawable bottom = getResources().getDrawable(R.drawable.dock_wallpaper_mask);
					Drawable mask = getResources().getDrawable(R.drawable.dock_wallpaper_cover);
					bitmap = BitmapUtils.composeIcon(mContext, sourceDrawable, bottom, mask).getBitmap();
				}
			} catch (Exception e) {
				// Any resolve or decode failure gives no icon at all, and nothing is cached for
				// the key.
				return null;
			}
			iconCache.putBitmap(key, bitmap);
		}
		model.setIconBitmap(key, bitmap);
		GLTextViewWrapper title = (GLTextViewWrapper) iconView.getChildAt(1);
		title.setSingleLine();
		title.setTextSize(11.0f);
		title.setMaxWidth(ScreenUtil.dpToPx(78.0f));
		title.setText(info.title);
		title.setTextColor(((Integer) IconThemeManager.getInstance().sceneController.shareSource.dock
				.getColor("appicon_text_color").value).intValue());
		iconView.setTag(info);
		iconView.setOnClickListener(this);
		return iconView;
	}

	@Override
	public void onModelAnimationEnd() {
		LauncherApplication.postMessage(3, null, 4009, 0, new Object[]{null});
		WallpaperItem info = (WallpaperItem) clickedView.getTag();
		// A null package name still proceeds; only com.kittyplay.ex items and untagged views skip
		// the service.
		if (info != null && (info.packageName == null || !info.packageName.equals("com.kittyplay.ex"))) {
			Intent intent = new Intent(mContext, SetWallpaperService.class);
			intent.putExtra("packageName", info.packageName);
			intent.putExtra("imageResId", info.resourceId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ToastHelper.show(R.string.is_setting_wallpaper);
			// The service starts from a posted task, after the toast has been shown.
			post(new ShowGoWallpaperStartServiceTask(this, intent));
		}
		DockConstants.enabled = false;
	}
}
