/*
 * Static tables that place preference keys into named SharedPreferences files.
 * PrefsManager.getPrefs reads only fileMap and sends any key missing from it to "desk".
 * unbackupFileMap and keyFileMap map keys to "unbackup_private_sp" or "backup_private_sp", and
 * prefFileNames lists the file names that fileMap uses. Every table is a raw static collection
 * filled in static blocks that run in source order on first use of the class, so values come back
 * as Object and callers cast them.
 */
package com.evrotia.golauncher.prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrefsConfig {

    /**
     * Apart from the two gorecomm_widget_shielded keys, every key here also appears in fileMap, so
     * such a key can be looked up in both tables. Putting a key again replaces its earlier value,
     * so only the last put of a key counts.
     */
    public static final HashMap unbackupFileMap = new HashMap();
    static {
        // key对应的备份/不备份私有文件。
        unbackupFileMap.put("android.settings.WIFI_SETTINGS", "unbackup_private_sp");
        unbackupFileMap.put("android.settings.DATA_ROAMING_SETTINGS", "unbackup_private_sp");
        unbackupFileMap.put("com.android.settings.TetherSettings", "unbackup_private_sp");
        unbackupFileMap.put("android.settings.WIRELESS_SETTINGS", "unbackup_private_sp");
        unbackupFileMap.put("android.settings.BLUETOOTH_SETTINGS", "unbackup_private_sp");
        unbackupFileMap.put("android.app.action.SET_NEW_PASSWORD", "unbackup_private_sp");
        unbackupFileMap.put("android.settings.DISPLAY_SETTINGS", "unbackup_private_sp");
        unbackupFileMap.put("android.settings.SOUND_SETTINGS", "unbackup_private_sp");
        unbackupFileMap.put("com.android.settings.LanguageSettings", "unbackup_private_sp");
        unbackupFileMap.put("android.settings.MANAGE_APPLICATIONS_SETTINGS",
                "unbackup_private_sp");
        unbackupFileMap.put("android.settings.INTERNAL_STORAGE_SETTINGS", "unbackup_private_sp");
        unbackupFileMap.put("android.settings.MANAGE_APPLICATIONS_SETTINGS",
                "unbackup_private_sp");
        unbackupFileMap.put("com.android.settings.Settings$DataUsageSummaryActivity",
                "unbackup_private_sp");
        unbackupFileMap.put("android.settings.DEVICE_INFO_SETTINGS","unbackup_private_sp");
        unbackupFileMap.put("request_gorecomm_widget_data_success_time_key",
                "unbackup_private_sp");
        unbackupFileMap.put("request_gorecomm_widget_data_failure_time_key", "unbackup_private_sp");
        unbackupFileMap.put("start_request_gorecomm_widget_data_time_key", "unbackup_private_sp");
        // After this block, this is the only key here whose value is "backup_private_sp"; every
        // other key ends up with "unbackup_private_sp".
        unbackupFileMap.put("gorecomm_widget_shielded_resource", "backup_private_sp");
        unbackupFileMap.put("gorecomm_widget_shielded_getjar_rid", "unbackup_private_sp");
        unbackupFileMap.put("timestamp", "unbackup_private_sp");
        unbackupFileMap.put("useriscover", "unbackup_private_sp");
        unbackupFileMap.put("NewShowDialog", "unbackup_private_sp");
        unbackupFileMap.put("rootinfodata", "unbackup_private_sp");
        unbackupFileMap.put("has_show_message", "unbackup_private_sp");
        unbackupFileMap.put("long_menu_key", "unbackup_private_sp");
        unbackupFileMap.put("search_key", "unbackup_private_sp");
        unbackupFileMap.put("widget_search_key", "unbackup_private_sp");
        unbackupFileMap.put("referrer_info_store_flag", "unbackup_private_sp");
        unbackupFileMap.put("needToAdjustWallpaperDimensionValue", "unbackup_private_sp");
        unbackupFileMap.put("message_center_switch", "unbackup_private_sp");
        unbackupFileMap.put("account", "unbackup_private_sp");
        unbackupFileMap.put("password", "unbackup_private_sp");
        unbackupFileMap.put("language", "unbackup_private_sp");
        unbackupFileMap.put("random_device_id", "unbackup_private_sp");
        unbackupFileMap.put("first_handle_appupdate_msg_key", "unbackup_private_sp");
        unbackupFileMap.put("check", "unbackup_private_sp");
        unbackupFileMap.put("check_time", "unbackup_private_sp");
        unbackupFileMap.put("upload", "unbackup_private_sp");
        unbackupFileMap.put("needShowTip", "unbackup_private_sp");
        unbackupFileMap.put("STARTTIME", "unbackup_private_sp");
        unbackupFileMap.put("SCREEN_COUNT", "unbackup_private_sp");
        unbackupFileMap.put("need_to_send_db", "unbackup_private_sp");
        unbackupFileMap.put("report", "unbackup_private_sp");
        unbackupFileMap.put("count", "unbackup_private_sp");
        unbackupFileMap.put("initia_x_icon", "unbackup_private_sp");
        unbackupFileMap.put("initia_y_icon", "orientation_xy_icon");
        unbackupFileMap.put("font_color", "unbackup_private_sp");
        unbackupFileMap.put("history_search_word", "unbackup_private_sp");
        unbackupFileMap.put("initia_y_icon", "unbackup_private_sp");
        unbackupFileMap.put("initia_x_icon", "unbackup_private_sp");
        unbackupFileMap.put("icon_color", "unbackup_private_sp");

    }

    // 文件名列表
    public final static List prefFileNames = new ArrayList();

    /**
     * PrefsManager.getPrefs looks each key up here and falls back to "desk" when it is absent.
     * Moving a key to another file changes which stored file its reads and writes use, and values
     * already written stay in the old file.
     */
    public final static HashMap fileMap = new HashMap();

    /**
     * Values are only "unbackup_private_sp" or "backup_private_sp". getPrefs never consults this
     * map, so a key listed only here, such as "has_restore_flag", resolves to "desk" through
     * PrefsManager.
     */
    public final static HashMap keyFileMap = new HashMap();

    /**
     * No static block adds to this list, so it is still empty after class initialization; final
     * fixes only the reference, not the contents.
     */
    public final static List emptyList = new ArrayList();
    static {

        // Settings action strings and settings activity class names all share
        // "system_setting_pkg". Through PrefsManager they therefore use one Prefs object and one
        // editor, and a single flush saves their pending edits together.
        fileMap.put("android.settings.WIFI_SETTINGS", "system_setting_pkg");
        fileMap.put("android.settings.DATA_ROAMING_SETTINGS", "system_setting_pkg");
        fileMap.put("com.android.settings.TetherSettings", "system_setting_pkg");
        fileMap.put("android.settings.WIRELESS_SETTINGS", "system_setting_pkg");
        fileMap.put("android.settings.BLUETOOTH_SETTINGS", "system_setting_pkg");
        fileMap.put("android.app.action.SET_NEW_PASSWORD", "system_setting_pkg");
        fileMap.put("android.settings.DISPLAY_SETTINGS", "system_setting_pkg");
        fileMap.put("android.settings.SOUND_SETTINGS", "system_setting_pkg");
        fileMap.put("com.android.settings.LanguageSettings", "system_setting_pkg");
        fileMap.put("android.settings.MANAGE_APPLICATIONS_SETTINGS", "system_setting_pkg");
        fileMap.put("android.settings.INTERNAL_STORAGE_SETTINGS", "system_setting_pkg");
        fileMap.put("android.settings.MANAGE_APPLICATIONS_SETTINGS", "system_setting_pkg");
        fileMap.put("com.android.settings.Settings$DataUsageSummaryActivity",
                "system_setting_pkg");
        fileMap.put("android.settings.DEVICE_INFO_SETTINGS","system_setting_pkg");

        // The three gorecomm widget time keys share one file and so one Prefs object; a put to any
        // of them is saved with the others' pending edits.
        fileMap.put("request_gorecomm_widget_data_success_time_key", "preference_gorecomm_widget");
        fileMap.put("request_gorecomm_widget_data_failure_time_key", "preference_gorecomm_widget");
        fileMap.put("start_request_gorecomm_widget_data_time_key", "preference_gorecomm_widget");

        // A key with a file of its own, such as "timestamp", still gets its own Prefs object in
        // PrefsManager's static map, created on first access.
        fileMap.put("timestamp", "admob_util_sp");

        fileMap.put("useriscover", "statisticsusercommon");

        fileMap.put("NewShowDialog", "needToDialog");

        fileMap.put("rootinfodata", "rootinfo");

        fileMap.put("has_show_message", "appgame_widget_show_message");

        // getPrefs for any of these three search keys returns the same "search_statistic" Prefs
        // object once one of them has created it.
        fileMap.put("long_menu_key", "search_statistic");
        fileMap.put("search_key", "search_statistic");
        fileMap.put("widget_search_key", "search_statistic");

        fileMap.put("referrer_info_store_flag", "install_prefs");

        fileMap.put("needToAdjustWallpaperDimensionValue", "needToAdjustWallpaperDimension");

        fileMap.put("message_center_switch", "facebook_record");

        // "account" and "password" resolve to the same Prefs, so putting both and flushing once
        // saves them in one apply.
        fileMap.put("account", "gmail_account_setting");
        fileMap.put("password", "gmail_account_setting");

        fileMap.put("language", "DIY");

        fileMap.put("random_device_id", "randomdeviceid");

        // The four update-check keys share "autocheck". For example, getPrefs("check_time") and
        // getPrefs("upload") return the same object.
        fileMap.put("first_handle_appupdate_msg_key", "autocheck");
        fileMap.put("check", "autocheck");
        fileMap.put("check_time", "autocheck");
        fileMap.put("upload", "autocheck");

        fileMap.put("needShowTip", "noticationTip");

        // The three error-report keys share "ErrorReport" and its single editor.
        fileMap.put("STARTTIME", "ErrorReport");
        fileMap.put("SCREEN_COUNT", "ErrorReport");
        fileMap.put("need_to_send_db", "ErrorReport");

        fileMap.put("report", "dbexception");

        fileMap.put("count", "count_five");

        // Icon position and colour keys go to "orientation_xy_icon", while the font keys below go
        // to "orientation_xy_font", so the two groups are stored in separate files.
        fileMap.put("initia_x_icon", "orientation_xy_icon");
        fileMap.put("initia_y_icon", "orientation_xy_icon");
        fileMap.put("icon_color", "orientation_xy_icon");
        // This is the only key that resolves to "zero_screen_search".
        fileMap.put("history_search_word", "zero_screen_search");

        fileMap.put("initia_x_font", "orientation_xy_font");
        fileMap.put("initia_y_font", "orientation_xy_font");
        fileMap.put("font_color", "orientation_xy_font");

        // key对应其所在的文件
        keyFileMap.put("show_app_locate_tips", "unbackup_private_sp");
        // These tip and slide-menu keys all map to "unbackup_private_sp" here, which does not
        // change the "desk" file they get from PrefsManager.
        keyFileMap.put("show_slidemenu_promotion_ad", "unbackup_private_sp");
        keyFileMap.put("show_slidemenu_show_clean_master_timestamp", "unbackup_private_sp");
        keyFileMap.put("show_slidemenu_show_du_speed_timestamp", "unbackup_private_sp");

        // Of the three dock browser keys, only this one maps to "backup_private_sp"; the two below
        // map to "unbackup_private_sp".
        keyFileMap.put("dock_recomm_browser_default_browser", "backup_private_sp");

        keyFileMap.put("dock_recomm_browser_packagename", "unbackup_private_sp");
        keyFileMap.put("dock_recomm_browser_recomm_flag", "unbackup_private_sp");

        keyFileMap.put("has_restore_flag", "unbackup_private_sp");

        // The edit-order, install notification and game-folder keys below all map to
        // "unbackup_private_sp".
        keyFileMap.put("screen_edit_apps_order_type", "unbackup_private_sp");
        keyFileMap.put("screen_edit_widget_order_type", "unbackup_private_sp");
        keyFileMap.put("install_show_notification", "unbackup_private_sp");
        keyFileMap.put("game_folder_accelerate_switch", "unbackup_private_sp");

        keyFileMap.put("last_update_app_icon_config_server_time_stamp", "unbackup_private_sp");
        keyFileMap.put("game_folder_mode", "unbackup_private_sp");
        keyFileMap.put("lightapp_upload_time", "unbackup_private_sp");
        keyFileMap.put("smart_card_less_create_time", "unbackup_private_sp");
        keyFileMap.put("recommend_fold_hashcode", "unbackup_private_sp");
        keyFileMap.put("recommend_GAME_hashcode", "unbackup_private_sp");

        keyFileMap.put("app_classify_first_time_auto_arragement", "unbackup_private_sp");
        keyFileMap.put("smart_card_guide_page_weather_the_show", "unbackup_private_sp");

        // 激活码及邀请相关
        keyFileMap.put("launcher_activation_code_value", "backup_private_sp");
        // Of the four activation keys, the invite email alone maps to "unbackup_private_sp"; the
        // other three map to "backup_private_sp".
        keyFileMap.put("launcher_activation_invite_entr_flag", "backup_private_sp");
        keyFileMap.put("launcher_activation_invite_people_number", "backup_private_sp");
        keyFileMap.put("launcher_activation_invite_email", "unbackup_private_sp");
        // All four weather keys map to "backup_private_sp", and the arrange-entrance key after
        // them maps to "unbackup_private_sp".
        keyFileMap.put("key_go_weather_latitude", "backup_private_sp");
        keyFileMap.put("key_go_weather_longitude", "backup_private_sp");
        keyFileMap.put("key_go_weather_last_get_weather_data_success_time", "backup_private_sp");
        keyFileMap.put("key_go_weather_last_get_weather_data_failed_time", "backup_private_sp");
        keyFileMap.put("auto_arrange_entrace", "unbackup_private_sp");

        // In this group, only the app-manager layout time maps to "unbackup_private_sp"; the
        // language, game and version keys map to "backup_private_sp".
        keyFileMap.put("key_current_language", "backup_private_sp");
        keyFileMap.put("key_statistic_appmanager_layout_last_time", "unbackup_private_sp");
        keyFileMap.put("GAME_LIBRARY_DATA_VERSION", "backup_private_sp");
        keyFileMap.put("game_isscan_before", "backup_private_sp");
        keyFileMap.put("game_isever_creategamefolder", "backup_private_sp");
        keyFileMap.put("game_isshow_remove_msgbox", "backup_private_sp");
        keyFileMap.put("last_version_code", "backup_private_sp");

        // 新手引导页面是否展示
        keyFileMap.put("key_guide_is_need_to_show", "backup_private_sp");
        // 应用抽屉上手指轮廓闪烁动画
        keyFileMap.put("key_guide_app_draw_is_need_to_show", "backup_private_sp");
        // 桌面翻转唤出引导页
        keyFileMap.put("key_guide_filp_wallpaper", "backup_private_sp");
        // 多语言检测时间
       keyFileMap.put("key_language_check_time","unbackup_private_sp");

       // Like the language check time above it, the ad load time maps to "unbackup_private_sp",
       // whereas the guide keys map to "backup_private_sp".
       keyFileMap.put("key_load_ad_time","unbackup_private_sp");
    }

    static {
        // Each distinct value in fileMap appears here exactly once, in an order that differs from
        // fileMap's. "desk", the default file in PrefsManager, is not listed.
        prefFileNames.add("system_setting_pkg");
        prefFileNames.add("appgame_widget_show_message");
        prefFileNames.add("autocheck");
        prefFileNames.add("count_five");
        prefFileNames.add("dbexception");
        prefFileNames.add("DIY");
        prefFileNames.add("ErrorReport");
        prefFileNames.add("facebook_record");
        prefFileNames.add("gmail_account_setting");
        prefFileNames.add("install_prefs");
        prefFileNames.add("needToAdjustWallpaperDimension");
        prefFileNames.add("needToDialog");
        prefFileNames.add("noticationTip");
        prefFileNames.add("orientation_xy_font");
        prefFileNames.add("orientation_xy_icon");
        prefFileNames.add("randomdeviceid");
        prefFileNames.add("rootinfo");
        prefFileNames.add("search_statistic");

        prefFileNames.add("zero_screen_search");
        prefFileNames.add("admob_util_sp");
        prefFileNames.add("preference_gorecomm_widget");

        prefFileNames.add("statisticsusercommon");
    }
}
