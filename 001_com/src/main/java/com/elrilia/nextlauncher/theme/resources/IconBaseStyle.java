/*
 * Chooses one of eight built-in icon base skins and registers its model and six images under fixed
 * keys such as "base_model" and "state_normal", which the getters read back. The no-argument
 * constructor takes the choice from an index and a base count saved in preferences, and shifts the
 * index when the number of installed bases has changed. The other constructor takes the index
 * directly. Both constructors share the static baseCount and baseCountLoaded fields of
 * IconThemeSet and refresh baseCount from the theme repository before mapping. applyIndex and
 * applyFallback turn an index into a skin number as index minus baseCount, floored at zero.
 */
package com.elrilia.nextlauncher.theme.resources;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ModelThemeItem;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.util.PreferenceUtil;

public class IconBaseStyle extends ThemeResourceSet{
	/**
	 * Base count saved together with the chosen index, or -1 when none was saved. The constructor
	 * compares it with the current count to decide whether to shift the index.
	 */
	private int baseCountIndex = -1;
	public IconBaseStyle(){
		super("IconBase");
		
		// Settings are read from the private "com.elrilia.nextlauncher.custom_setting" store. A
		// missing key reads as -1.
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.init(LauncherApplication.getInstance().getApplicationContext(), Context.MODE_PRIVATE,
				"com.elrilia.nextlauncher.custom_setting");
		int baseIndex = prefs.getInt("custom_setting_base_index", -1);
		baseCountIndex = prefs.getInt("custom_setting_base_count_index", -1);
		
		// The installed-theme load runs only while the static flag is false, and it then sets the
		// flag.
		if (!IconThemeSet.baseCountLoaded) {
			IconThemeSet.baseCount = LauncherApplication.getThemeRepository().loadInstalledThemes().size();
			IconThemeSet.baseCountLoaded = true;
		}
		
		// The flag is always true at this point, so baseCount always ends up as the repository's
		// getThemeCount() rather than the loaded list size.
		if (IconThemeSet.baseCountLoaded) {
			IconThemeSet.baseCount = LauncherApplication.getThemeRepository().getThemeCount();
			
		}
		
		// shift the saved index when the number of bases changed since it was stored
		if (baseCountIndex != -1 && IconThemeSet.baseCount != baseCountIndex && baseIndex != -1) {
			// The shift equals the change in count. A saved index of 3 with a saved count of 5 and
			// a current count of 7 becomes 5. A saved index of 1 with a saved count of 5 and a
			// current count of 2 gives -2, which the next lines clamp to 0.
			baseIndex = baseIndex + (IconThemeSet.baseCount - baseCountIndex);
			if (baseIndex < 0) {
				baseIndex = 0;
			}
		}

		// These cases go to applyFallback: an index below the current count, an unset index (-1,
		// passed as 0), or a non-positive count. Only an index at or beyond a positive count
		// reaches applyIndex. With baseCount 4, index 2 falls back and index 6 is applied.
		if (baseIndex == -1 || IconThemeSet.baseCount <= 0 || baseIndex < IconThemeSet.baseCount) {
			if (baseIndex == -1) {
				applyFallback(0);
			} else {
				applyFallback(baseIndex);
			}
		} else {
			applyIndex(baseIndex);
		}
	}
	
	/**
	 * Takes the index from the caller instead of preferences and never sets baseCountLoaded.
	 * Whatever the first load yields, the count is then always replaced by getThemeCount().
	 */
	public IconBaseStyle(int baseIndex) {
		super("IconBase");
        if (IconThemeSet.baseCount == 0 && !IconThemeSet.baseCountLoaded) {
        	IconThemeSet.baseCount = LauncherApplication.getThemeRepository().loadInstalledThemes().size();
        }
        
        IconThemeSet.baseCount = LauncherApplication.getThemeRepository().getThemeCount();
        // Only a positive index with a positive count goes to applyIndex. Index 0, a negative
        // index or a zero count falls back. For example, baseIndex 0 with baseCount 3 calls
        // applyFallback(0), which floors 0 - 3 to skin 0.
        if (baseIndex > 0 && IconThemeSet.baseCount > 0) {
        	applyIndex(baseIndex);
        } else {
        	applyFallback(baseIndex);
        }
	}
	
