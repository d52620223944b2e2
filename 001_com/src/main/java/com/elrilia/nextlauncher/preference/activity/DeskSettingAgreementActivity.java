/*
 * Builds a plain text screen in code, with no layout file. The string resources listed in
 * LauncherConstants.agreementTextIds are joined in array order, each followed by a blank line. The
 * result goes into one padded TextView placed inside a ScrollView, so long text scrolls.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrilia.util.LauncherConstants;

/**
 * Shows the terms of use and the privacy policy.
 */
public class DeskSettingAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder();
		for (int id : LauncherConstants.agreementTextIds) {
			text.append(getString(id)).append("\n\n");
		}
		TextView textView = new TextView(this);
		// 16 dp converted to pixels and truncated: at density 2.0 this gives 32 px, at 1.5 it
		// gives 24 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(text);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
