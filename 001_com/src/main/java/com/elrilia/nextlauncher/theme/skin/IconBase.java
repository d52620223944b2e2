/*
 * Registers one of eight built-in icon base looks, each a 3D model plus six images, in the
 * ThemeBundle2 maps under fixed keys. The no-argument constructor restores a base index and theme
 * count saved in preferences, shifts the index if the installed theme count changed, and hands it
 * to applyBaseIndex or applyBaseIndexFallback; the int constructor skips preferences. Both apply
 * methods map the index to a slot by subtracting the installed theme count, kept in the static
 * IconThemeSet.baseCount, and clamping at 0. The getters read the entries back by key.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeModel;
import com.elrilia.util.PreferenceUtil;

/**
 * Icon base model and images, chosen by the saved base index.
 */
public class IconBase extends ThemeBundle2 {
	/**
	 * Theme count saved alongside the base index, -1 when nothing was saved; the no-argument
	 * constructor compares it with the current count to shift a stale index.
	 */
	private int baseCount = -1;
	public IconBase() {
		super("IconBase");
		
		int baseIndex;
		PreferenceUtil preUtil = PreferenceUtil.getInstance();
		preUtil.init(
				LauncherApplication.getInstance().getApplicationContext(), 
				Context.MODE_PRIVATE,
				"com.elrilia.nextlauncher.custom_setting");
		
		// Both preferences default to -1, which the checks below treat as not saved.
		baseIndex = preUtil.getInt("custom_setting_base_index", -1);
		this.baseCount = preUtil.getInt("custom_setting_base_count_index", -1);

		// The first construction in the process sizes the installed theme list and sets the shared
		// flag, so later instances skip that load.
		if (!IconThemeSet.baseCountLoaded) {
			IconThemeSet.baseCount = LauncherApplication.getThemeRepository().loadInstalledThemes()
					.size();
			IconThemeSet.baseCountLoaded = true;
		}
		// The flag is always true at this point, so every construction ends up replacing the count
		// with getThemeCount(), whatever the load above returned.
		if (IconThemeSet.baseCountLoaded) {
			IconThemeSet.baseCount = 
					LauncherApplication.getThemeRepository().getThemeCount();
		}
		// Shift the saved index by the change in theme count, e.g. saved index 10 with saved count
		// 3 and current count 5 gives 12; a drop in count that pushes it below 0 is clamped to 0.
		if (baseIndex != -1
				&& this.baseCount != -1
				&& IconThemeSet.baseCount != this.baseCount) {
			
			baseIndex += IconThemeSet.baseCount - this.baseCount;
			if (baseIndex < 0) {
				baseIndex = 0;
			}
		}
		// An index at or above a positive theme count goes to applyBaseIndex; an unsaved index
		// falls back to slot 0; any other index goes to the fallback, which yields slot 0 when the
		// count is positive and uses the raw index as the slot when the count is 0.
		if ((baseIndex != -1 
				&& IconThemeSet.baseCount > 0 
				&& baseIndex >= IconThemeSet.baseCount)) {
			applyBaseIndex(baseIndex);
		} else if (baseIndex == -1){
			applyBaseIndexFallback(0);
		} else {
			applyBaseIndexFallback(baseIndex);
		}
	}

