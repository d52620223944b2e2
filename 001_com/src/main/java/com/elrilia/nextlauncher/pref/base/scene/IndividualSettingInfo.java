/*
 * Holds personalization settings inherited from CleanConfig and loads them from a key/value
 * cursor, one row per setting, with the key in column 0 and the value in column 1. Each setter
 * updates its field first and then persists through prefManager under the same key string that
 * readFrom matches, so the two must stay in step. Most setters that return a boolean store only
 * when the value actually changed and report that change. A few store on every call, and some also
 * mirror the value into prefManager.setValue under a second, differently spelled key.
 */
package com.elrilia.nextlauncher.pref.base.scene;

import com.evrotia.golauncher.graphics.BooleanUtils;

import com.elrilia.framework.ModelFlags;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

/**
 * 个性化基本设置信息封装类
 */
public class IndividualSettingInfo extends CleanConfig {
	
	@Override
	public void writeTo(ContentValues values) { // 写到数据库中
		Log.e("SettingIndividualInfoScene", "writeObject error");
	}
	
	
	@Override
	public boolean readFrom(Cursor cursor) { // 从数据库中读取
		// A null or empty cursor yields false with no field touched. Otherwise every row is
		// visited from the first, and the cursor ends past its last row.
		if (cursor == null || !cursor.moveToFirst()) {
			return false;
		}
		
		String key = null;
		do { // 遍历
			// Keys not matched below are ignored. If a key appears in several rows, the last row
			// wins, because each match simply overwrites its field.
			key = cursor.getString(0);
			
			if ("wallpaper_cutmodel".equals(key)) { // 壁纸裁切模式
				wallpaperCutModel = cursor.getInt(1);
				
			} else if ("desktop_wallpaper".equals(key)) { // 桌面壁纸模式
				// Flag settings are stored as ints and converted here with
				// BooleanUtils.intToBoolean.
				desktopWallpaper = BooleanUtils.intToBoolean(cursor.getInt(1));
			
			} else if ("background_visiable".equals(key)) {
				backgroundVisible = cursor.getInt(1);
				
			} else if ("blurbackground".equals(key)) {
				blurBackground = BooleanUtils.intToBoolean(cursor.getInt(1));
			
			} else if ("appdrawer_background".equals(key)) {
				appDrawerBackground = cursor.getInt(1);
				
			} else if ("appdrawer_background_path".equals(key)) { // 应用抽屉背景图片路径
				appDrawerBackgroundPath = cursor.getString(1);
			
			} else if ("appdrawer_background_resid".equals(key)) { // 应用抽屉背景图片资源ID
				appDrawerBackgroundResId = cursor.getInt(1);
			
			} else if ("appname_color".equals(key)) { // 应用名称颜色
				appNameColor = cursor.getInt(1);
			
			} else if ("custom_titlecolor".equals(key)) { // 是否自定义应用名称颜色
				customTitleColor = BooleanUtils.intToBoolean(cursor.getInt(1));
			
			} else if ("appname_fontsize".equals(key)) { // 应用名称大小
				appNameFontSize = cursor.getInt(1);
			
			} else if ("indicator_style".equals(key)) { // 屏幕指示器风格
				indicatorStyle = cursor.getInt(1);
			
			} else if ("appcover".equals(key)) { // 图标盖板
				appCover = cursor.getInt(1);
			
			} else if ("icon_model_type".equals(key)) { // 图标模型
				iconModelType = cursor.getInt(1);
			
			} else if ("icon_degree".equals(key)) { // 图标底板弧度
				iconDegree = cursor.getInt(1);
			
			} else if ("icon_size".equals(key)) { // 图标底板大小
				iconSize = cursor.getInt(1);
				
				// A stored -1 is replaced by WorkspaceUtils.getIconSize() only when
				// FeatureFlags.debug is set and ModelFlags.getModel() is false. In every other
				// case the -1 is kept as read.
				if (FeatureFlags.debug && iconSize == -1 && !ModelFlags.getModel()) {
					iconSize = WorkspaceUtils.getIconSize();
				}
				
			} else if ("icon_text_string".equals(key)) { // 图标文字
				iconTextString = cursor.getString(1);
			
			} else if ("icon_cover".equals(key)) { // 图标外观
				iconCover = cursor.getString(1);
			
			} else if ("icon_base".equals(key)) { // 图标底板
				iconBase = cursor.getString(1);
			
			} else if ("smartindicator".equals(key)) { // 智能指示器
				smartIndicator = BooleanUtils.intToBoolean(cursor.getInt(1));
			
			} else if ("smartindicatorlocation".equals(key)) { // 智能指示器位置
				smartIndicatorLocation = cursor.getInt(1);
			
			}
			
		} while (cursor.moveToNext());
		
		
		return true;
	}

