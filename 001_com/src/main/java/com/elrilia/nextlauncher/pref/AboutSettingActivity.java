/*
 * Builds the About screen from a preference resource and sends each click to one action: an update
 * check, a share intent, a store page, a feedback mail or a web page. The update check needs both
 * a network connection and a mounted SD card. Otherwise it shows a toast, or a dialog that offers
 * network settings. The running update task is kept in a field so onDestroy can cancel and release
 * it. Browser launches go through startActivitySafely, which turns a missing or forbidden target
 * into a toast.
 */
package com.elrilia.nextlauncher.pref;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.ShareManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.FileUtil;
import com.elrilia.nextlauncher.update.UpdateTask;
import com.elrilia.util.AppUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MailUtil;

/**
 * About Settings
 */
public class AboutSettingActivity extends PreferenceActivity implements
        OnPreferenceClickListener {

	private Preference checkVersionPref;
	private Preference shareAppPref;
	private Preference rateAppPref;
	private Preference feedbackPref;
	private Preference copyrightPref;
	private Preference extraPref;
	
	private UpdateTask updateTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.aboutgosetting);

		checkVersionPref = findPreference(getString(R.string.key_check_version));
		checkVersionPref.setOnPreferenceClickListener(this);

		shareAppPref = findPreference(getString(R.string.key_share_app));
		shareAppPref.setOnPreferenceClickListener(this);

		rateAppPref = findPreference(getString(R.string.key_rate_go_launcher));
		rateAppPref.setOnPreferenceClickListener(this);
		
		feedbackPref = findPreference(getString(R.string.key_feedback));
		feedbackPref.setOnPreferenceClickListener(this);


		copyrightPref = findPreference(getString(R.string.key_copyright_info));
		copyrightPref.setOnPreferenceClickListener(this);
		
		// The summary shows the installed version name, read through the application context, and
		// is set once per creation.
		updateVersionSummary();

	}

	private void updateVersionSummary() {
		String versionName = DeviceInfo.getVersionName(LauncherApplication
				.getInstance().getApplicationContext());
		checkVersionPref.setSummary(versionName);
	}

	/**
	 * Every click is reported as handled by returning true, including a click on a preference that
	 * matches none of the fields.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (checkVersionPref == preference) {
			checkVersionUpdate();
		} else if (shareAppPref == preference) {
			shareApp();
		} else if (feedbackPref == preference) {
			sendFeedback();
		} else if (copyrightPref == preference) {
			openWebsite();
		} else if (rateAppPref == preference) {
			AppUtils.startAppDownload(AboutSettingActivity.this, "com.elrilia.nextlauncher");
		} else if (extraPref == preference) {
			openWebsite();
		}
		return true;
	}

	private void checkVersionUpdate() {
		// The checks run in order. Without a network, a dialog appears whose positive button goes
		// to NetworkSettingsListener. With a network but no mounted SD card, a short toast
		// appears. Only with both does an UpdateTask start.
		if (DeviceInfo.isNetworkConnected(this)) { // if network available
			if (FileUtil.isSdCardMounted()) {
				// Each click replaces the field with a new task, so onDestroy only cancels the
				// most recent one.
				updateTask = new UpdateTask(this);
				updateTask.execute();
			} else {
				Toast.makeText(AboutSettingActivity.this, R.string.sdcard_cannot_use, Toast.LENGTH_SHORT).show();
			}
		} else {
			new AlertDialog.Builder(AboutSettingActivity.this)
					.setTitle(R.string.cannotconnection).setMessage(R.string.networkunavailible)
					.setPositiveButton(getString(R.string.settings), new NetworkSettingsListener(this))
					.setNegativeButton(getString(R.string.cancel), null).create().show();
		}
	}

	private void shareApp() {
		// A plain-text ACTION_SEND intent with subject and body. ShareManager decides how it is
		// sent.
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
		it.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content_first));
		
		ShareManager share = new ShareManager(this);
		share.share(it);
	}
	
	@Override
	protected void onDestroy() {
		if (updateTask != null) {
			// The task is cancelled with interruption first, then released, before the superclass
			// tears the activity down.
			updateTask.cancel(true);
			updateTask.release();
		}
		super.onDestroy();
	}
	
	private void sendFeedback() {
		MailUtil.sendFeedbackMail(this);
	}

	private void openWebsite() {
		Uri urlAddress;
		Intent intent;
		urlAddress = Uri.parse("http://www.vendor.example");
		intent = new Intent(Intent.ACTION_VIEW, urlAddress);
		startActivitySafely(intent, null);
	}
	
	public void startActivitySafely(Intent intent, Object tag) {
		// The NEW_TASK flag is added to the caller's own intent, so the flag stays on it after
		// this call.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String action = intent.getAction();
			// When no activity matches, the intent's action is handed to the default shortcut
			// source, and the toast appears only if that returns -1.
			if (LauncherApplication.getDefaultShortcutSource().runShortcutAction(action) == -1) {
				Toast.makeText(this, R.string.activity_not_found,
						Toast.LENGTH_SHORT).show();
			}
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

}
