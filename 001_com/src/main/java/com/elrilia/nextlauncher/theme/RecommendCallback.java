/*
 * Receives the answer to a recommendation request, saves the parsed lists as XML cache files, and
 * gives the list for the requested type to a RecommendListener as Theme objects. Only onFinish
 * does any work, and the other listener callbacks are empty. A request that fails or gives no
 * result therefore leaves both the cache and the listener untouched. The paths, language and icon
 * folder come from the constructor, and they must match what RecommendThemeLoader and ThemeListXml
 * read back.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.gowidget.online.WidgetJsonParser;
import android.util.SparseArray;

import com.gau.net.http.HttpRequestListener;
import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.HttpResult;
import com.elrilia.nextlauncher.gowidget.bean.AppInfoBean;

import com.elrilia.nextlauncher.themeManager.RecommendListener;
import com.elrilia.nextlauncher.util.FileNameUtil;
import com.elrilia.theme.Theme;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

final class RecommendCallback implements HttpRequestListener {

	final int type;
	final String themeSceneXml;
	final String language;
	final String xmlPath;
	final String lockXml;
	final String liveWallpaperXml;
	final RecommendListener callback;
	/**
	 * Folder prefix for preview images: a Theme's preview path is this folder plus the file name
	 * that FileNameUtil derives from the picture URL.
	 */
	final String iconPath;

	RecommendCallback(int type, String themeSceneXml, String language, String xmlPath, String lockXml,
			String liveWallpaperXml, RecommendListener callback, String iconPath) {
		this.type = type;
		this.themeSceneXml = themeSceneXml;
		this.language = language;
		this.xmlPath = xmlPath;
		this.lockXml = lockXml;
		this.liveWallpaperXml = liveWallpaperXml;
		this.callback = callback;
		this.iconPath = iconPath;
	}

	@Override
	public void onStart(HttpRequest tasker) {
	}

	@Override
	public void onHttpResponse(HttpRequest request, HttpResponse response, int code) {
	}

	@Override
	public void onFinish(HttpRequest http, HttpResult respone) {
		if (respone != null) {
			// Only a result of type 2 is read as a JSONObject; any other result type returns here
			// without saving or notifying.
			if(respone.getType() != 2){
				return;
			}
			JSONObject json = (JSONObject) respone.getData();
			SparseArray<ArrayList<ThemeItemInfo>> array = WidgetJsonParser.parseByType(json);
			ArrayList themes = array.get(20);
			ArrayList wallpapers = array.get(22);
			ArrayList locks = array.get(21);
			ArrayList themeScenes = array.get(20);
			ThemeListXml savexml = new ThemeListXml();
			// Type 9 writes only the scene file, while every other type rewrites the theme, lock
			// and live wallpaper files together. A list that is null or empty is skipped, so the
			// old file stays in place. The version "1.3" is the value RecommendThemeLoader
			// compares against to decide whether a cache is current.
			if(type == 9){
				if(themeScenes != null && themeScenes.size()>0){
					savexml.saveThemes(themeScenes, themeSceneXml, language,
							"1.3");
				}
			}else{
				if(themes != null && themes.size()>0){
					savexml.saveThemes(themes, xmlPath, language,
							"1.3");
				}
				if(locks != null && locks.size()>0){
					savexml.saveThemes(locks, lockXml, language,
							"1.3");
				}
				if(wallpapers != null && wallpapers.size()>0){
					savexml.saveThemes(wallpapers, liveWallpaperXml, language,
						"1.3");
				}
			}

			ArrayList list = null;
			// Types other than 2, 4, 7 and 9 leave list null, so their data is cached but the
			// listener is not called.
			switch (type) {
			case 2:
				list = themes;
				break;
			case 4:
				list = locks;
				break;
			case 7:
				list = wallpapers;
				break;
			case 9:
				list = themeScenes;
				break;

			default:
				break;
			}

			// Each ThemeItemInfo is copied into a new Theme; appInfoBean is read without a null
			// check, so every parsed item must carry one.
			if (list != null && list.size() > 0 && callback != null) {
				ArrayList<Theme> beans = new ArrayList(list.size());
				for (Object lot : list) {
					ThemeItemInfo tm = (ThemeItemInfo) lot;
					Theme temp = new Theme();
					AppInfoBean appInfo = tm.appInfoBean;
					temp.setPackageName(appInfo.packageName);
					// Matches the preview attribute that ThemeListXml.saveThemes writes,
					// FileNameUtil.fromUrl(pic), placed under this type's icon folder.
					temp.setPreviewMain(iconPath + FileNameUtil.fromUrl(tm.pic));
					temp.setName(tm.name);
					temp.setPicUrl(tm.pic);
					temp.setDownUrl((appInfo.downUrl));
					temp.setThemeInfo(appInfo.themeInfo);
					temp.setfIcon((appInfo.fIcon));
					temp.setAppId((appInfo.appId));
					temp.setPaidType(appInfo.payType);
					// An isFree value of 0 maps to true, the same rule ThemeListXml.parseThemes
					// applies to the cached isfree attribute.
					temp.setIsFree((appInfo.isFree == 0));
					beans.add(temp);
				}
				callback.onRecommendLoaded(beans, type);
			}
		}
	}

	@Override
	public void onException(HttpRequest request, int reason) {
	}

}
