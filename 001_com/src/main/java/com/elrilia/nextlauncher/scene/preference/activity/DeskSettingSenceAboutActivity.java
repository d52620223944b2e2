/*
 * Shows the launcher's About settings screen and sends each item tap to a separate action:
 * sharing, rating in a store, sending feedback mail, opening web pages, checking for updates, or
 * opening the version and agreement screens. onCreate inflates the layout, binds click listeners
 * and registers the activity with the application's renewal manager. That manager's onChanged
 * callback shows or hides the function entry. onDestroy unregisters the activity, so the manager
 * keeps no reference to a finished screen. The store channel read from DeviceInfo decides both the
 * rate summary text and how an update check runs.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import com.elrilia.util.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MailUtil;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ShareManager;
import com.elrilia.nextlauncher.callback.RenewalListener;
import com.elrilia.nextlauncher.lite.LiteFlags;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAgreementActivity;
import com.elrilia.nextlauncher.preference.activity.DeskSettingVersionActivity;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.update.UpdateTask;

public class DeskSettingSenceAboutActivity extends com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity implements OnClickListener,
		RenewalListener {

	private DeskSettingItemBaseView versionItem;
	private DeskSettingItemBaseView rateGoItem;
	private DeskSettingItemBaseView feedbackItem;
	private DeskSettingItemBaseView shareAppItem;
	private DeskSettingItemBaseView followUsItem;
	private DeskSettingItemBaseView copyrightItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_scene_about);
		initViews();
		initExtras();
		LauncherApplication.getRenewalManager().addListener(this);
	}

	protected void initViews() {
		shareAppItem = (DeskSettingItemBaseView) findViewById(R.id.share_app_item);
		shareAppItem.setOnClickListener(this);
		rateGoItem = (DeskSettingItemBaseView) findViewById(R.id.rate_go_item);
		rateGoItem.setOnClickListener(this);
		// The summary is set only once, at creation, and getRateSummary picks the store name from
		// the install channel.
		rateGoItem.setSummary(getRateSummary());
		followUsItem = (DeskSettingItemBaseView) findViewById(R.id.follow_us);
		followUsItem.setOnClickListener(this);
		feedbackItem = (DeskSettingItemBaseView) findViewById(R.id.feedback_item);
		feedbackItem.setOnClickListener(this);
		copyrightItem = (DeskSettingItemBaseView) findViewById(R.id.copyright_info_item);
		copyrightItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_function :
				openFunctionPage();
				break;
			case R.id.check_version_item :
				checkForUpdate();
				break;
			case R.id.version_info :
				// Saves the feature flag as false through FeatureSettings and refreshes the item
				// before the version screen opens.
				FeatureSettings.saveFeatureAndRefresh(versionItem, "about_new_vision", false);
				Intent intent = new Intent(DeskSettingSenceAboutActivity.this,
						DeskSettingVersionActivity.class);
				startActivity(intent);
				break;
			case R.id.share_app_item :
				shareApp();
				break;
			case R.id.rate_go_item :
				// As with the version item, the flag is cleared before the store page is requested
				// for the launcher package.
				FeatureSettings.saveFeatureAndRefresh(rateGoItem, "about_rate", false);
				AppUtils.startAppDownload(this, "com.elrilia.nextlauncher", null, null);
				break;
			case R.id.follow_us :
				openFacebookPage();
				break;
			case R.id.feedback_item :
				MailUtil.sendFeedback(this, "feedback@mail.example");
				break;
			case R.id.copyright_info_item :
				openCopyrightPage();
				break;
			case R.id.agreement :
				Intent intentAgreement = new Intent(DeskSettingSenceAboutActivity.this,
						DeskSettingAgreementActivity.class);
				startActivity(intentAgreement);
				break;
		}
	}

	private void openFunctionPage() {
		MailUtil.sendFeedbackMail(this);
	}

	private UpdateTask updateTask;

	/**
	 * Does nothing toward an update while offline: it shows a dialog whose positive button goes
	 * through OpenSettingsListener and whose negative button only closes the dialog.
	 */
	private void checkForUpdate() {
		if (DeviceInfo.isNetworkConnected(this)) {
			// 201 is the Amazon channel
			if (DeviceInfo.getUidAsInt(this) == 201) {
				// This channel opens the Amazon store page for the app. Every other channel runs
				// the in-app UpdateTask.
				AppUtils.gotoMarketDetail(this, "com.elrilia.nextlauncher");
			} else {
				// The task is kept in a field, but each tap creates and executes a new one.
				updateTask = new UpdateTask(this);
				updateTask.execute();
			}
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.cannotconnection)
					.setMessage(R.string.networkunavailible)
					.setPositiveButton(getString(R.string.settings),
							new OpenSettingsListener(this))
					.setNegativeButton(getString(R.string.cancel), null)
					.create().show();
		}
	}

	/**
	 * Builds a plain-text ACTION_SEND intent with a subject and body from string resources, and
	 * hands it to ShareManager, which decides how to present it.
	 */
	private void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
		intent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.share_content_first));
		ShareManager assembler = new ShareManager(this);
		assembler.share(intent);
	}

	private void openFacebookPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://social.example/page"));
		// Goes through startActivitySafely because no installed app may handle a view intent for
		// this URI.
		startActivitySafely(intent);
	}

	private void openCopyrightPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://company.example"));
		startActivitySafely(intent);
	}

	/**
	 * Catches any exception from starting the activity, such as ActivityNotFoundException, and
	 * only prints the stack trace, so a failed tap shows nothing to the user.
	 */
	public void startActivitySafely(Intent intent) {
		try {
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Empty; onCreate calls it after initViews.
	 */
	private void initExtras() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LauncherApplication.getRenewalManager().removeListener(this);
	}

	@Override
	public void onChanged() {
		refreshFunctionEntry();
	}

	/**
	 * Runs only from onChanged, so the entry keeps its layout visibility until the renewal manager
	 * first reports a change. The click listener is attached only when the entry is made visible,
	 * and a layout without the view is skipped.
	 */
	private void refreshFunctionEntry() {
		View entry = findViewById(R.id.get_function);
		if (null != entry) {
			if (LauncherApplication.getRenewalManager().isEnabled()) {
				entry.setOnClickListener(this);
				entry.setVisibility(View.VISIBLE);
			} else {
				entry.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK causes an action, which is to broadcast the
		// trial-activated intent; every other code or result is ignored.
		switch (requestCode) {
			case 1 : {
				if (Activity.RESULT_OK == resultCode) {
					sendBroadcast(new Intent("com.elrilia.nextlauncher.trial.activated"));
				}
			}
				break;
		}
	}

	/**
	 * Channel 201 is checked before the lite flag, so a lite build on channel 201 still gets the
	 * standard summary with that channel's store name. Each branch formats one resource string
	 * with the store name as its only argument.
	 */
	private String getRateSummary() {
		Resources res = getResources();
		String rateSummary = res.getString(R.string.rate_go_launcher_summary);
		// 201 is the Amazon channel
		if (DeviceInfo.getUidAsInt(this) == 201) {
			rateSummary = String.format(res
					.getString(R.string.rate_go_launcher_summary), "Amazon Store");
		} else if (LiteFlags.IS_LITE) {
			rateSummary = String.format(res
					.getString(R.string.rate_go_launcher_summary_lite), "Google Play");
		} else {
			rateSummary = String.format(res
					.getString(R.string.rate_go_launcher_summary), "Google Play");
		}
		return rateSummary;
	}

}