	/**
	 * Builds the base for an explicit index without reading preferences first; this.baseCount
	 * stays -1 unless applyBaseIndex runs.
	 */
	public IconBase(int baseIndex) {
		super("IconBase");
		// Loads the installed theme list only while the count is still 0 and unloaded; unlike the
		// no-argument constructor it leaves baseCountLoaded unset.
		if (IconThemeSet.baseCount == 0 && !IconThemeSet.baseCountLoaded) {
			IconThemeSet.baseCount = LauncherApplication.getThemeRepository().loadInstalledThemes().size();
		}
		// The count is then taken from getThemeCount() in every case.
		IconThemeSet.baseCount = LauncherApplication.getThemeRepository().getThemeCount();
		
		// An index of 0 or below, or no installed themes, goes to the fallback.
		if (baseIndex > 0 && IconThemeSet.baseCount > 0 ) {
			applyBaseIndex(baseIndex);
		} else {
			applyBaseIndexFallback(baseIndex);
		}
	}
	
	
	/**
	 * Expects IconThemeSet.baseCount to hold the installed theme count already; negative indices
	 * are treated as 0.
	 */
	public void applyBaseIndex(int baseIndex) {
		if(baseIndex < 0) {
			baseIndex = 0;
		}
		int first = 8;
		int last = IconThemeSet.baseCount - 1 + 8;
		int mid = first + (baseIndex - 8);
		
		PreferenceUtil preUtil = PreferenceUtil.getInstance();
		preUtil.init(
				LauncherApplication.getInstance().getApplicationContext(), 
				Context.MODE_PRIVATE,
				"com.elrilia.nextlauncher.custom_setting");
		// Refreshes the saved count from preferences; nothing later in this method reads it.
		this.baseCount = preUtil.getInt("custom_setting_base_count_index", -1);
		
		// first, last and mid cancel out to baseIndex minus baseCount: with baseIndex 10 and
		// baseCount 5, last is 12, mid is 10 and index is 8 - (12 - 10 + 1) = 5.
		int index = first - (last - mid + 1);
		if (index < 0) {
			index = 0;
		}
		
		// Slots 0 to 7 each register the same model file, the shared shader image as occupy_pic,
		// and five images from their own set; a slot above 7 matches no case and adds nothing.
		switch (index) {
			case 0: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu);
				addImage("base_pic", R.drawable.icon_base_scene);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview);
			}
			break;
			case 1: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_01);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_01);
				addImage("base_pic", R.drawable.icon_base_scene_01);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_01);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_01);
			}
			break;
			case 2: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_02);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_02);
				addImage("base_pic", R.drawable.icon_base_scene_02);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_02);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_02);
			}
			break;
			case 3: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_03);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_03);
				addImage("base_pic", R.drawable.icon_base_scene_03);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_03);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_03);
			}
			break;
			case 4: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_04);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_04);
				addImage("base_pic", R.drawable.icon_base_scene_04);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_04);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_04);
			}
			break;
			case 5: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_05);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_05);
				addImage("base_pic", R.drawable.icon_base_scene_05);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_05);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_05);
			}
			break;
			case 6: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_06);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_06);
				addImage("base_pic", R.drawable.icon_base_scene_06);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_06);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_06);
			}
			break;
			case 7: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_07);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_07);
				addImage("base_pic", R.drawable.icon_base_scene_07);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_07);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_07);
			}
			break;
		}
	}
	
	/**
	 * Uses the same slot table as applyBaseIndex, so a change to one look must be made in both
	 * switches; unlike applyBaseIndex it does not touch preferences and still works when the count
	 * is 0.
	 */
	public void applyBaseIndexFallback(int baseIndex) {
		if (baseIndex < 0) {
			baseIndex = 0;
		}
		
		int first = 8;
		int index = baseIndex;
		// Loads the count only if it was never loaded; the flag is not set here.
		if (IconThemeSet.baseCount == 0 && !IconThemeSet.baseCountLoaded) {
			IconThemeSet.baseCount = LauncherApplication.getThemeRepository().loadInstalledThemes().size();
		}
		// With themes installed the slot is baseIndex minus the count, as in applyBaseIndex (index
		// 2 with 5 themes gives -3, clamped to 0); with none, the base index is the slot directly.
		if (IconThemeSet.baseCount > 0) {
			int last = IconThemeSet.baseCount - 1 + 8;
			int mid = first + (baseIndex - 8);
			index = first - (last - mid + 1);
		}

		if (index < 0) {
			index = 0;
		}
		
		switch (index) {
			case 0: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu);
				addImage("base_pic", R.drawable.icon_base_scene);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview);
			}
			break;
			case 1: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_01);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_01);
				addImage("base_pic", R.drawable.icon_base_scene_01);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_01);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_01);
			}
			break;
			case 2: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_02);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_02);
				addImage("base_pic", R.drawable.icon_base_scene_02);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_02);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_02);
			}
			break;
			case 3: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_03);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_03);
				addImage("base_pic", R.drawable.icon_base_scene_03);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_03);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_03);
			}
			break;
			case 4: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_04);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_04);
				addImage("base_pic", R.drawable.icon_base_scene_04);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_04);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_04);
			}
			break;
			case 5: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_05);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_05);
				addImage("base_pic", R.drawable.icon_base_scene_05);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_05);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_05);
			}
			break;
			case 6: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_06);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_06);
				addImage("base_pic", R.drawable.icon_base_scene_06);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_06);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_06);
			}
			break;
			case 7: {
				super.addModel("base_model", "icon_base_mode.ms3d");
				addImage("state_normal", R.drawable.icon_base_07);
				addImage("state_popupmenu", R.drawable.icon_base_popupmenu_07);
				addImage("base_pic", R.drawable.icon_base_scene_07);
				addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_07);
				addImage("occupy_pic", R.drawable.icon_base_scene_shader);
				addImage("base_model_preview", R.drawable.icon_base_model_preview_07);
			}
			break;
		}
	}
	
	/**
	 * The getters read back the entries the chosen case registered through the ThemeBundle2 maps,
	 * so these keys must match those passed to addModel and addImage.
	 */
	public ThemeModel getBaseModel() {
		return (ThemeModel)super.getModels().get("base_model");
	}

	public ThemeDrawable getStateNormal() {
		return (ThemeDrawable)super.getImages().get("state_normal");
		}

	public ThemeDrawable getStatePopupmenu() {
		return (ThemeDrawable)super.getImages().get("state_popupmenu");
		}

	public ThemeDrawable getBasePic() {
		return (ThemeDrawable)super.getImages().get("base_pic");
		}

	public ThemeDrawable getBasePicPopupmenu() {
		return (ThemeDrawable)super.getImages().get("base_pic_popupmenu");
		}

	public ThemeDrawable getOccupyPic() {
		return (ThemeDrawable)super.getImages().get("occupy_pic");
		}
	public ThemeDrawable getBaseModelPreview() {
		return (ThemeDrawable)super.getImages().get("base_model_preview");
		}
}