	/**
	 * Negative input is clamped to 0 first. Reloading baseCountIndex from preferences only updates
	 * the field; the skin number computed below does not use it.
	 */
	public void applyIndex(int baseIndex){
	    baseIndex = Math.max(0, baseIndex);
        int maxCount = IconThemeSet.baseCount + 7;
        
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.init(LauncherApplication.getInstance().getApplicationContext(), Context.MODE_PRIVATE, "com.elrilia.nextlauncher.custom_setting");
        baseCountIndex = prefs.getInt("custom_setting_base_count_index", -1);
        
        // This simplifies to baseIndex - baseCount. With baseCount 3 and baseIndex 5, maxCount is
        // 10 and 8 - (10 - 5 + 1) = 2, which selects skin 2. Results below 0 become skin 0.
        int index = 8 - (maxCount - baseIndex + 1);
        index = ((index >= 0)?index:0);
        
        // Each case registers the same model file and the same occupy_pic shader drawable and
        // differs only in the numbered drawables; case 0 uses the unnumbered set. A skin number of
        // 8 or more matches no case, so nothing is registered and the getters find no entries.
        switch (index) {
            case 0:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu);
                addImage("base_pic", R.drawable.icon_base_scene);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview);
            break;
            case 1:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_01);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_01);
                addImage("base_pic", R.drawable.icon_base_scene_01);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_01);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_01);
            break;
            case 2:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_02);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_02);
                addImage("base_pic", R.drawable.icon_base_scene_02);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_02);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_02);
            break;
            case 3:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_03);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_03);
                addImage("base_pic", R.drawable.icon_base_scene_03);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_03);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_03);
            break;
            case 4:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_04);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_04);
                addImage("base_pic", R.drawable.icon_base_scene_04);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_04);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_04);
            break;
            case 5:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_05);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_05);
                addImage("base_pic", R.drawable.icon_base_scene_05);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_05);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_05);
            break;
            case 6:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_06);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_06);
                addImage("base_pic", R.drawable.icon_base_scene_06);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_06);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_06);
            break;
            case 7:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_07);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_07);
                addImage("base_pic", R.drawable.icon_base_scene_07);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_07);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_07);
            break;
        }		
	}
	
	/**
	 * When the count is positive, every call from either constructor ends here at skin 0. The
	 * installed-theme load below does not set baseCountLoaded.
	 */
	public void applyFallback(int baseIndex){
		baseIndex = Math.max(0, baseIndex);
		if (IconThemeSet.baseCount == 0 && !IconThemeSet.baseCountLoaded) {
        	IconThemeSet.baseCount = LauncherApplication.getThemeRepository().loadInstalledThemes().size();
		}
		
		int index = baseIndex;
		
		// With a positive count this is again baseIndex - baseCount. For example, count 4 and
		// index 2 give 8 - (3 + 8 - 2 + 1) = -2, which is floored to 0. With no count the index
		// itself picks the skin, so index 3 selects skin 3.
		if (IconThemeSet.baseCount > 0) {
			index = 8 - (IconThemeSet.baseCount - 1 + 8 - baseIndex + 1);
		}
		
		index = ( (index >= 0) ? index : 0);
		
        // Uses the same table as applyIndex, and numbers above 7 register nothing.
        switch (index) {
            case 0:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu);
                addImage("base_pic", R.drawable.icon_base_scene);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview);
            break;
            case 1:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_01);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_01);
                addImage("base_pic", R.drawable.icon_base_scene_01);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_01);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_01);
            break;
            case 2:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_02);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_02);
                addImage("base_pic", R.drawable.icon_base_scene_02);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_02);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_02);
            break;
            case 3:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_03);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_03);
                addImage("base_pic", R.drawable.icon_base_scene_03);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_03);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_03);
            break;
            case 4:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_04);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_04);
                addImage("base_pic", R.drawable.icon_base_scene_04);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_04);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_04);
            break;
            case 5:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_05);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_05);
                addImage("base_pic", R.drawable.icon_base_scene_05);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_05);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_05);
            break;
            case 6:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_06);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_06);
                addImage("base_pic", R.drawable.icon_base_scene_06);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_06);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_06);
            break;
            case 7:
                addModel("base_model", "icon_base_mode.ms3d");
                addImage("state_normal", R.drawable.icon_base_07);
                addImage("state_popupmenu", R.drawable.icon_base_popupmenu_07);
                addImage("base_pic", R.drawable.icon_base_scene_07);
                addImage("base_pic_popupmenu", R.drawable.icon_base_scene_popupmenu_07);
                addImage("occupy_pic", R.drawable.icon_base_scene_shader);
                addImage("base_model_preview", R.drawable.icon_base_model_preview_07);
            break;
	    }
	}
	
	/**
	 * Each getter reads back an entry that applyIndex or applyFallback registered and casts it to
	 * its item type. They find nothing when the chosen skin number matched no case.
	 */
	public ModelThemeItem getBaseModel(){
		return (ModelThemeItem) getModels().get("base_model");
	}
	
	public ImageThemeItem getStateNormal(){
		return (ImageThemeItem) getImages().get("state_normal");
	}
	
	public ImageThemeItem getStatePopupmenu(){
		return (ImageThemeItem) getImages().get("state_popupmenu");
	}
	
	public ImageThemeItem getBasePic(){
		return (ImageThemeItem) getImages().get("base_pic");
	}
	
	public ImageThemeItem getBasePicPopupmenu(){
		return (ImageThemeItem) getImages().get("base_pic_popupmenu");
	}
	
	public ImageThemeItem getOccupyPic(){
		return (ImageThemeItem) getImages().get("occupy_pic");
	}
	
	public ImageThemeItem getBaseModelPreview(){
		return (ImageThemeItem) getImages().get("base_model_preview");
	}
}
