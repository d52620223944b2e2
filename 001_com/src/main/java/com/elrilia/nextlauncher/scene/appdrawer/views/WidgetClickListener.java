/*
 * Handles a tap on a widget entry in the drawer's widget view, and does nothing unless the view
 * reports itself available. The widget info is read from the tapped view's tag. A plugin that is
 * not installed starts a download. Every other case, including a missing view or tag, shows a
 * short warning toast.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.elrilia.util.AppUtils;

import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnClickListener;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MarketUrls;

class WidgetClickListener implements OnClickListener {
    final Appdrawer3DWidgetsView widgets;

    WidgetClickListener(Appdrawer3DWidgetsView widgets) {
        this.widgets = widgets;
    }

    @Override
    public void onClick(GLView v) {
        if (widgets.isAvailable()) {
            WidgetItem info = null;
            // A null view or tag leaves info null, which falls through to the warning toast.
            if (v != null) {
                AppDrawerItem item = (AppDrawerItem) v.getTag();
                if (item != null) {
                    info = item.getWidgetInfo();
                }
            }
            if (info != null && info.pluginInfo != null && !info.pluginInfo.installed) {
                // When the channel id equals WITHOUT_MARKET, the download uses the package name
                // alone. Otherwise it also passes the plugin's gmId and provider label.
                if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext())
                        == ChannelType.WITHOUT_MARKET) {
                    AppUtils.startAppDownload(widgets.mContext,
                            info.pluginInfo.packageName);
                } else {
                    AppUtils.startAppDownload(widgets.mContext,
                            info.pluginInfo.packageName, info.pluginInfo.gmId,
                            info.pluginInfo.providerInfo.label);
                }
            } else {
                Toast.makeText(widgets.mContext, R.string.add_app_widget_warning,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
