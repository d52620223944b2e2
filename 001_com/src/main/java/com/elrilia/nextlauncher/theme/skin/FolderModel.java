/*
 * Builds the theme entries for the folder scene: one 3D model, a set of drawables, one two-state
 * selector and four colors, each registered under a key declared below and read back through typed
 * getters. The constructor reads a saved base index from the custom_setting shared preferences and
 * checks the static SelectorState counters. It then fills the bundle through restoreBaseStyle or
 * applyBaseStyle. Both methods compute an offset equal to the saved index minus
 * SelectorState.selectorCount, clamped at zero, and pick one of eight asset sets in which only the
 * base and icon drawables differ. SelectorState.enabled and selectorCount are static and shared,
 * so the order in which instances are built and these methods are called changes which set is
 * chosen.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.SelectorState;
import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeModel;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.element.ThemeValue;
import com.elrilia.util.PreferenceUtil;

/**
 * Keyed bundle whose storage lives in ThemeBundle2. Models, images and colors go into separate
 * maps, and each getter casts the stored entry back to the type its add call created.
 */
public class FolderModel extends ThemeBundle2 {
	/**
	 * Of the image keys, BASE_PIC, BASE_PIC_POPUPMENU, ICON_PIC and ICON_PIC_POPUPMENU get a
	 * different resource per offset. Every other key maps to the same resource in all eight sets.
	 */
	public static final String BASE_PIC = "base_pic";
	public static final String BASE_PIC_POPUPMENU = "base_pic_popupmenu";       //底盘点击按钮的背景图片
	public static final String ICON_PIC = "icon_pic";
	public static final String ICON_PIC_POPUPMENU = "icon_pic_popupmenu";		//底盘被点击后的蒙版图片
	public static final String COVER_IMAGE = "cover_image";
	public static final String CYLINDER_IMAGE = "cylinder_image";
	public static final String INDICATOR_SELECTED = "indicator_selected";
	public static final String INDICATOR_UNSELECTED = "indicator_unselected";
	
	/**
	 * Stored with addModel, so it is read through getModels, not getImages.
	 */
	public static final String BASE_MODEL = "base_model";
	public static final String FOLDER_NAME_BG = "folder_name_bg";
	/**
	 * Stored with addColor and read through getColors as a ThemeValue.
	 */
	public static final String FOLDER_NAME_FRONT_COLOR = "folder_name_front_color";
	
	public static final String SORT_LETTER = "sort_letter";					// 字母排列背景图
	public static final String SORT_TIME_NEAR = "sort_time_near";    		// 距现在排列背景图
	public static final String SORT_TIME_FAR = "sort_time_far";    	    	// 距最久排列背景图
	//文件夹配置界面--添加应用按钮背景
	public static final String ADD_APP_BG = "add_app_bg";
	//选择对话框的背景图片
	public static final String SELECT_DIALOG_BG = "select_dialog_bg";
	//底部popupmenu按钮的文字颜色
	public static final String BUTTON_FONT_COLOR = "button_font_color";
	//GL界面的字体颜色
	public static final String FONT_COLOR = "font_color";
	//选中文件夹后入口图标的图片
	public static final String SELECT_ENTER_BACKGROUND = "select_enter_background";
	//选择程序对话框中进度条的图标
	public static final String SELECT_APP_PROGRESSBAR = "select_app_progressbar";
	//选择界面选中后的图标背景图片
	public static final String SELECT_INDEICATOR_LINE2 = "select_indeicator_line2";
	//选择界面未选中后的图标背景图片
    public static final String SELECT_INDEICATOR_LINE = "select_indeicator_line";
    //选择程序主题颜色
    public static final String SELECT_LINE = "select_line";
    
    /**
     * Stored count from custom_setting_base_count_index, or -1 when the key is absent. The
     * constructor reads it, and each applyBaseStyle call reads it again.
     */
    private int baseCount = -1;
    
    /**
     * Instance passed in by the creator. The counters used in the offset math are the static
     * fields SelectorState.enabled and SelectorState.selectorCount, not fields of this instance.
     */
    final SelectorState owner;
	
