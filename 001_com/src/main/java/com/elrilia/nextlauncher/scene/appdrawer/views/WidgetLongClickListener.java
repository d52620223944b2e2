/*
 * Handles a long press on a widget entry. While the screen is locked, it gives haptic feedback,
 * shows a locked toast and consumes the event. Otherwise, if the view is available, it reports a
 * stats event. It then either warns that the plugin is not installed or starts a widget drag from
 * the pressed view.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.view.HapticFeedbackConstants;
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnLongClickListener;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.ToastHelper;

class WidgetLongClickListener implements OnLongClickListener {

    final Appdrawer3DWidgetsView widgets;

    WidgetLongClickListener(Appdrawer3DWidgetsView widgets) {
        this.widgets = widgets;
    }

    @Override
    public boolean onLongClick(GLView v) {
        if (LauncherApplication.getSettingsManager().isScreenLocked()) {
            // FLAG_IGNORE_VIEW_SETTING makes the feedback play even when the view has haptic
            // feedback turned off.
            widgets.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            ToastHelper.show(R.string.screen_locked);
            return true;
        }
        if (widgets.isAvailable()) {
            StatsReporter.report(GLView.getApplicationContext(), "man_028", null );
            WidgetItem info = null;
            AppDrawerItem item = (AppDrawerItem) v.getTag();
            if (item != null) {
                info = item.getWidgetInfo();
            }
            if (info != null && info.pluginInfo != null && !info.pluginInfo.installed) {
                Toast.makeText(widgets.mContext,
                        R.string.widget_not_install, Toast.LENGTH_SHORT)
                        .show();
            } else {
                widgets.startWidgetDrag(v);
            }
        }
        // Every path after the lock check returns false, even after a drag starts, so the press is
        // reported as not consumed.
        return false;
    }
}
