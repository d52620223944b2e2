/*
 * Finishes as soon as it is created, without showing anything.
 */
package com.elrilia.nextlauncher;

import android.app.Activity;
import android.os.Bundle;

public class LauncherAliasActivity extends Activity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		finish();
	}
}
