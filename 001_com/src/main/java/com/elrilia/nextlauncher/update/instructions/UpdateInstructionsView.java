/*
 * Builds, in code, a centered vertical column: the app name as a title, a name-and-version line,
 * and the share and rate buttons. reload rebuilds everything from scratch. No click handling is
 * set here, so the fixed ids are how other code finds the title and the buttons.
 */
package com.elrilia.nextlauncher.update.instructions;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.util.DeviceInfo;

/**
 * What the installed version is, with a button to share the launcher and one to rate it. The
 * title line (update_instructions_title) shows only when asked for.
 */
public class UpdateInstructionsView extends LinearLayout {

	public UpdateInstructionsView(Context context, boolean showTitle) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		reload(showTitle);
	}

	/**
	 * Builds the views again, as after a configuration change.
	 */
	public void reload(boolean showTitle) {
		Context context = getContext();
		// Everything is removed first, so a repeated reload does not duplicate the views.
		removeAllViews();

		TextView title = new TextView(context);
		title.setId(R.id.update_instructions_title);
		title.setText(R.string.app_name);
		title.setTextSize(20);
		// GONE is used so the hidden title takes no space.
		title.setVisibility(showTitle ? VISIBLE : GONE);
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView version = new TextView(context);
		version.setText(context.getString(R.string.app_name) + " " + DeviceInfo.getVersionName(context));
		addView(version, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		Button share = new Button(context);
		share.setId(R.id.desk_setting_share_bt);
		share.setText(R.string.share_title);
		addView(share, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button rate = new Button(context);
		rate.setId(R.id.desk_setting_rate_bt);
		// The store name fills the string's format argument.
		rate.setText(context.getString(R.string.rate_go_launcher_summary, "Google Play"));
		addView(rate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