	public FolderModel(SelectorState owner) {
		// Java requires this call first. It hands the bundle name to ThemeBundle2, whose maps the
		// add calls below fill.
		super("FolderModel");
		this.owner = owner;
		// PreferenceUtil is a shared singleton, and init must run with the custom_setting file and
		// MODE_PRIVATE before the reads. Otherwise the getInt calls would not be tied to this
		// file.
		final PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.init(LauncherApplication.getInstance().getApplicationContext(), 
				Context.MODE_PRIVATE, 
				"com.elrilia.nextlauncher.custom_setting");    //获取sharedPreferences
		// -1 is the default when no index was ever saved. That value sends construction to
		// applyBaseStyle, which clamps it to 0.
		final int baseIndex = prefs.getInt("custom_setting_base_index", -1);
		baseCount = prefs.getInt("custom_setting_base_count_index", -1);
		//判断首次打开重置时，重置的文件夹皮肤索引是根据桌面引擎配置的文件夹数量来决定的
		if(!SelectorState.enabled && SelectorState.selectorCount == 0) {
			// Counts the data manager's cached items. An empty cache leaves the count at 0 while
			// enabled becomes true, so this block does not run again and the else branch is taken.
			SelectorState.selectorCount = LauncherApplication.getDataManager().getCachedItems().size();
			SelectorState.enabled = true;
		}
		// Restore needs a saved index and a nonzero count, because its offset subtracts the count
		// and it does not recount. Example: saved index 5 with 2 cached items restores offset 3.
		if(baseIndex != -1 && SelectorState.selectorCount > 0) {  //后者说明此时桌面已经初始化完毕
			restoreBaseStyle(baseIndex);
		} else {
			// Reached when no index was saved or no items were counted. applyBaseStyle recounts
			// the cache itself before computing the offset.
			applyBaseStyle(baseIndex);
		}
	}
	
	/**
	 * 获取程序配置中选中程序的框
	 */
	public ThemeValue getSelectLine() {
		// Every asset set adds SELECT_LINE as the color 0xff3a3a3a, so this value does not change
		// with the offset.
		return (ThemeValue)getColors().get(SELECT_LINE);
	}
	
	/**
	 * 获取文件选中入夹图标背景
	 */
	public ThemeSelector getSelectEnterBackground() {
		// Read through getSelector, matching the addTwoStateImage call that registers this key
		// with R.drawable.wuse and R.drawable.search_dialog_enter. Single images are read through
		// getImages instead.
		return getSelector(SELECT_ENTER_BACKGROUND);
	}
	
