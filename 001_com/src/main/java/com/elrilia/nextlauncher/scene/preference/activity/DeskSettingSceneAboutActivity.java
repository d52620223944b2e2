package com.elrilia.nextlauncher.scene.preference.activity;

import com.elrilia.util.AppUtils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ShareManager;
import com.elrilia.nextlauncher.UnionService;
import com.elrilia.nextlauncher.callback.RenewalListener;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAgreementActivity;
import com.elrilia.nextlauncher.preference.activity.DeskSettingVersionActivity;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.update.UpdateTask;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MailUtil;

import java.util.List;


public class DeskSettingSceneAboutActivity extends DeskSettingBaseActivity implements View.OnClickListener, RenewalListener {
	
	private DeskSettingItemBaseView versionInfoItem;
	private DeskSettingItemBaseView followUsItem;
	private DeskSettingItemBaseView rateGoItem;
	private DeskSettingItemBaseView shareAppItem;
	private DeskSettingItemBaseView feedbackItem;
	private DeskSettingItemBaseView copyrightInfoItem;
	private DeskSettingItemBaseView checkVersionItem;
	private DeskSettingItemBaseView helpItem;

	/**
	 * Holds the most recently started update check; each check creates a new task.
	 */
	private UpdateTask updateTask;
	private PrefManager prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, which finds every row by id. It also triggers
		// the base class's lite setup.
		setContentView(R.layout.desk_setting_scene_about);
		initViews();
		onLoadViews();
		onLoadExtras();
		
