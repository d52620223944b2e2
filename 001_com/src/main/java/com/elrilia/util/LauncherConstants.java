/*
 * Holds launcher-wide values: screen and icon sizes, the agreement id tables, the list of
 * preference files and the package name. The static block runs when the class first loads. It
 * replaces the default screen width, screen height and icon size with values from
 * LauncherApplication and BitmapUtils, and switches the package name for the trial build.
 */
package com.elrilia.util;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LiteConfig;

public final class LauncherConstants {

    /**
     * These literals are only fallbacks, because the static block overwrites iconSize, screenWidth
     * and screenHeight. maxWidth and maxHeight keep their literal values.
     */
    public static int iconSize = 44;
    public static int screenWidth = 252;
    public static int maxWidth = 300;
    public static int maxHeight = 302;
    public static int screenHeight = 200;
    
    /**
     * agreementIds is a separate table from agreementTextIds and has a different length (25
     * entries against 9), so the two arrays cannot be paired by index.
     */
    public static final int[] agreementIds = new int[] { 211, 212, 213, 214, 215, 216, 217, 218,
			219, 220, 221, 222, 223, 224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235 };
	
    public static final int[] agreementTextIds = new int[] { R.string.agreement_1_2,
			R.string.agreement_1_3, R.string.agreement_3_1, R.string.agreement_3_1_1,
			R.string.agreement_2_1, R.string.agreement_2_2, R.string.agreement_3_1_3,
			R.string.agreement_3_1_4, R.string.agreement_3_1_5 };

    /**
     * The settings' preference files, which backup saves, restore brings back and reset clears.
     */
    public static final String[] PREFERENCE_FILES = new String[] { "desk",
            "com.elrilia.nextlauncher.custom_setting", "com.elrilia.nextlauncher.appdrawer_setting",
            "sharedPrefrences_default_name", "diy_gesture", "feature", "com.elrilia.nextlauncher.theme",
            "com.elrilia.nextlauncher.theme.scene", "model" };

    public static String packageName = "com.elrilia.nextlauncher"; 
    static {
        screenWidth = LauncherApplication.getScreenWidth();
        iconSize = BitmapUtils.getIconSize(LauncherApplication.getContext());
        screenHeight = LauncherApplication.getScreenHeight();
        
        // the trial build uses its own package name
        if (LiteConfig.isTrial) {
            packageName = "com.elrilia.nextlauncher.trial";
        }
    }
}