	/**
	 * 设置壁纸裁切模式
	 * @param wallpaperCutModel 壁纸裁切模式
	 * @param bSet2DB 是否把壁纸裁切模式写入到数据库中
	 * @return 壁纸裁切模式是否有更改
	 */
	@Override
	public boolean setWallpaperCutModel(int wallpaperCutModel, boolean bSet2DB) {
		// The field is assigned whatever bSet2DB is, so memory and storage can differ afterwards.
		// Example: field 2 and argument 2 give bChange false, so nothing is stored even with
		// bSet2DB true, and false is returned. Argument 3 stores and returns true.
		boolean bChange = (this.wallpaperCutModel != wallpaperCutModel); 
		
		this.wallpaperCutModel = wallpaperCutModel;

		if (bSet2DB && bChange) {
			//写到数据库里
			prefManager.setOptionInt("wallpaper_cutmodel", wallpaperCutModel);
			// The same value is mirrored under a second key, WallpaperCutModel, through setValue.
			// Both writes happen together or not at all.
			prefManager.setValue("WallpaperCutModel", this.wallpaperCutModel);
		}
		
		return bChange;
	}
	
	/**
	 * 设置是否模糊背景
	 * @param isBlur
	 * @return 设置结果是否有更改
	 */
	@Override
	public boolean setBlurBackground(boolean isBlur) {
		// The flag is stored through setOptionBoolean only on change. Unlike setWallpaperCutModel,
		// there is no parameter to keep it in memory only.
		boolean bChange = (this.blurBackground != isBlur); 
		this.blurBackground = isBlur;

		if (bChange) {
			//写到数据库里
			prefManager.setOptionBoolean("blurbackground", this.blurBackground);
		}
		
		return bChange;
	}
	
	/**
	 * 设置APP抽屉背景
	 * @param appDrawerBackground
	 * @return 设置结果是否有更改
	 */
	@Override
	public boolean setAppDrawerBackground(int appDrawerBackground) {
		boolean bChange = (this.appDrawerBackground != appDrawerBackground); 
		this.appDrawerBackground = appDrawerBackground;
		
		if (bChange) {
			//写到数据库里
			prefManager.setOptionInt("appdrawer_background", this.appDrawerBackground);
		}
		
		return bChange;
	}
	
	/**
	 * 设置APP抽屉背景图片路径
	 * @param appDrawerBackgroundPath
	 */
	@Override
	public void setAppDrawerBackgroundPath(String appDrawerBackgroundPath) {
		// Stored on every call, even when the path is unchanged. The string goes through
		// setOptionStringAsync, unlike the int setters.
		this.appDrawerBackgroundPath = appDrawerBackgroundPath;
		prefManager.setOptionStringAsync("appdrawer_background_path", this.appDrawerBackgroundPath);
	}
	
	/**
	 * 设置APP抽屉背景图片对应的资源ID
	 * @param appDrawerBackgroundResId
	 */
	@Override
	public void setAppDrawerBackgroundResId(int appDrawerBackgroundResId) {
		this.appDrawerBackgroundResId = appDrawerBackgroundResId;
		prefManager.setOptionInt("appdrawer_background_resid", this.appDrawerBackgroundResId);
	}
	
	/**
	 * 设置应用名称颜色
	 * @param appNameColor
	 * @param bSet2DB 是否写入到数据库中
	 */
	@Override
	public void setAppNameColor(int appNameColor, boolean bSet2DB) {
		this.appNameColor = appNameColor;
		
		// There is no change check here: with bSet2DB true, the color is written to both keys on
		// every call, even when it is the same.
		if (bSet2DB) {
			prefManager.setOptionInt("appname_color", this.appNameColor);
			prefManager.setValue("AppNameColor", this.appNameColor);
		}
	}
	
	/**
	 * 设置屏幕指示器风格
	 * @param indicatorStyle
	 * @return 设置结果是否有更改
	 */
	@Override
	public boolean setIndicatorStyle(int indicatorStyle) {
		boolean bChange = (this.indicatorStyle != indicatorStyle);
		this.indicatorStyle = indicatorStyle;
		
		if (bChange) {
			//写到数据库里
			prefManager.setOptionInt("indicator_style", this.indicatorStyle);
		}
		return bChange;
	}
	
