/*
 * Activity with no UI. It opens the market page of the package named in the pkg_name extra and
 * finishes at once.
 */
package com.elrilia.nextlauncher.billing;

import android.app.Activity;
import android.os.Bundle;

import com.elrilia.util.AppUtils;

/**
 * Buys a paid theme from inside the launcher: the theme package named by "pkg_name" is opened in
 * the market, where it is sold.
 */
public class PayInLauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getIntent().getStringExtra("pkg_name");
		if (packageName != null) {
			AppUtils.gotoMarketDetail(this, packageName);
		}
		// Finishes in every case, so a missing extra simply closes the activity.
		finish();
	}
}
