/*
 * A dock sub-tab for widgets that reacts to taps on widget icons. A tap does nothing while
 * DockConstants.enabled is set. Otherwise, if a mix theme is attached, the tap opens the mix
 * screen for the dock; if the screen is locked, it gives haptic feedback and a toast. For any
 * other tap on a model icon, it stores the view, sets the flag and starts the animation with this
 * layout as the callback object. onActivate then reads the GoWidgetPluginInfo tag: widgets without
 * a loadable preview go to the store or a download, enabled widgets whose update tip is not yet
 * shown get a dialog, and the rest go to a posted task.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.HapticFeedbackConstants;

import com.go.gl.view.GLView;
import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MarketUrls;
import com.elrilia.util.ToastHelper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.views.DockEditLayer;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.dock.DockConstants;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;

/**
 * <br>类描述:Dock栏-Widget选项卡Layout
 * <br>功能详细描述:
 */
public class NextWidgetLayout extends DockLinearLayout implements GLView.OnClickListener, FolderGatherCallback {

	DockEditLayer editLayer;
	GLView clickedView;
	
	public NextWidgetLayout(Context context, DockEditLayer layer) {
		super(context);
		editLayer = layer;
	}

	@Override
	public void onClick(GLView v) {
		// The flag stays set from one accepted click until onActivate clears it, so taps in
		// between are dropped.
		if (!DockConstants.enabled) {
			if (!handleMixThemeClick()) {
				if (LauncherApplication.getSettingsManager().getScreenSettings().isScreenLocked()) {
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
							HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					ToastHelper.show(R.string.screen_locked);
				} else {
					GLModel3DView modelView = (GLModel3DView) v.findViewById(R.id.model);
					if (modelView != null) {
						clickedView = v;
						DockConstants.enabled = true;
						modelView.startAnimation(this);
					}
				}
			}
		}
	}
	
	/**
	 * This returns true after showing the mix screen, which stops onClick from going any further.
	 */
	private boolean handleMixThemeClick() {
		boolean isMixTheme = ThemeMixManager.getInstance().isAttached();
		if (isMixTheme) {
			ThemeMixManager.getInstance().show(mContext, ThemeMixItem.dock);
		}
		return isMixTheme;
	}
	
	@Override
	public void onActivate() {
		// start or download widget
		Object tag = clickedView.getTag();
		// A tag of any other type only clears the flag.
		if (tag instanceof GoWidgetPluginInfo) {
			GoWidgetPluginInfo info = (GoWidgetPluginInfo) tag;
			if (!info.previewLoadable) {
				// Market builds open the widget's market URL in a browser; other builds download
				// the package, labelled with the provider's label.
				if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.MARKET) {
					AppUtils.gotoBrowser(mContext, MarketUrls.getMarketUrlForWidget(info.packageName));
				} else {
					AppUtils.startAppDownload(mContext,
							info.packageName, info.downloadUrl, info.providerInfo.label);
				}
			} else {
				//当Widget可用时，判断是否有更新
                if (info.enabled && !UpdateTipHelper.isUpdateTipShown(mContext, info.packageName)) {
                    // This dialog appears only for an enabled widget whose update tip for this
                    // package is not recorded as shown.
                    showNewWidgetDialog();
                } else {
                    // Posted to this view rather than run inline, so the task runs after this
                    // callback returns.
                    post(new NextWidgetCallbackTask(this, info));
                }
			}
		}
		DockConstants.enabled = false;
    }
	
    /**
     * The dialog offers three buttons plus cancel: update as positive, remind next time as neutral
     * and never remind as negative. Each one gets a listener object constructed with this layout.
     */
    private void showNewWidgetDialog() {
        Resources res = getResources();

        AlertDialog.Builder builderDlg = new ThemedDialogBuilder(mContext);
        builderDlg.setIcon(0);
        builderDlg.setTitle(res.getString(R.string.tips));
        builderDlg.setCancelable(true);

        String msg = res.getString(R.string.has_new_widge);
        String updateDesc = res.getString(R.string.update);
        String neverRemindDesc = res.getString(R.string.never_remind);
        String nextRemindDesc = res.getString(R.string.remind_next);
        builderDlg.setMessage(msg);
        builderDlg.setPositiveButton(updateDesc, new NextWidgetShortcutClickListener(this));
        builderDlg.setNeutralButton(nextRemindDesc, new NextWidgetRemoveClickListener(this));
        builderDlg.setNegativeButton(neverRemindDesc, new NextWidgetDeleteClickListener(this));
        builderDlg.setOnCancelListener(new NextWidgetRemoveCancelListener(this));
        builderDlg.show();
    }
    
    /**
     * This is a single-button dialog explaining how to update, and its OK listener is also given
     * this layout.
     */
    final void showUpdateHintDialog() {
    	Resources res = getResources();
    	
    	AlertDialog.Builder builderDlg = new ThemedDialogBuilder(mContext);
    	builderDlg.setIcon(0);
    	builderDlg.setTitle(res.getString(R.string.tips));
    	builderDlg.setCancelable(true);
    	
    	String msg = res.getString(R.string.way_to_update);
    	String okBtnDesc = res.getString(R.string.ok);
    	builderDlg.setMessage(msg);
    	builderDlg.setPositiveButton(okBtnDesc, new NextWidgetNoopClickListener(this));
    	builderDlg.show();
    }
}