	/**
	 * 设置应用图标属性
	 * @param iconDegree 图标模型弧度
	 * @param iconSize 图标模型大小
	 * @param iconTextString 图标模型文字
	 * @param titleColor 图标文字颜色
	 * @param iconCover 图标外观
	 * @param iconBase 图标底板
	 * @param appNameFontSize 图标文字大小
	 */
	@Override
	public void setIconParams(int iconDegree,
			int iconSize, String iconTextString,
			int titleColor, 
			String iconCover, String iconBase, 
			int appNameFontSize) {
		
		// All seven fields are assigned before any store, then each is written unconditionally.
		// titleColor lands in appNameColor and the appname_color key, but the AppNameColor
		// setValue mirror used by setAppNameColor is not written here.
		this.iconDegree = iconDegree;
		this.iconSize = iconSize;
		this.iconTextString = iconTextString;
		this.iconCover = iconCover;
		this.iconBase = iconBase;
		this.appNameFontSize = appNameFontSize;
		this.appNameColor = titleColor;
		
		prefManager.setOptionInt("icon_degree", this.iconDegree);
		prefManager.setOptionInt("icon_size", this.iconSize);
		prefManager.setOptionStringAsync("icon_text_string", this.iconTextString);
		prefManager.setOptionStringAsync("icon_cover", this.iconCover);
		prefManager.setOptionStringAsync("icon_base", this.iconBase);
		prefManager.setOptionInt("appname_fontsize", this.appNameFontSize);
		prefManager.setOptionInt("appname_color", this.appNameColor);
		
	}
	
	/**
	 * 设置图标模型类型
	 * @param iconModelType 图标模型类型
	 * @return 设置结果是否有更改
	 */
	@Override
	public boolean setIconModelType(int iconModelType) {
		// Same change-only pattern as the other int setters: calling twice with the same value
		// writes once, and the second call returns false.
		boolean bChange = (this.iconModelType != iconModelType);
		
		this.iconModelType = iconModelType;
		
		if (bChange) {
			prefManager.setOptionInt("icon_model_type", this.iconModelType);
		}
		
		return bChange;
	}
	
	/**
	 * 设置图标模型弧度
	 * @param iconDegree 图标模型弧度
	 * @return 设置结果是否有更改
	 */
	@Override
	public boolean setIconDegree(int iconDegree) {
		boolean bChange = (this.iconDegree != iconDegree);
		this.iconDegree = iconDegree;
		
		if (bChange) {
			prefManager.setOptionInt("icon_degree", this.iconDegree);
		}
		
		return bChange;
	}
	
	/**
	 * 设置图标边长
	 * @param iconSize
	 * @return 设置结果是否有更改
	 */
	@Override
	public boolean setIconSize(int iconSize) {
		// A -1 passed here is stored as is; the WorkspaceUtils substitution happens only while
		// reading.
		boolean bChange = (this.iconSize != iconSize);
		this.iconSize = iconSize;
		
		if (bChange) {
			prefManager.setOptionInt("icon_size", this.iconSize);
		}
		
		return bChange;
	}
	
	/**
	 * 设置图标模型文字
	 * @param iconTextString 图标模型文字
	 * @return 始终为 true
	 */
	@Override
	public boolean setIconTextString(String iconTextString) {
		this.iconTextString = iconTextString;
		prefManager.setOptionStringAsync("icon_text_string", this.iconTextString);
		
		// Returns true whether or not the text differed, and writes on every call.
		return true;
	}
	
	@Override
	public void setSmartIndicator(boolean smartIndicator, boolean bSet2DB) {
		this.smartIndicator = smartIndicator;
		
		// As in setAppNameColor, storage depends only on bSet2DB. The value goes to two keys
		// spelled differently: smartindicator and smart_indicator.
		if (bSet2DB) {
			prefManager.setOptionBoolean("smartindicator", this.smartIndicator);
			prefManager.setValue("smart_indicator", this.smartIndicator);
		}
	}
	
	/**
	 * 是否允许智能指示器
	 * @return true 允许智能指示器， false 不允许智能指示器
	 */
	@Override
	public boolean isSmartIndicator() {
		return this.smartIndicator;
	}
	
	@Override
	public int getSmartIndicatorLocation() {
		return this.smartIndicatorLocation;
	}
	
	@Override
	public void setSmartIndicatorLocation(int location) {
		this.smartIndicatorLocation = location;
		
		// Written on every call, with no change check.
		prefManager.setOptionInt("smartindicatorlocation", this.smartIndicatorLocation);
	}
	
}
