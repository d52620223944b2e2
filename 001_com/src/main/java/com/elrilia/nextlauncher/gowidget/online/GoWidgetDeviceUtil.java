package com.elrilia.nextlauncher.gowidget.online;

import com.elrilia.nextlauncher.gowidget.util.DisplayInfo;

/**
 * The device facts of DisplayInfo, under the name the statistics and classification requests use.
 */
public class GoWidgetDeviceUtil extends DisplayInfo {
}