		// Paired with the removal in onDestroy; a change notification calls onChanged, which
		// refreshes the views.
		LauncherApplication.getRenewalManager().addListener(this);
	}
	
	private void initViews() {
		prefs = LauncherApplication.getSettingsManager();

		versionInfoItem = (DeskSettingItemBaseView) findViewById(R.id.version_info);
		versionInfoItem.setOnClickListener(this);
		
		checkVersionItem = (DeskSettingItemBaseView) findViewById(R.id.check_version_item);
		// The installed version name becomes the summary of the check-version row.
		String versionName = DeviceInfo.getVersionName(LauncherApplication.getInstance().getApplicationContext());
		checkVersionItem.setSummaryText(versionName);
		
		shareAppItem = (DeskSettingItemBaseView) findViewById(R.id.share_app_item);
		shareAppItem.setOnClickListener(this);

		rateGoItem = (DeskSettingItemBaseView) findViewById(R.id.rate_go_item);
		rateGoItem.setOnClickListener(this);
		rateGoItem.setSummaryText(getRateSummary());

		followUsItem = (DeskSettingItemBaseView) findViewById(R.id.follow_us);
		followUsItem.setOnClickListener(this);

		feedbackItem = (DeskSettingItemBaseView) findViewById(R.id.feedback_item);
		feedbackItem.setOnClickListener(this);

		helpItem = (DeskSettingItemBaseView) findViewById(R.id.help_item);
		helpItem.setOnClickListener(this);
		
		copyrightInfoItem = (DeskSettingItemBaseView) findViewById(R.id.copyright_info_item);
		copyrightInfoItem.setOnClickListener(this);
		
		// In the debug build, the check row shows a lite summary and stops responding to clicks.
		// The purchase-related rows are bound, unbound or updated through LauncherHelper, and the
		// version-info row is hidden. Otherwise only the check row gets a click listener.
		if(FeatureFlags.debug) {
			checkVersionItem.setSummaryResource(R.string.check_version_lite);
			checkVersionItem.setClickable(false);
			DeskSettingItemBaseView getFullVersion = (DeskSettingItemBaseView) findViewById(R.id.get_full_version);
			LauncherHelper.unbindSettingItem((Context) this, getFullVersion);
			getFullVersion = (DeskSettingItemBaseView) findViewById(R.id.activate);
			LauncherHelper.bindSceneAboutItem(this, getFullVersion);
			getFullVersion = (DeskSettingItemBaseView) findViewById(R.id.check_pay);
			LauncherHelper.unbindSceneAboutItem(this, getFullVersion);
			getFullVersion = (DeskSettingItemBaseView) findViewById(R.id.check_fortumo);
			LauncherHelper.updateSceneAboutItem(this, getFullVersion);
			versionInfoItem.setVisibility(View.GONE);
		} else {
			checkVersionItem.setOnClickListener(this);
		}
		onRefreshViews();
		
		// The rate and follow rows are hidden for any channel id that DeviceInfo reports as
		// special.
		if (DeviceInfo.isSpecialChannel(DeviceInfo.getUidAsInt(this.getApplicationContext()))) {
			rateGoItem.setVisibility(View.GONE);
			followUsItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so hasNewManuals reflects the service state each time the screen
		// comes back.
		refreshManualsFlag();
		GuideSettings.getInstance(this.getApplicationContext()).isEnabled("FIRST_PRODUCT_MANUALS");
	}

	@Override
	public void onClick(View v) {
		// get_function, help and agreement report no stats event. Ids not listed fall to the
		// default and do nothing.
		switch (v.getId()) {
		case R.id.get_function:
			openGetFunction();
			break;

		case R.id.check_version_item:
			StatsReporter.report(this.getApplicationContext(), "set_009", null);
			checkVersion();
			break;
		
		case R.id.version_info:
			StatsReporter.report(this.getApplicationContext(), "set_010", null);
			Intent versionInfo = new Intent(this, DeskSettingVersionActivity.class);
			startActivity(versionInfo);
			break;

		case R.id.share_app_item:
			StatsReporter.report(this.getApplicationContext(), "set_011", null);
			shareApp();
			break;

		case R.id.rate_go_item:
			StatsReporter.report(this.getApplicationContext(), "set_012", null);
			AppUtils.startAppDownload(this, ChannelType.APP_PACKAGE, null, null);
			break;
		
		case R.id.follow_us:
			StatsReporter.report(this.getApplicationContext(), "set_013", null);
			followUs();
			break;

		case R.id.feedback_item:
			StatsReporter.report(this.getApplicationContext(), "set_014", null);
			MailUtil.sendFeedback(this, "support@company.example");
			break;
		case R.id.help_item:
			// When hasNewManuals is true, a dialog is shown first; otherwise the manuals open
			// directly.
			if (hasNewManuals) {
				showManualsDialog(v);
			} else {
				openManuals(v);
			}
			break;

		case R.id.copyright_info_item:
			StatsReporter.report(this.getApplicationContext(), "set_015", null);
			openCopyrightInfo();
			break;

		case R.id.agreement:
			Intent intent = new Intent(this, DeskSettingAgreementActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void openGetFunction() {
		MailUtil.sendFeedbackMail(this);
	}

	private void checkVersion() {
		// When offline, a dialog offers to open the system settings instead of checking.
		if (DeviceInfo.isNetworkConnected(this)) {
			// 201 is the Amazon channel
			if (DeviceInfo.getUidAsInt(this) == 201) {
				AppUtils.gotoMarketDetail(this, ChannelType.APP_PACKAGE);
			} else {
				// Every other channel runs the check in a new UpdateTask.
				updateTask = new UpdateTask(this);
				updateTask.execute();
			}
		} else {
			AlertDialog.Builder builder = new ThemedDialogBuilder(this)
					.setTitle(R.string.cannotconnection)
					.setMessage(R.string.networkunavailible)
					.setPositiveButton(getString(R.string.settings),
							new OpenSettingsListener(this))
					.setNegativeButton(getString(R.string.cancel), null);
			builder.create().show();
		}
	}

	private void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
		intent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.share_content_first));
		// The send intent carries only a subject and text, and is handed to ShareManager for
		// sharing.
		ShareManager sm = new ShareManager(this);
		sm.share(intent);
	}

	private void followUs() {
		String facebookUrl = "fb://profile/100000000000000";
		Uri uri = Uri.parse(facebookUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		final PackageManager packageManager = this.getPackageManager();
		// Resolving the app-scheme link with MATCH_DEFAULT_ONLY tells whether any installed
		// activity can open it. An empty result switches to the web page.
		final List<ResolveInfo> list = packageManager
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		int count = list.size();
		// no Facebook app installed: fall back to the web page
		if (count == 0) {
			Uri myUri = Uri.parse("http://www.facebook.com/examplepage");
			intent = new Intent(Intent.ACTION_VIEW, myUri);
		}
		startActivitySafely(intent);
	}

	private void openCopyrightInfo() {
		Uri uri = Uri.parse("http://www.company.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivitySafely(intent);
	}

	/**
	 * Any exception from starting the activity, such as ActivityNotFoundException when nothing
	 * handles the link, is printed instead of ending the screen.
	 */
	public void startActivitySafely(Intent it) {
		try {
			super.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void onLoadExtras() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onCreate, so no renewal change reaches a destroyed
		// activity.
		LauncherApplication.getRenewalManager().removeListener(this);
		// A mail still being put together is cancelled.
		if (MailUtil.isRunning()) {
			MailUtil.cancel();
		}
	}

	@Override
	public void onChanged() {
		// Called by the renewal manager whenever the renewal state changes.
		onRefreshViews();		
	}
	
	private void onRefreshViews() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK sends the trial-activation broadcast. Other codes and
		// results are ignored.
		switch(requestCode) {
			case 1:
				if(resultCode == Activity.RESULT_OK) {
					sendBroadcast(new Intent("com.elrilia.nextlauncher.trial.activated"));
				}
				break;
			default:
				break;
		}
	}
	
	private String getRateSummary() {
	    Resources res = getResources();
	    String summary = res.getString(R.string.rate_go_launcher_summary);
	           // The summary string takes a store name as its format argument. Channel 201 gets
	           // its own store name, the debug build uses the lite summary string, and every other
	           // case uses the regular string with the Google Play name.
	           if (DeviceInfo.getUidAsInt(this) == 201) {
	                summary = String.format(res.getString(R.string.rate_go_launcher_summary), "Amazon Store");
	            } else if (FeatureFlags.debug) {
	                summary = String.format(res.getString(R.string.rate_go_launcher_summary_lite), "Google Play");
	            } else {
	            summary = String.format(res.getString(R.string.rate_go_launcher_summary), "Google Play");
	            }
	            
	    return summary;
    }

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView settingItem, Object newValue) {
		settingItem.getId();
		return true;
	}
	
	/**
	 * The result is taken from UnionService.isRunning().
	 */
	private boolean isUnionServiceReady(String pkgName, float minVersion) {
		return UnionService.isRunning();
	}
	
	/**
	 * Set by refreshManualsFlag on each resume and read when the help row is clicked.
	 */
	private boolean hasNewManuals = false;
	
	private void refreshManualsFlag() {
		hasNewManuals = isUnionServiceReady("com.elrilia.nextlauncher.productmanuals", 1.1F);
	}
	
	/**
	 * The positive button goes to AboutManualClickListener. The negative button and a cancel both
	 * receive the clicked row, so either path can act on it.
	 */
	private void showManualsDialog(final View clicked) {
		Resources res = getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(res.getString(R.string.tips));
		builder.setCancelable(true);
		String msg = res.getString(R.string.has_new_manuals);
		String btnTitlePositive = res.getString(R.string.update);
		String btnTitleNegative = res.getString(R.string.remind_next);
		builder.setMessage(msg);
		builder.setPositiveButton(btnTitlePositive, new AboutManualClickListener(DeskSettingSceneAboutActivity.this));
		builder.setNegativeButton(btnTitleNegative, new AboutViewClickListener(DeskSettingSceneAboutActivity.this, clicked));
		builder.setOnCancelListener(new AboutViewCancelListener(DeskSettingSceneAboutActivity.this, clicked));
		builder.show();
	}

	/**
	 * The first open also disables the FIRST_PRODUCT_MANUALS guide and stops the row's animation.
	 * Later opens skip this step.
	 */
	final void openManuals(View clicked) {
		GuideSettings guideSettings = GuideSettings.getInstance(this.getApplicationContext());
		if (guideSettings.isEnabled("FIRST_PRODUCT_MANUALS")) {
			guideSettings.disable("FIRST_PRODUCT_MANUALS");
			if (clicked != null) {
				clicked.clearAnimation();
			}
		}
		// If the manuals app is missing, a supported channel starts a store download. Other
		// channels open the market link only when isPlayMarketAvailable returns true. If the app
		// is installed, its launch intent starts in a new task, and any failure is printed.
		boolean installed = AppUtils.isPackageInstalled(this, "com.elrilia.nextlauncher.productmanuals");
		if (!installed) {
			if (DeviceInfo.isUidSupported()) {
				AppUtils.startAppDownload(getApplicationContext(),
						"com.elrilia.nextlauncher.productmanuals",
						"https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.productmanuals", null);
			} else {
				if (isPlayMarketAvailable(getApplicationContext())) {
					AppUtils.gotoBrowser(this, "market://details?id=com.elrilia.nextlauncher.productmanuals");
				}
			}
		} else {
			Intent manualsIntent = getPackageManager().getLaunchIntentForPackage("com.elrilia.nextlauncher.productmanuals");
			manualsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(manualsIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when the market app is installed and at least one account has type
	 * "com.google", compared ignoring case. Every false result shows a toast: one asking for an
	 * account, or one asking to install a market app, chosen by channel.
	 */
	public static boolean isPlayMarketAvailable(Context context) {
		boolean result = false;
		if (AppUtils.isMarketInstalled(context)) {
			AccountManager accManager = AccountManager.get(context);
			Account[] accounts = accManager.getAccounts();
			for (Account acc : accounts) {
				if (acc.type != null
						&& (acc.type.compareToIgnoreCase("com.google") == 0)) {
					result = true;
					break;
				}
			}
			if (!result) {
				Toast.makeText(context, context.getResources().getString(R.string.add_playmarket_account),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (DeviceInfo.getUidAsInt(context) == 201) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}
}