	/**
	 * 根据底盘的索引来决定文件夹的配置
	 * @param baseIndex　之前的下盘索引决定了当前文件夹的索引
	 */
	public void applyBaseStyle(int baseIndex) {
		// Negative input, such as the -1 default passed by the constructor, becomes 0 before the
		// offset math.
		baseIndex = Math.max(0, baseIndex);
		// Inits the preference singleton again with the same file, so the count read below comes
		// from custom_setting even when this method is called directly after construction.
		final PreferenceUtil prefs = PreferenceUtil.getInstance();
		   prefs.init(LauncherApplication.getInstance().getApplicationContext(), 
						Context.MODE_PRIVATE, 
						"com.elrilia.nextlauncher.custom_setting");    //获取sharedPreferences
		// baseCount is refreshed from storage on every call, and is -1 when the key is missing.
		baseCount = prefs.getInt("custom_setting_base_count_index", -1);
		//判断首次打开时，重置的文件夹皮肤索引是根据桌面引擎配置的文件夹数量来决定的
		if(!SelectorState.enabled && SelectorState.selectorCount == 0) {
			SelectorState.selectorCount = LauncherApplication.getDataManager().getCachedItems().size();
		}
		// Recounts the cached items on every call, whatever the check above did. The offset
		// therefore always uses the current number of cached items, and the shared counter other
		// code reads is updated.
		SelectorState.selectorCount = LauncherApplication.getDataManager().getCachedItems().size();
		// With a count of 0 the formula is skipped, and the clamped index is used directly as the
		// offset. Example: stored index 2 with an empty cache gives offset 2.
		if(SelectorState.selectorCount > 0) {  //后者说明此时桌面已经初始化完毕
			// The constant cancels: 8 - (count - 1 + 8 - index + 1) equals index - count. Example:
			// index 5 with 2 cached items gives 8 - (1 + 8 - 5 + 1) = 8 - 5 = 3.
			baseIndex = 8 - (SelectorState.selectorCount - 1 + 8 - baseIndex + 1);
		}
		int offset = baseIndex;
		// A negative result, such as index 0 with 3 items giving -3, is raised to 0 so the default
		// set is used.
		if(offset < 0) {
			offset = 0;
		}
		// Offsets 0 through 7 each register a full asset set. An offset above 7 matches no case
		// and adds no entries, and then every getter below finds nothing under its key.
		switch (offset) {
			// Default set, reached for offset 0 and for every negative offset after clamping. It
			// uses the unsuffixed base and icon drawables.
			case 0:
				// All eight cases use the same folder_base.ms3d model file. Only the four base and
				// icon drawables change between cases.
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu);
				addImage(COVER_IMAGE, R.drawable.folder_scene);            //ms3d 的包裹图片为配置图片
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);                //选择应用的底图图片
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				// These two drawables form the selector returned by getSelectEnterBackground. The
				// pair is the same in every case.
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				// ARGB ints: 0xffffffff is opaque white. It is used for the folder name, the GL
				// text and the button text in every set.
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				// Opaque dark gray, read back by getSelectLine.
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 1, for example index 3 with 2 cached items. Uses the _01 base and icon
			// drawables.
			case 1:
				addModel(BASE_MODEL, "folder_base.ms3d");
				// Suffixed drawable for this offset. The cover, cylinder, indicator and dialog
				// images below match case 0.
				addImage(BASE_PIC, R.drawable.folder_base_01);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_01);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_01);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_01);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 2, for example index 4 with 2 items, or stored index 2 with no counted items.
			// Uses the _02 drawables.
			case 2:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_02);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_02);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_02);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_02);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 3, for example index 5 with 2 items. Uses the _03 drawables.
			case 3:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_03);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_03);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_03);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_03);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 4, for example index 6 with 2 items. Uses the _04 drawables.
			case 4:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_04);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_04);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_04);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_04);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 5 needs an index at least 5 above the count, for example 6 with 1 item. Uses
			// the _05 drawables.
			case 5:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_05);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_05);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_05);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_05);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 6, for example index 7 with 1 item. Uses the _06 drawables.
			case 6:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_06);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_06);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_06);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_06);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Highest offset handled. With at least one counted item the index must be count + 7,
			// for example 8 with 1 item. Uses the _07 drawables.
			case 7:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_07);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_07);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_07);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_07);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
		}
	}
	
	/**
	 * 根据已保存的底盘索引和当前文件夹数量恢复文件夹的配置
	 */
	public void restoreBaseStyle(int baseIndex) {
		// Same clamp as applyBaseStyle. The constructor calls this only with a saved index other
		// than -1.
		baseIndex = Math.max(0, baseIndex);
		// Uses SelectorState.selectorCount as it stands, without recounting the cache, so the
		// count must be set before this call. The expression reduces to baseIndex - selectorCount,
		// for example 8 - (3 - 1 + 8 - 7 + 1) = 4 for index 7 and count 3.
		int offset = 8 - (SelectorState.selectorCount - 1 + 8 - baseIndex + 1);
		// An index smaller than the count gives a negative offset here, which falls back to the
		// default set.
		if(offset < 0) {
			offset = 0;
		}
		// Same eight asset sets as applyBaseStyle, selected by the same offsets, so both paths
		// give identical entries for equal offsets. A change to one switch has to be copied into
		// the other.
		switch (offset) {
			// Default set. It is also reached for every negative offset once clamped.
			case 0:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu);
				addImage(COVER_IMAGE, R.drawable.folder_scene);            //ms3d 的包裹图片为配置图片
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);                //选择应用的底图图片
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				// Registers the two-state selector that getSelectEnterBackground reads.
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				// Same dark gray selection line color as in every other set.
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 1, for example saved index 4 with 3 counted items. Uses the _01 drawables.
			case 1:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_01);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_01);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_01);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_01);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 2, for example saved index 5 with 3 items. Uses the _02 drawables.
			case 2:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_02);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_02);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_02);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_02);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 3. Only the four _03 base and icon drawables differ from case 0.
			case 3:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_03);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_03);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_03);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_03);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 4, matching the worked example of index 7 with count 3. Uses the _04
			// drawables.
			case 4:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_04);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_04);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_04);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_04);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 5, for example saved index 6 with 1 item. Uses the _05 drawables.
			case 5:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_05);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_05);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_05);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_05);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 6, for example saved index 7 with 1 item. Uses the _06 drawables.
			case 6:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_06);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_06);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_06);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_06);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
			// Offset 7 needs a saved index of count + 7, for example 8 with 1 item. Larger offsets
			// match no case here either.
			case 7:
				addModel(BASE_MODEL, "folder_base.ms3d");
				addImage(BASE_PIC, R.drawable.folder_base_07);
				addImage(BASE_PIC_POPUPMENU, R.drawable.folder_base_popupmenu_07);
				addImage(ICON_PIC, R.drawable.icon_base_scene_folderview_07);
				addImage(ICON_PIC_POPUPMENU, R.drawable.icon_base_scene_folderview_popupmenu_07);
				addImage(COVER_IMAGE, R.drawable.folder_scene);
				addImage(CYLINDER_IMAGE, R.drawable.scene_cylinder_folder_bg);
				addImage(INDICATOR_SELECTED, R.drawable.scene_folder_indicator_selected);
				addImage(INDICATOR_UNSELECTED, R.drawable.scene_folder_indicator_unselected);
				addImage(FOLDER_NAME_BG, R.drawable.folder_name_selector);
				addImage(SORT_LETTER, R.drawable.folder_sort_letter_selector);
				addImage(SORT_TIME_NEAR, R.drawable.folder_sort_time_near_selector);
				addImage(SORT_TIME_FAR, R.drawable.folder_sort_time_far_selector);
				addImage(ADD_APP_BG, R.drawable.folder_add_selector);
				addImage(SELECT_DIALOG_BG, R.drawable.widget_pick_bg);
				addImage(SELECT_APP_PROGRESSBAR, R.drawable.app_progressbar);
				addImage(SELECT_INDEICATOR_LINE2, R.drawable.indeicator_line2);
				addImage(SELECT_INDEICATOR_LINE, R.drawable.indeicator_line);
				addTwoStateImage(SELECT_ENTER_BACKGROUND, R.drawable.wuse, R.drawable.search_dialog_enter);
				addColor(FOLDER_NAME_FRONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(BUTTON_FONT_COLOR, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xffffffff)));
				addColor(SELECT_LINE, new ThemeValue(ThemeValueType.color, Integer.valueOf(0xff3a3a3a)));
				break;
		}
	}
	
	
	/**
	 * 获取文件夹3D模型
	 */
	public ThemeModel getBaseModel() {
		// Reads the models map, where BASE_MODEL holds the folder_base.ms3d entry in every set.
		return (ThemeModel)getModels().get(BASE_MODEL);
	}
	
	/**
	 * 获得切角图片
	 */
	public ThemeDrawable getBasePic() {
		// The only value that varies is the resource: folder_base for offset 0, and folder_base_01
		// through folder_base_07 for offsets 1 to 7.
		return (ThemeDrawable)getImages().get(BASE_PIC);
	}
	
	/**
	 * 获得切角图片(popupmenu被点击后的)
	 */
	public ThemeDrawable getBasePicPopupmenu() {
		// Follows the same suffix pattern as getBasePic, using the folder_base_popupmenu
		// drawables.
		return (ThemeDrawable)getImages().get(BASE_PIC_POPUPMENU);
	}
	
	/**
	 * 获得底盘图标
	 */
	public ThemeDrawable getIconPic() {
		// Resource is icon_base_scene_folderview, suffixed _01 to _07 for offsets 1 to 7.
		return (ThemeDrawable)getImages().get(ICON_PIC);
	}
	
	/**
	 * 获得底盘图标 --当过popupmenu被点击后的
	 */
	public ThemeDrawable getIconPicPopupmenu() {
		// Resource is icon_base_scene_folderview_popupmenu, following the same suffix rule as
		// getIconPic.
		return (ThemeDrawable)getImages().get(ICON_PIC_POPUPMENU);
	}
	
	/**
	 * 获得ms3d 的包裹图片为配置图片
	 */
	public ThemeDrawable getCoverImage() {
		// Every set registers folder_scene under this key, so the result does not depend on the
		// offset.
		return (ThemeDrawable)getImages().get(COVER_IMAGE);
	}
	
	/**
	 * 获得包裹中间的柱形图
	 */
	public ThemeDrawable getCylinderImage() {
		// Every set registers scene_cylinder_folder_bg here.
		return (ThemeDrawable)getImages().get(CYLINDER_IMAGE);
	}
	
	/**
	 * 获得配置界面Indicator选择后图标
	 */
	public ThemeDrawable getIndicatorSelected() {
		// Every set registers scene_folder_indicator_selected; it is paired with
		// getIndicatorUnselected.
		return (ThemeDrawable)getImages().get(INDICATOR_SELECTED);
	}
	
	/**
	 * 获得配置界面Indicator未选择后图标
	 */
	public ThemeDrawable getIndicatorUnselected() {
		// Every set registers scene_folder_indicator_unselected.
		return (ThemeDrawable)getImages().get(INDICATOR_UNSELECTED);
	}
	
	/**
	 * 获得文件夹名称背景框
	 */
	public ThemeDrawable getFolderNameBg() {
		// Every set registers folder_name_selector, drawn with the color from
		// getFolderNameFrontColor.
		return (ThemeDrawable)getImages().get(FOLDER_NAME_BG);
	}
	
	/**
	 * 获取字母排列样式
	 */
	public ThemeDrawable getSortLetter() {
		// Every set registers folder_sort_letter_selector.
		return (ThemeDrawable)getImages().get(SORT_LETTER);
	}
	
	/**
	 * 获取时间顺序排列样式
	 */
	public ThemeDrawable getSortTimeFar() {
		// Returns the folder_sort_time_far_selector entry registered under SORT_TIME_FAR.
		return (ThemeDrawable)getImages().get(SORT_TIME_FAR);
	}
	
	/**
	 * 获取时间倒序排列样式
	 */
	public ThemeDrawable getSortTimeNear() {
		// Returns the folder_sort_time_near_selector entry registered under SORT_TIME_NEAR.
		return (ThemeDrawable)getImages().get(SORT_TIME_NEAR);
	}
	
	/**
	 * 文件夹配置界面--添加应用按钮背景
	 */
	public ThemeDrawable getAddAppBg() {
		// Every set registers folder_add_selector here.
		return (ThemeDrawable)getImages().get(ADD_APP_BG);
	}
	
	/**
	 * 选择对话框的背景图片
	 */
	public ThemeDrawable getSelectDialogBg() {
		// Every set registers widget_pick_bg here.
		return (ThemeDrawable)getImages().get(SELECT_DIALOG_BG);
	}
	
	/**
	 * 选择应用对话框中的进度条图标
	 */
	public ThemeDrawable getSelectAppProgressbar() {
		// Every set registers app_progressbar here.
		return (ThemeDrawable)getImages().get(SELECT_APP_PROGRESSBAR);
	}
	
	/**
	 * 选择界面选中后的图标背景图片
	 */
	public ThemeDrawable getSelectIndeicatorLine2() {
		// Every set registers indeicator_line2, the counterpart of getSelectIndeicatorLine.
		return (ThemeDrawable)getImages().get(SELECT_INDEICATOR_LINE2);
	}
	
	/**
	 * 选择界面未选中后的图标背景图片
	 */
	public ThemeDrawable getSelectIndeicatorLine() {
		// Every set registers indeicator_line here.
		return (ThemeDrawable)getImages().get(SELECT_INDEICATOR_LINE);
	}
	
	/**
	 * 获取文件夹名称字体颜色
	 */
	public ThemeValue getFolderNameFrontColor() {
		// Opaque white, 0xffffffff, in every set.
		return (ThemeValue)getColors().get(FOLDER_NAME_FRONT_COLOR);
	}
	
	/**
	 * 获取3D界面部分字体颜色
	 */
	public ThemeValue getFontColor() {
		// Opaque white in every set, kept apart from the folder name color so the two can differ.
		return (ThemeValue)getColors().get(FONT_COLOR);
	}
	
	/**
	 * 获取按钮字体颜色
	 */
	public ThemeValue getButtonFontColor() {
		// Opaque white in every set, read from the same colors map as the other color getters.
		return (ThemeValue)getColors().get(BUTTON_FONT_COLOR);
	}
}
