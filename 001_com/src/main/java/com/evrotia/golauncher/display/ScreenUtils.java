/*
 * Reports the default display's orientation and the screen size, using the application context
 * from AppBootstrap. Orientation compares the display's width and height, read through getSize
 * where DeviceInfo says it is available and through getWidth/getHeight otherwise. Width and height
 * come from ScreenUtil: live real-size values on API 18+ unless real size is disabled, and its
 * stored fields in all other cases.
 */
package com.evrotia.golauncher.display;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.evrotia.golauncher.AppBootstrap;
import com.elrilia.util.ScreenUtil;
import com.elrilia.util.DeviceInfo;

public class ScreenUtils {
    /**
     * Every isPortrait call reuses this Point instead of allocating a new one.
     */
    private static Point sTempSize = new Point();

    public static boolean isPortrait() {
        WindowManager wm = (WindowManager) AppBootstrap
                .getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width, height;
        if (DeviceInfo.hasDisplayGetSize) {
            display.getSize(sTempSize);
            width = sTempSize.x;
            height = sTempSize.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        // The comparison is strict, so a square display such as 1080x1080 is not reported as
        // portrait.
        return width < height;
    }

    public static int getScreenWidth() {
        Context context = AppBootstrap.getAppContext();
        // Both conditions must hold to use the real size; otherwise the value ScreenUtil already
        // holds is returned unchanged.
        if (DeviceInfo.isApi18Plus && !DeviceInfo.isRealSizeDisabled) {
            return ScreenUtil.getRealWidth(context);
        }
        return ScreenUtil.screenWidth;
    }

    public static int getScreenHeight() {
        Context context = AppBootstrap.getAppContext();
        if (DeviceInfo.isApi18Plus && !DeviceInfo.isRealSizeDisabled) {
            return ScreenUtil.getRealHeight(context);
        }
        return ScreenUtil.screenHeight;
    }
}
