/*
 * Helpers for the widget manager screens. One starts a feedback mail for a widget's package. The
 * other resolves a widget's icon Drawable from the launcher's own resources or a local file when
 * the provider package name is empty, or otherwise from the widget package's resources. The
 * adapters call getWidgetIcon only on an icon cache miss, and treat a null result by showing the
 * default icon.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.elrilia.util.DeviceInfo;
import com.elrilia.util.FileUtil;
import com.elrilia.util.MailUtil;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;

public class WidgetManagerUtils {
	public static void sendFeedbackEmail(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Starting an activity from a non-activity context requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "support@mail.example" });
		// If the package is not found this empty PackageInfo stays, so the subject uses
		// packageName in place of the label.
		PackageInfo packageInfo = new PackageInfo();
		PackageManager packageManager = context.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		intent.putExtra(
				Intent.EXTRA_SUBJECT,
				(packageInfo.applicationInfo != null ? packageManager
						.getApplicationLabel(packageInfo.applicationInfo) : packageName)
						+ "Widget(v" + packageInfo.versionName
						+ ") Feedback-Next Launcher(v"
						+ DeviceInfo.getVersionName(context) + ") ");
		intent.putExtra(Intent.EXTRA_TEXT, MailUtil.getMailBody(context));
		intent.setType("plain/text");
		// If no app takes the send intent, startActivity throws and a web page is opened instead;
		// if that also fails, a short toast is shown.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://home.example"));
			try {
				context.startActivity(intent);
			} catch (Exception ex) {
				Toast.makeText(context, R.string.not_suitable_application,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static Drawable getWidgetIcon(GoWidgetPluginInfo info,
			Context context) {
		Drawable returnIcon = null;
		String pkg = info.providerInfo.provider.getPackageName();
		// An empty package name takes the local path. A positive providerInfo.icon is read from
		// the given context's resources; otherwise iconPath is tried as a file and then as a
		// drawable name.
		if (pkg != null && pkg.equals("")) {
			if (info.providerInfo.icon > 0) {
				returnIcon = context.getResources().getDrawable(
						info.providerInfo.icon);
			} else {
				// 图标保存在本地文件时，icon path 中是该文件的绝对路径
				if (info.iconPath != null && info.iconPath.length() > 0) {
					if (FileUtil.fileExists(info.iconPath)) {
						BitmapDrawable sd = null;
						try {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// The file is decoded for a target density of 240 and then rescaled by
							// the ratio below.
							opts.inTargetDensity = 240;
							Bitmap b = BitmapFactory
									.decodeFile(info.iconPath, opts);

							Resources res = context.getResources();
							DisplayMetrics dm = res
									.getDisplayMetrics();
							// With densityDpi 320 and ScreenUtil.density 1.5 the scale is 320 / 240
							// ≈ 1.33, so a 72 px bitmap becomes 96 px.
							final float scale = (float) dm.densityDpi
									/ (ScreenUtil.density * 160);
							b = Bitmap.createScaledBitmap(b,
									(int) (b.getWidth() * scale),
									(int) (b.getHeight() * scale),
									false);
							sd = new BitmapDrawable(res, b);
							// The drawable is bound to the display's density metrics.
							sd.setTargetDensity(dm);
							returnIcon = sd;
						} catch (Exception e) {
							e.printStackTrace();
							returnIcon = sd;
						}
					}
					// Resolves iconPath as a drawable name in the launcher's own package when the
					// file gave nothing.
					if (returnIcon == null) {
						returnIcon = (BitmapDrawable) ResourceIdResolver
								.getInstance(context.getApplicationContext()).getDrawable(
										"com.elrilia.nextlauncher", info.iconPath);
					}
				}
			}
		} else {
			// For other packages the icon id is read from that package's Resources; if they cannot
			// be obtained, null is returned.
			Resources resources = LauncherApplication.getPackageResources()
					.getResources(pkg);
			if (resources != null) {
				returnIcon = ResourceIdResolver.getInstance(
						context.getApplicationContext()).getDrawable(resources,
						info.providerInfo.icon);
			}
		}
		return returnIcon;
	}
}
