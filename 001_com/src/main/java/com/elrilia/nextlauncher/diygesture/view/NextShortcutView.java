/*
 * Activity that shows a shortcut chooser. On creation it applies the fullscreen preference, loads
 * the gesture_goshortcut names and values, and opens a ShortcutAppChooserDialog built from an
 * EditableListPreference holding those entries. The dialog's buttons are hidden, and a
 * ShortcutBackKeyListener handles its key events. As a ResultCallback it rejects every object and
 * does nothing in onDone; pressing back finishes the activity.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

public class NextShortcutView extends Activity implements ResultCallback {
	String[] shortcutNames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EffectPrefs prefs = LauncherApplication.getSettingsManager().getEffectPrefs();
		if (prefs.isFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!prefs.isFullScreen()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.nextshortcut);
		// Holds the same gesture_goshortcut entries that showShortcutDialog reads again for the
		// dialog.
		shortcutNames = this.getResources().getStringArray(
				R.array.gesture_goshortcut);
		showShortcutDialog(this);
	}
	
	private void showShortcutDialog(Context context) {
		String[] values = getResources().getStringArray(
				R.array.gesture_goshortcut_value);
		String[] entries = getResources().getStringArray(
				R.array.gesture_goshortcut);
		EditableListPreference prefer = new EditableListPreference();
		prefer.setTitle(getResources().getString(
				R.string.title_goLauncher_shortcut_dialog));
		prefer.setEntries(entries);
		prefer.setEntryValues(values);
		PreferenceNode node = new PreferenceNode();
		node.setStringPreference(prefer);
		// Here context is this activity, so the activity is passed three times: as the first
		// argument, as the Context and as the ResultCallback. values goes both to the preference
		// and to the dialog.
		ShortcutAppChooserDialog dialog = new ShortcutAppChooserDialog(this,
				context, node, this, values);
		dialog.setButtonVisibility(View.GONE);
		DialogInterface.OnKeyListener onKeyListener = new ShortcutBackKeyListener(this, dialog);
		dialog.setOnKeyListener(onKeyListener);
		dialog.show();
	}
	
	

	@Override
	public boolean accept(Object obj) {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onDone() {
	}
	
}
