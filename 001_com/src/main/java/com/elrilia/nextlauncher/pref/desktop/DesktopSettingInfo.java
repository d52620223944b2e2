/*
 * Serializes desktop layout and effect settings inherited from EffectPrefs into ContentValues
 * columns, and restores them from a cursor row, layering its own columns on top of the
 * superclass's. Both directions use the same column names. Booleans travel as ints through
 * BooleanUtils, and the two random-effect id arrays travel as semicolon-terminated strings.
 * readFrom runs the superclass read first and stops if it fails. It then resolves column indexes
 * and checks them before assigning any of this class's own fields.
 */
package com.elrilia.nextlauncher.pref.desktop;

import com.evrotia.golauncher.graphics.BooleanUtils;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.settings.EffectPrefs;

public class DesktopSettingInfo extends EffectPrefs {
		
	
	@Override
	public void writeTo(ContentValues values) { // 写到数据库中
		// A null values skips everything, including the superclass write.
		if (values != null) {
			// Superclass columns are written first, then this class adds its own to the same
			// ContentValues.
			super.writeTo(values);
						
			values.put("rownum", rowNum);
			values.put("colnum", colNum);
			values.put("style", style);
			values.put("style_rule2", styleRule2);
			
			// Column names such as style_landspace differ from the field names and must match
			// readFrom's spelling exactly.
			values.put("style_landspace",	styleLandscape);
			
			values.put("rownum_landspace", rowNumLandscape);
			values.put("colnum_landspace", colNumLandscape);
			values.put("rownum_max", rowNumMax);
			values.put("colnum_max", colNumMax);
			
			values.put("rownum_rule2", rowNumRule2);
			values.put("colnum_rule2", colNumRule2);
			
			// Booleans are stored as ints through BooleanUtils.booleanToInt and read back with
			// BooleanUtils.intToBoolean, so keep the two paired.
			values.put("hide_dock_background", BooleanUtils.booleanToInt(hideDockBackground));
			
			values.put("screen_orientation", screenOrientation);
			values.put("screen_orientation_rule", screenOrientationRule);

			values.put("screen_grid_model", screenGridModel);
			values.put("screen_grid_model_rule2",	screenGridModelRule2);
			values.put("screen_grid_model_landspace", screenGridModelLandscape);
			// These flags use booleanToInt, so each must be read back through intToBoolean in
			// readFrom.
			values.put("show_app_name", BooleanUtils.booleanToInt(showAppName));
			values.put("show_icon_line", BooleanUtils.booleanToInt(showIconLine));
			values.put("show_screen_grid", BooleanUtils.booleanToInt(showScreenGrid));
			values.put("icon_auto_alignment", BooleanUtils.booleanToInt(iconAutoAlignment));
			values.put("screenflipspeed", screenFlipSpeed);
			values.put("scroll_speed", scrollSpeed);
			values.put("elastic_force", elasticForce);

			// 屏幕切换随机效果的类型
			StringBuffer sb = new StringBuffer();
			// Each id is followed by a semicolon, so {3, 7} becomes "3;7;" and an empty array
			// becomes an empty string. readFrom splits on the same separator.
			for (int i=0; i<effectorRandomItems.length; i++) {
				sb.append(effectorRandomItems[i]);
				sb.append(";");
			}
			values.put("effectorrandomitems", sb.toString());
			
			// 图标菜单效果的类型
			values.put("iconmenu_effectortype", iconMenuEffectorType);
			// 图标菜单随机效果的类型
			StringBuffer sb2 = new StringBuffer();
			// Built the same way as effectorrandomitems, into its own column.
			for (int i=0; i<iconMenuEffectorRandomItems.length; i++) {
				sb2.append(iconMenuEffectorRandomItems[i]);
				sb2.append(";");
			}
			values.put("iconmenu_effectorrandomitems", sb2.toString());
			
			// 文件夹效果的类型
			values.put("folder_effectortype", folderEffectorType);
			values.put("dock_effector_type", dockEffectorType);
			values.put("icon_effectortype", iconEffectorType);
			values.put("icon_follow_shake", BooleanUtils.booleanToInt(iconFollowShake));
			values.put("icon_follow_shake_level", iconFollowShakeLevel);
			values.put("strength_effect", BooleanUtils.booleanToInt(strengthEffect));
			values.put("preview_reflect", BooleanUtils.booleanToInt(previewReflect));
			values.put("gravity_sensor", BooleanUtils.booleanToInt(gravitySensor));
			values.put("thumb_effect_model", thumbEffectModel);
			values.put("thumb_effect_model_state", BooleanUtils.booleanToInt(thumbEffectModelState));
		}
	}
	
	
	@Override
	public boolean readFrom(Cursor cursor) { // 从数据库中读取
		// A superclass failure returns false before any of this class's fields are touched.
		if (!super.readFrom(cursor)) {
			return false;
		}
		
		// getColumnIndex returns -1 for an absent column, which the check below relies on.
		int rowNumIndex = cursor.getColumnIndex("rownum");
		int colNumIndex = cursor.getColumnIndex("colnum");
		int styleIndex  = cursor.getColumnIndex("style");
		int styleRule2Index = cursor.getColumnIndex("style_rule2");
		
		int styleLandscapeIndex = cursor.getColumnIndex("style_landspace");
		int rowNumLandscapeIndex = cursor.getColumnIndex("rownum_landspace");
		int colNumLandscapeIndex = cursor.getColumnIndex("colnum_landspace");
		
		int rowNumRule2Index = cursor.getColumnIndex("rownum_rule2");
		int colNumRule2Index = cursor.getColumnIndex("colnum_rule2");
		int screenGridModelLandspaceIndex = cursor.getColumnIndex("screen_grid_model_landspace");
		
		int rowNumMaxIndex = cursor.getColumnIndex("rownum_max");
		int colNumMaxIndex = cursor.getColumnIndex("colnum_max");
		
		int hideDockBackgroundIndex = cursor.getColumnIndex("hide_dock_background");
		
		int effectorRandomItemsIndex = cursor.getColumnIndex("effectorrandomitems");
		int iconMenuEffectorTypeIndex = cursor.getColumnIndex("iconmenu_effectortype");
		int iconMenuEffectorRandomItemsIndex = cursor.getColumnIndex("iconmenu_effectorrandomitems");
		int folderEffectorTypeIndex = cursor.getColumnIndex("folder_effectortype");
		int dockEffectorTypeIndex = cursor.getColumnIndex("dock_effector_type");
		int iconEffectorTypeIndex = cursor.getColumnIndex("icon_effectortype");
		
		int screenOrientationIndex = cursor.getColumnIndex("screen_orientation");
		int screenOrientationRuleIndex = cursor.getColumnIndex("screen_orientation_rule");
		
		int screenGridModelIndex = cursor.getColumnIndex("screen_grid_model");
		int screenGridModelRule2Index = cursor.getColumnIndex("screen_grid_model_rule2");
		int showAppNameIndex = cursor.getColumnIndex("show_app_name");
		int showIconLineIndex = cursor.getColumnIndex("show_icon_line");
		int showScreenGridIndex = cursor.getColumnIndex("show_screen_grid");
		int iconAutoAlignmentIndex = cursor.getColumnIndex("icon_auto_alignment");
		int ScreenFlipSpeedIndex = cursor.getColumnIndex("screenflipspeed");
		int ScrollSpeedIndex = cursor.getColumnIndex("scroll_speed");
		int ElasticForceIndex = cursor.getColumnIndex("elastic_force");
		
		int iconFollowShakeIndex = cursor.getColumnIndex("icon_follow_shake");
		int iconFollowShakeLevelIndex = cursor.getColumnIndex("icon_follow_shake_level");
		int strengthEffectIndex = cursor.getColumnIndex("strength_effect");
		int previewReflectIndex = cursor.getColumnIndex("preview_reflect");
		
		int gravitySensorIndex = cursor.getColumnIndex("gravity_sensor");
		int thumbEffectModelIndex = cursor.getColumnIndex("thumb_effect_model");
		int thumbEffectModelStateIndex = cursor.getColumnIndex("thumb_effect_model_state");
		
		// If any column listed here is missing, the method returns false before the first
		// assignment, leaving every field of this class as it was.
		if (-1 == rowNumIndex
				|| -1 == colNumIndex
				|| -1 == rowNumMaxIndex
				|| -1 == colNumMaxIndex
				|| -1 == styleIndex
				|| -1 == styleRule2Index 
				|| -1 == rowNumRule2Index
				|| -1 == colNumRule2Index
				|| -1 == effectorRandomItemsIndex
				|| -1 == screenOrientationIndex
				|| -1 == screenGridModelIndex
				|| -1 == screenGridModelRule2Index 
				|| -1 == screenOrientationRuleIndex
				|| -1 == showAppNameIndex
				|| -1 == showIconLineIndex
				|| -1 == screenGridModelLandspaceIndex
				|| -1 == showScreenGridIndex
				|| -1 == iconAutoAlignmentIndex
				|| -1 == ScreenFlipSpeedIndex 
				|| -1 == ScrollSpeedIndex
				|| -1 == ElasticForceIndex 
				|| -1 == iconMenuEffectorTypeIndex 
				|| -1 == iconMenuEffectorRandomItemsIndex 
				|| -1 == folderEffectorTypeIndex
				|| -1 == rowNumLandscapeIndex 
				|| -1 == colNumLandscapeIndex 
				|| -1 == styleLandscapeIndex 
				|| -1 == iconFollowShakeIndex
				|| -1 == iconFollowShakeLevelIndex
				|| -1 == strengthEffectIndex
				|| -1 == hideDockBackgroundIndex
				|| -1 == previewReflectIndex) {
			return false;
		}
		
		// Values come from the cursor's current row; this method does not move the cursor.
		rowNum = cursor.getInt(rowNumIndex);
		colNum = cursor.getInt(colNumIndex);
		style = cursor.getInt(styleIndex);
		styleRule2 = cursor.getInt(styleRule2Index);
		
		rowNumLandscape = cursor.getInt(rowNumLandscapeIndex);
		colNumLandscape = cursor.getInt(colNumLandscapeIndex);
		styleLandscape = cursor.getInt(styleLandscapeIndex);
		rowNumRule2 = cursor.getInt(rowNumRule2Index);
		colNumRule2 = cursor.getInt(colNumRule2Index);
		
		rowNumMax = cursor.getInt(rowNumMaxIndex);
		colNumMax = cursor.getInt(colNumMaxIndex);
		
		screenOrientation = cursor.getInt(screenOrientationIndex);
		screenOrientationRule = cursor.getInt(screenOrientationRuleIndex);
		
		screenGridModel = cursor.getInt(screenGridModelIndex);
		screenGridModelRule2 = cursor.getInt(screenGridModelRule2Index);
		screenGridModelLandscape = cursor.getInt(screenGridModelLandspaceIndex);
		// Each flag column is converted with intToBoolean, the inverse of the booleanToInt used in
		// writeTo.
		showAppName = BooleanUtils.intToBoolean(cursor.getInt(showAppNameIndex));
		showIconLine = BooleanUtils.intToBoolean(cursor.getInt(showIconLineIndex));
		showScreenGrid = BooleanUtils.intToBoolean(cursor.getInt(showScreenGridIndex));
		iconAutoAlignment = BooleanUtils.intToBoolean(cursor.getInt(iconAutoAlignmentIndex));
		screenFlipSpeed = cursor.getInt(ScreenFlipSpeedIndex);
		scrollSpeed = cursor.getInt(ScrollSpeedIndex);
		elasticForce = cursor.getInt(ElasticForceIndex);

		String str  = cursor.getString(effectorRandomItemsIndex);
		// String.split drops trailing empty strings, so "3;7;" yields ["3", "7"], and the array is
		// rebuilt at length 2.
		String []items = str.split(";");
		if (items != null) {
			effectorRandomItems = new int[items.length];
			for (int i=0; i<items.length; i++) {
				// A token that is not an integer is logged, and its slot keeps the default 0. An
				// empty stored string splits into one empty token, so an empty array is read back
				// as {0}.
				try {
					effectorRandomItems[i] = Integer.valueOf(items[i]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		iconMenuEffectorType = cursor.getInt(iconMenuEffectorTypeIndex);
		// Parsed like effectorrandomitems, with the same trailing-separator and bad-token
		// handling.
		String str2  = cursor.getString(iconMenuEffectorRandomItemsIndex);
		String []items2 = str2.split(";");
		if (items2 != null) {
			iconMenuEffectorRandomItems = new int[items2.length];
			for (int i = 0; i < items2.length; i++) {
				try {
					iconMenuEffectorRandomItems[i] = Integer.valueOf(items2[i]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		folderEffectorType = cursor.getInt(folderEffectorTypeIndex);
		dockEffectorType = cursor.getInt(dockEffectorTypeIndex);
		iconEffectorType = cursor.getInt(iconEffectorTypeIndex);
		// hide_dock_background is read as an int and converted, matching booleanToInt in writeTo.
		hideDockBackground = BooleanUtils.intToBoolean(cursor.getInt(hideDockBackgroundIndex));
		iconFollowShake = BooleanUtils.intToBoolean(cursor.getInt(iconFollowShakeIndex));
		iconFollowShakeLevel = cursor.getInt(iconFollowShakeLevelIndex);
		strengthEffect = BooleanUtils.intToBoolean(cursor.getInt(strengthEffectIndex));
		previewReflect = BooleanUtils.intToBoolean(cursor.getInt(previewReflectIndex));
		gravitySensor = BooleanUtils.intToBoolean(cursor.getInt(gravitySensorIndex));
		thumbEffectModel = cursor.getInt(thumbEffectModelIndex);
		thumbEffectModelState = BooleanUtils.intToBoolean(cursor.getInt(thumbEffectModelStateIndex));
                
		return true;
	}
	
	
}
