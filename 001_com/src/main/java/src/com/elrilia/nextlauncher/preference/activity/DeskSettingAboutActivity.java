package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.AppUtils;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.update.UpdateTask;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MailUtil;

import java.util.List;

public class DeskSettingAboutActivity extends DeskSettingBaseActivity implements View.OnClickListener,
		RenewalListener {

	/**
	 * 检查版本
	 */
	private DeskSettingItemBaseView checkVersionItem;
	
	private DeskSettingItemBaseView versionItem;

	/**
	 * 分享软件
	 */
	private DeskSettingItemBaseView shareItem;

	/**
	 * 给5星
	 */
	private DeskSettingItemBaseView rateItem;

	/**
	 * facebook
	 */
	private DeskSettingItemBaseView followItem;

	/**
	 * 意见反馈
	 */
	private DeskSettingItemBaseView feedbackItem;
	/**
	 * 产品说明书
	 */
	private DeskSettingItemBaseView helpItem;

	/**
	 * 版权信息
	 */
	private DeskSettingItemBaseView copyrightItem;

	private UpdateTask updateTask;

	private PrefManager prefs;

	/**
	 * Refreshed on each onResume; when true, help_item shows the manuals dialog instead of calling
	 * openProductManuals directly.
	 */
	private boolean manualsInstalled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_about);
		initViews2();
		loadSettings();
		// refreshRateItem reads rateItem, so it must follow initViews2.
		refreshRateItem();
		LauncherApplication.getRenewalManager().addListener(this);
		
	}

	private void initViews2() {
		prefs = LauncherApplication.getSettingsManager();

		versionItem = (DeskSettingItemBaseView) findViewById(R.id.version_info);
		versionItem.setOnClickListener(this);
		checkVersionItem = (DeskSettingItemBaseView) findViewById(R.id.check_version_item);
		shareItem = (DeskSettingItemBaseView) findViewById(R.id.share_app_item);
		shareItem.setOnClickListener(this);
		rateItem = (DeskSettingItemBaseView) findViewById(R.id.rate_go_item);
		rateItem.setOnClickListener(this);
		{
			Resources res = this.getResources();
			String str = res.getString(R.string.rate_go_launcher_summary);
			// The rate summary is a format string filled with a store name. getUidAsInt returning
			// 201 picks the other store's name; otherwise Google Play is used, with the lite
			// string when debug is set.
			if (DeviceInfo.getUidAsInt(this) == 201) {
				str = String.format(str, "Amazon Store");
			} else {
				if (FeatureFlags.debug) {
					str = String.format(res.getString(R.string.rate_go_launcher_summary_lite), "Google Play");
				} else {
					str = String.format(str, "Google Play");
				}
			}
			rateItem.setSummary(str);
		}
		followItem = (DeskSettingItemBaseView) findViewById(R.id.follow_us);
		followItem.setOnClickListener(this);
		feedbackItem = (DeskSettingItemBaseView) findViewById(R.id.feedback_item);
		feedbackItem.setOnClickListener(this);
		helpItem = (DeskSettingItemBaseView) findViewById(R.id.help_item);
		helpItem.setOnClickListener(this);
		copyrightItem = (DeskSettingItemBaseView) findViewById(R.id.copyright_info_item);
		copyrightItem.setOnClickListener(this);

		// 设置版本信息
		String versionName = DeviceInfo.getVersionName(LauncherApplication.getInstance().getApplicationContext());
		// The version name fills the check item's summary; in debug mode it is then replaced by
		// the lite text and the item made unclickable.
		checkVersionItem.setSummary(versionName);
		

		// In debug mode the check item never gets this activity as listener, so the
		// check_version_item case in onClick cannot fire.
		if (FeatureFlags.debug) {
			checkVersionItem.setSummaryText(R.string.check_version_lite);
			checkVersionItem.setClickable(false);
			LauncherHelper.unbindSettingItem(this, (DeskSettingItemBaseView)findViewById(R.id.get_full_version));
			LauncherHelper.bindSettingItem(this, (DeskSettingItemBaseView)findViewById(R.id.activate));
			LauncherHelper.unbindAboutItem(this, (DeskSettingItemBaseView)findViewById(R.id.check_pay));
			LauncherHelper.updateAboutItem(this, (DeskSettingItemBaseView)findViewById(R.id.check_fortumo));
			versionItem.setVisibility(View.GONE);
		} else {
			checkVersionItem.setOnClickListener(this);
		}

		findViewById(R.id.agreement).setOnClickListener(this);
		
		refreshManualsView();
		
		// 一些渠道隐藏给5星评论和Facebook按钮
		if (DeviceInfo.isHiddenChannel(DeviceInfo.getUidAsInt(getApplicationContext())))
		{
			// Rate and follow are hidden for channels flagged by isHiddenChannel, judged by the
			// same uid used for the rate summary.
			rateItem.setVisibility(View.GONE);
			followItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadSettings() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rechecked on every resume so the next help click sees the current UnionService state.
		updateManualsState();
		GuideSettings.getInstance(getApplicationContext()).isEnabled("FIRST_PRODUCT_MANUALS");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_function :
				// 发送邮件
				openFeedbackMail();
				break;

			case R.id.check_version_item : // 检查版本
				// Each tracked item reports its own event key before acting.
				StatsReporter.report(getApplicationContext(), "set_009", null);
				checkUpdate();
				break;

			case R.id.version_info : // 版本
				StatsReporter.report(getApplicationContext(), "set_010", null);
				startActivity(new Intent(DeskSettingAboutActivity.this, DeskSettingVersionActivity.class));
				break;

			case R.id.share_app_item : // 分享软件
				StatsReporter.report(getApplicationContext(), "set_011", null);
				shareApp();
				break;

			case R.id.rate_go_item : // 给5星评论
				StatsReporter.report(getApplicationContext(), "set_012", null);
				FeatureSettings.saveFeatureAndToggle(rateItem, "about_rate", false);
				AppUtils.startAppDownload(this, ChannelType.LAUNCHER_PACKAGE, null, null);
				break;

			case R.id.follow_us : // 加入我们F
				StatsReporter.report(getApplicationContext(), "set_013", null);
				openFacebook();
				break;

			case R.id.feedback_item : // 意见反馈
				StatsReporter.report(getApplicationContext(), "set_014", null);
				MailUtil.sendFeedback(this, "feedback@mail.example");
				break;
				
			case R.id.help_item : //
				if (manualsInstalled)
				{
					showManualsDialog(v);
				}
				else
				{
					openProductManuals(v);
				}
				break;
				
			case R.id.copyright_info_item : // 版权信息
				StatsReporter
						.report(getApplicationContext(), "set_015", null);
				openCopyrightSite();
				break;

			case R.id.agreement:
				startActivity(new Intent(DeskSettingAboutActivity.this, DeskSettingAgreementActivity.class));
				break;

			default:
				break;
		}
	}

	/**
	 * 发送意见反馈邮件
	 */
	private void openFeedbackMail() {
		MailUtil.sendFeedbackMail(this);
	}

	/**
	 * 检查升级
	 */
	private void checkUpdate() {
		boolean mobileNetAvailable = DeviceInfo.isNetworkConnected(this);
		if (mobileNetAvailable) {
			// With a connection, uid 201 opens the store detail page for the launcher package
			// instead of running UpdateTask.
			if (DeviceInfo.getUidAsInt(this) == 201) {
				AppUtils.gotoMarketDetail(this, ChannelType.LAUNCHER_PACKAGE);
			} else {
				updateTask = new UpdateTask(this);
				// A new UpdateTask is made for each click, and updateTask holds only the latest
				// one.
				updateTask.execute(new String[0]);
			}
		} else {
			// Without a connection a themed dialog offers a settings button, handled by
			// DeskSettingAboutWirelessClickListener, or cancel.
			new ThemedDialogBuilder(this)
					.setTitle(R.string.cannotconnection)
					.setMessage(R.string.networkunavailible)
					.setPositiveButton(getString(R.string.settings),
							new DeskSettingAboutWirelessClickListener(this))
					.setNegativeButton(getString(R.string.cancel), null)
					.create().show();
		}
	}

	private void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");// 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content_first));
		new ShareManager(this).share(intent);
	}

	/**
	 * 打开Facebook
	 */
	private void openFacebook() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
		PackageManager packageManager = getPackageManager();
		// Asks the package manager for activities that handle the profile URI. With at least one
		// match the flag flips to true and that intent is kept; otherwise a web page intent
		// replaces it.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		boolean used = false;
		if (list.size() > 0) {
			used = !used;
		}
		if (!used) {
			Uri uri = Uri.parse("http://social.example/launcher-page");
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}

		startIntent(intent);
	}

	private void openCopyrightSite() {
		String copyrightUrl = "http://vendor.example";
		Uri uri = Uri.parse(copyrightUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startIntent(intent);
	}

	public void startIntent(Intent intent) {
		// startActivity throws ActivityNotFoundException when nothing handles the intent; any
		// exception is printed, so the click just does nothing.
		try {
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	private void refreshRateItem() {
		// The new flag shows only while about_rate is enabled, and the rate click saves that
		// feature as false through FeatureSettings.
		if (FeatureSettings.isFeatureEnabled("about_rate")) {
			rateItem.setNewFlag(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the listener added in onCreate and cancels MailUtil work if it is still running.
		LauncherApplication.getRenewalManager().removeListener(this);
		if (MailUtil.isRunning()) {
			MailUtil.cancel();
		}
	}

	@Override
	public void onChanged() {		
		refreshManualsView();
	}
	
	private void refreshManualsView()
	{
	}

	@Override
	protected void onLiteResume() {
		// When LauncherHelper.isSupported holds, the get-full-version, activate and check-pay
		// items are hidden on every lite resume.
		if(LauncherHelper.isSupported(this)){
			hideView((DeskSettingItemBaseView)findViewById(R.id.get_full_version));
			hideView((DeskSettingItemBaseView)findViewById(R.id.activate));
			hideView((DeskSettingItemBaseView)findViewById(R.id.check_pay));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled, by sending the trial-activated broadcast;
		// other codes and results are ignored.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				sendBroadcast(new Intent(
						"com.elrilia.nextlauncher.trial.activated"));
			}
			break;

		default:
			break;
		}
	}
	
	

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView view,
			Object value) {
		// No setting change is handled here, and every view gets true.
		switch (view.getId()) {
			default:
			break;
		}
		return true;
	}
	
	/**
	 * packageName and minVersion are not used. The result depends only on
	 * UnionService.isRunning().
	 */
	private boolean isUnionAvailable(String packageName, float minVersion) {
		return UnionService.isRunning();
	}
	
	private void updateManualsState()
	{
		manualsInstalled = isUnionAvailable("com.elrilia.nextlauncher.productmanuals", 1.1F);
	}
	
	private void showManualsDialog(View v) {
		Resources res = getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(res.getString(R.string.tips));
		builder.setCancelable(true);
		String messageStr = res.getString(R.string.has_new_manuals);
		String buttonStr = res.getString(R.string.update);

		String remindLaterStr = res.getString(R.string.remind_next);

		builder.setMessage(messageStr);
		// The positive button goes to DeskSettingAboutManualClickListener, while the remind-later
		// button and a cancel also get the clicked view v.
		builder.setPositiveButton(buttonStr,
				new DeskSettingAboutManualClickListener(this));
		builder.setNegativeButton(remindLaterStr,
				new DeskSettingAboutDismissClickListener(this, v));
		builder.setOnCancelListener(new DeskSettingAboutCancelListener(this, v));
		builder.show();
	}
	
	final void openProductManuals(View animView)
	{
		// The first visit clears the FIRST_PRODUCT_MANUALS guide flag and stops any animation on
		// the given view; a null view is allowed.
		GuideSettings guide = GuideSettings.getInstance(getApplicationContext());
		if (guide.isEnabled("FIRST_PRODUCT_MANUALS"))
		{
			guide.disable("FIRST_PRODUCT_MANUALS");
			if (animView != null)
			{
				animView.clearAnimation();
			}
		}
		
		// If the manuals app is missing, supported uids start a download with a store page link.
		// Otherwise the market URI opens only if hasPlayAccount passes; failing both, nothing
		// opens beyond hasPlayAccount's toast.
		if (!AppUtils.isPackageInstalled(this, "com.elrilia.nextlauncher.productmanuals")) // 没安装产品说明书
		{
			if (DeviceInfo.isUidSupported())
			{
				AppUtils.startAppDownload(getApplicationContext(), "com.elrilia.nextlauncher.productmanuals", "https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.productmanuals", null);
			}
			else if(hasPlayAccount(getApplicationContext()))
			{
				AppUtils.gotoBrowser(this, "market://details?id=com.elrilia.nextlauncher.productmanuals");
			}
		}
		else
		{
			PackageManager pm = getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage("com.elrilia.nextlauncher.productmanuals");
			// NEW_TASK starts the manuals app in its own task, and start errors are printed and
			// ignored.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断Play Market是否可用，如果Play Market没有添加Google账户也判断为不可用
	 */
	public static boolean hasPlayAccount(Context context) {
		// The market counts as usable only when a market app is installed and an account whose
		// type matches com.google, ignoring case, exists. With no such account an add-account
		// toast shows and false is returned.
		if (AppUtils.isMarketInstalled(context)) {
			Account[] AccountArr = AccountManager.get(context).getAccounts(); // 获取系统中所有的帐户
			boolean hasAccount = false;
			for (Account acc : AccountArr) {
				if (acc.type != null && acc.type.compareToIgnoreCase("com.google") == 0) {
					hasAccount = true;
					break;
				}
			}
			if (!hasAccount) {
				Toast.makeText(context, context.getResources().getString(R.string.add_playmarket_account), Toast.LENGTH_SHORT).show();
				
			}
			return hasAccount;
		} else {
			// Without a market app it shows an install hint, a different text when getUidAsInt
			// returns 201, and returns false.
			if(DeviceInfo.getUidAsInt(context) == 201) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

}
