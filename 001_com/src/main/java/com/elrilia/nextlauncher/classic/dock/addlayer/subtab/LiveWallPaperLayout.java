/*
 * A dock sub-tab that lists live wallpapers as model icons and acts on the one tapped. A click
 * stores the tapped view, sets the shared DockConstants.enabled flag and starts the model's
 * animation with this layout as the callback object. onActivate then reads the stored view's
 * LiveWallpaperInfo tag and does one of three things: it sends the user to the store or a
 * download, shows an update dialog, or opens the system live wallpaper screen. Icon bitmaps come
 * from the shared icon cache, are rendered and cached from the info's drawable, or fall back to a
 * default icon while a preview image loads asynchronously.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.AppUtils;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.dock.DockConstants;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.gowidget.online.AsyncImageLoader;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;

import java.util.ArrayList;

public class LiveWallPaperLayout extends DockLinearLayout implements
		GLView.OnClickListener, FolderGatherCallback {

	/**
	 * Set by onClick before the animation starts; onActivate reads its tag, so it must be non-null
	 * by then.
	 */
	GLView clickedView;
	public LiveWallPaperLayout(Context context) {
		super(context);
	}

	@Override
	public void onActivate() {
		// This tag is the LiveWallpaperInfo attached in createWallpaperIcon.
		LiveWallpaperInfo info = (LiveWallpaperInfo) clickedView.getTag();
		if (!info.installed) {
			// Market-channel builds open the store page; other builds download the package from
			// the info's URL, using its title as the label.
			if (DeviceInfo
					.getUidAsInt(LauncherApplication.getInstance()
							.getApplicationContext()) == ChannelType.MARKET) {
				AppUtils.gotoMarketDetail(mContext, info.packageName);
			} else {
				AppUtils.startAppDownload(mContext,
						info.packageName, info.downloadUrl,
						info.title.toString());
			}
		} else if (info.hasUpdate) {
			showUpdateDialog();
		} else {
			// This one wallpaper class is not applied here, so a tap on it only clears the enabled
			// flag.
			if (info.className != null && info.className.equals("com.elrilia.nextlauncher.kittyplay.livepaper")) {
				// 该壁纸不在此处设置
			} else {
				applyLiveWallpaper(info);
			}
		}
		// Runs on every branch, releasing the flag that onClick set.
		DockConstants.enabled = false;
	}

	private void applyLiveWallpaper(LiveWallpaperInfo info) {
		// On API 16 and above, this first tries to open the preview screen for this exact
		// component. Any exception there, or an older API level, falls through to the general
		// chooser.
		boolean success = false;
		// Set wallpaper by action call
		if (Build.VERSION.SDK_INT >= 16) {
			ComponentName component = 
					new ComponentName(info.packageName, info.className);
			Intent wallpaperChooser = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			wallpaperChooser.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					component);
			try {
				mContext.startActivity(wallpaperChooser);
				success = true;
			} catch (Exception e) {
				success = false;
			}
		}

		// Show the live wallpaper chooser so the user can pick one
		if (!success) {
			// This is the generic live wallpaper chooser. If no activity handles it, a short toast
			// is shown instead.
			Intent wallpaperChooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			try {
				mContext.startActivity(wallpaperChooser);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(
						mContext,
						R.string.dock_have_no_livepaper,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(GLView v) {
		// Only views that contain a model child react; any other view is ignored and the flag is
		// left alone.
		GLModel3DView modelView = (GLModel3DView) v.findViewById(R.id.model);
		if (modelView != null) {
			DockConstants.enabled = true;
			clickedView = v;
			modelView.startAnimation(this);
		}
	}

	public void addWallpapers(ArrayList list) {
		// Unchecked cast: each element must be a LiveWallpaperInfo, or the loop throws
		// ClassCastException.
		for (LiveWallpaperInfo info : (ArrayList<LiveWallpaperInfo>) list) {
			IconView view = createWallpaperIcon(info);
			addView(view);
		}
	}

	public IconView createWallpaperIcon(LiveWallpaperInfo wallpaperInfo) {
		// Inflated without a parent. The casts below expect child 0 to be the model view and child
		// 1 the label.
		IconView view = (IconView) inflater
				.inflate(R.layout.model_icon, null);
		view.setSelectable(false);

		GLModel3DView modelView = (GLModel3DView) view.getChildAt(0);
		modelView.setAlphaValue(1);
		modelView.setRotationEnabled(false);
		// The key has the form package/class. The same key is passed to the async loader callback.
		String ipKey = wallpaperInfo.packageName + "/"
				+ wallpaperInfo.className;
		IconCache iconCache = LauncherApplication.getIconCache();
		Bitmap bitmap = iconCache.getBitmap(ipKey);
		if (bitmap == null) {
			Drawable drawable = wallpaperInfo.icon;
			if (drawable != null) {
				// Wallpapers that are not installed get a zero-saturation filter, so their cached
				// bitmap is grayscale. The filter is set on the info's own drawable before it is
				// rendered.
				if (!wallpaperInfo.installed) {
					ColorMatrix matrix = new ColorMatrix();
					matrix.setSaturation(0f);
					ColorFilter filter = new ColorMatrixColorFilter(matrix);
					drawable.setColorFilter(filter);
				}

				bitmap = BitmapUtils.createIconBitmap(drawable, mContext);
				iconCache.putBitmap(ipKey, bitmap);
			}
		}

		// The bitmap is still null only when the info had no drawable. In that case the default
		// icon shows now, and a preview is fetched asynchronously if a non-empty URL exists.
		if (bitmap == null) {
			bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
			if (wallpaperInfo.previewUrl != null
					&& wallpaperInfo.previewUrl.length() > 0 ) {
				AsyncImageLoader.getInstance().load(
						wallpaperInfo.previewUrl,
						wallpaperInfo.className,
						new WallpaperIconBitmapCallback(this, view, modelView,
								ipKey));
			}
		}
		modelView.setIconBitmap(ipKey, bitmap);		
		
		// The not-installed cover takes precedence over the update cover; installed, up-to-date
		// entries get no cover.
		if (!wallpaperInfo.installed) {
			modelView.setIconDrawable(getResources().getDrawable(R.drawable.widget_undown_cover));
		} else if (wallpaperInfo.hasUpdate) {
			modelView.setIconDrawable(getResources().getDrawable(R.drawable.widget_update_cover));
		}

		GLTextViewWrapper textView = (GLTextViewWrapper) view.getChildAt(1);
		textView.setSingleLine();
		textView.setTextSize(11.0f);
		textView.setMaxWidth(ScreenUtil.dpToPx(78.0f));
		textView.setText(wallpaperInfo.title);
		// The shared dock theme must define "appicon_text_color" as an Integer, or this cast fails.
		textView.setTextColor(((Integer) IconThemeManager
				.getInstance().sceneController.shareSource.dock
				.getColor("appicon_text_color").value).intValue());

		// onActivate reads this tag back after the click animation.
		view.setTag(wallpaperInfo);
		view.setOnClickListener(this);

		return view;
	}
	
	/**
	 * This is a cancelable dialog with update and remind-next buttons. The positive button, the
	 * negative button and cancel each get their own listener object constructed with this layout.
	 */
	private void showUpdateDialog() {
		Resources res = getResources();
		
		AlertDialog.Builder builderDlg = new ThemedDialogBuilder(mContext);
		builderDlg.setIcon(0);
		builderDlg.setTitle(res.getString(R.string.tips));
		builderDlg.setCancelable(true);
		
		String msg = res.getString(R.string.has_new_wallpaper);
		String updateDesc = res.getString(R.string.update);
		String nextRemindDesc = res.getString(R.string.remind_next);
		builderDlg.setMessage(msg);
		builderDlg.setPositiveButton(updateDesc, new LiveWallPaperClickListener(this));
		builderDlg.setNegativeButton(nextRemindDesc, new LiveWallPaperChooserClickListener(this));
		builderDlg.setOnCancelListener(new LiveWallPaperChooserCancelListener(this));
		builderDlg.show();
	}
}
