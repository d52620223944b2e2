/*
 * Shows the update instructions view as the whole screen, makes its title visible, and wires its
 * share and rate buttons to this activity's onClick. The share button is hidden in debug builds,
 * and the rate button is hidden when the SIM country is restricted. The saved orientation setting
 * is applied at the end of onCreate. On a configuration change the view is reloaded, and the title
 * and click listeners are set up again.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.AppUtils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ShareManager;
import com.elrilia.nextlauncher.language.widget.DeskActivity;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.update.instructions.UpdateInstructionsView;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;

public class DeskSettingVersionActivity extends DeskActivity implements
		View.OnClickListener {
	UpdateInstructionsView updateInstructionsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built in code and given match-parent size instead of coming from a layout
		// resource.
		updateInstructionsView = new UpdateInstructionsView(this, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		updateInstructionsView.setLayoutParams(lp);
		setContentView(updateInstructionsView);

		View titleLay = updateInstructionsView
				.findViewById(R.id.update_instructions_title);
		titleLay.setVisibility(View.VISIBLE);

		updateInstructionsView.findViewById(R.id.desk_setting_share_bt)
				.setOnClickListener(this);
		if (FeatureFlags.debug) {
			updateInstructionsView.findViewById(R.id.desk_setting_share_bt)
					.setVisibility(View.GONE);
		}
		updateInstructionsView.findViewById(R.id.desk_setting_rate_bt)
				.setOnClickListener(this);

		if (DeviceInfo.isRestrictedCountry(DeviceInfo.getSimCountry(this))) {
			updateInstructionsView.findViewById(R.id.desk_setting_rate_bt)
					.setVisibility(View.GONE);
		}
		
		// 0: 竖屏, 1: 横屏
		int settingOrientation = LauncherApplication.getSettingsManager()
				.getSettings().getOrientation();
		// Values other than 0 and 1 leave the requested orientation as it was.
		if (settingOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (settingOrientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.desk_setting_share_bt:
			// A plain-text share intent, with subject and body taken from string resources, is
			// handed to ShareManager rather than started directly.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content_first));
			new ShareManager(this).share(intent);
			break;

		case R.id.desk_setting_rate_bt:
			// The rate button goes through AppUtils with the MARKET_RATE channel and no further
			// arguments.
			AppUtils.startAppDownload(this, ChannelType.MARKET_RATE, null, null);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The title and both buttons are looked up again after reload, so these steps must stay
		// after that call.
		updateInstructionsView.reload(false);
		View titleLay = updateInstructionsView
				.findViewById(R.id.update_instructions_title);
		titleLay.setVisibility(View.VISIBLE);
		updateInstructionsView.findViewById(R.id.desk_setting_share_bt)
				.setOnClickListener(this);
		updateInstructionsView.findViewById(R.id.desk_setting_rate_bt)
				.setOnClickListener(this);
	}
}
