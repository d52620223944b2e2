/*
 * Decides whether this copy of the launcher counts as paid and, when it does not, shows a
 * full-screen dialog whose buttons disable the launcher activities. checkLicense consults the
 * shared payState first, then PackageChecker, and otherwise queues QueryLicenseRunnable. That
 * runnable's queryLicenseResult checks a signed hash cached in preferences and posts what 0, 1 or
 * 2 to LicenseHandler. On 2, licenseCallback is handed to licenseChecker, and LicenseCallbackImpl
 * later stores a fresh hash and verdict. payState is static, so all instances share one verdict
 * for the life of the process.
 */
package com.elrilia.nextlauncher;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.b.a.a_2;
import com.google.android.b.a.i;
import com.google.android.b.a.m;
import com.google.android.b.a.t;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.security.LicenseCrypto;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.util.AppUtils;
import com.elrilia.util.PackageChecker;
import com.elrilia.util.PreferenceUtil;

public class AntiPiracyChecker {

    /**
     * Values of payState. The same suffixes are appended to AppUtils.getRandomDeviceId before
     * hashing, both when storing and when checking the cached result.
     */
    final static String PAYED = "_payed";
    final static String NOT_PAY = "_not_pay";
    final static String NOT_SURE = "_not_sure";

    final static String LICENSE_KEY = "YOUR_BASE64_PUBLIC_KEY";
	
	// Placeholder salt for the license response obfuscator
	private final static byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Starts as NOT_SURE and returns to it only through resetLicenseCache or LicenseHandler's what
     * 2.
     */
    static String payState = NOT_SURE;

	Context context;
	i licenseChecker;
	m licenseCallback;
	Handler handler;
	/**
	 * Set when the dialog is shown and cleared only by its three listeners, so at most one dialog
	 * is up at a time.
	 */
	boolean dialogShowing;

	public AntiPiracyChecker(Context context) {
        dialogShowing = false;
        // Handler() binds to the calling thread's Looper, so the checker must be built on a thread
        // that has one; verdicts and dialogs then run there.
        handler = new LicenseHandler(this);
		this.context = context;
		final String deviceId = android.provider.Settings.Secure.getString(this.context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		licenseCallback = new LicenseCallbackImpl(this);

		t deviceLimiter = new t(this.context,
				new a_2(SALT, this.context.getPackageName(), deviceId));
		licenseChecker = new i(this.context, deviceLimiter, LICENSE_KEY);
	}

    /**
     * action is passed to DownloadClickListener and picks what its button does: 0 opens the trial
     * listing, 1 shows a market tip, 2 asks for an account. Does nothing while a dialog is up,
     * after release, or in the lite build.
     */
    final void showAntiPiracyDialog(int action) {
        if(!dialogShowing){
            if (context != null && !LiteConfig.isLite) {
                dialogShowing = true;
                context.getResources();
                final Dialog dlg = new Dialog(context, R.style.Dialog_Fullscreen);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.anti_piracy, null);

                Button download = (Button) view.findViewById(R.id.go_to_download);
                download.setOnClickListener(new DownloadClickListener(this, action));
                ImageButton uninstall = (ImageButton) view.findViewById(R.id.imageButtonDelete);
                uninstall.setOnClickListener(new DeleteClickListener(this, dlg));

                dlg.setContentView(view);
                // Cancelable, so the back key reaches DialogCancelListener, which disables
                // components just as the buttons do.
                dlg.setCancelable(true);
                dlg.setOnCancelListener(new DialogCancelListener(this, dlg));

                dlg.show();
            }
        }
    }

	final void disableLauncherComponents() {
        PackageManager pm = context.getPackageManager();

		ComponentName launcherActiity = new ComponentName(context, LauncherActivity.class);
		// Flag value 1 is PackageManager.DONT_KILL_APP, so the running process is not killed by
		// the change.
		pm.setComponentEnabledSetting(launcherActiity, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);

		ComponentName mainActivity = new ComponentName(context, LauncherSceneActivity.class);
		pm.setComponentEnabledSetting(mainActivity, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
	}

	public void checkLicense() {
        // A cached verdict returns early, so repeated calls don't query again.
        if(payState.equals(PAYED)) {
            return;
        }

        if(payState.equals(NOT_PAY)) {
            showAntiPiracyDialog(0);
            return;
        }

		// A failed package check sets NOT_PAY without any license query.
		if (!PackageChecker.verify(this.context, this.context.getPackageName())) {
			payState = NOT_PAY;
			showAntiPiracyDialog(0);
			return;
		}
		LauncherApplication.runTask(new QueryLicenseRunnable(this));
	}

	public void queryLicenseResult() {
        if(context == null) {
            return;
        }
		Message msg = new Message();
		// Stays 2 unless a usable cache is found: no stored value, a null verify result, or a hash
		// matching neither suffix all fall through to a fresh query.
		msg.what = 2;

		PreferenceUtil pu = PreferenceUtil.getInstance();
		pu.init(context, 0, "Nj99oWN4ju20N3mOaTwxROP2A5dwr");
		String result = pu.getString("check_result", null);
		if (result != null) {
			result = LicenseCrypto.verify(result, "com.elrilia.nextlauncher");
			if (result != null) {
				String key = AppUtils.getRandomDeviceId(context);
				// These locals shadow the constants but give the same strings storeLicenseResult
				// hashes. For example, key + "_payed" hashed here must equal the stored value for
				// what to become 0.
				final String PAYED = key + "_payed";
				final String NOT_PAY = key + "_not_pay";
				String payHashValue = LicenseCrypto.hash(PAYED);
				String notPay = LicenseCrypto.hash(NOT_PAY);
				if (result.equals(payHashValue)) {
					msg.what = 0;
				} else if (result.equals(notPay)) {
					msg.what = 1;
				}
			}
		}
		// Delivered on the handler's thread, where LicenseHandler updates payState and may show
		// the dialog.
		handler.sendMessage(msg);
	}

	/**
	 * True only once the licence service has answered that this copy is paid.
	 */
	public static boolean isPaid() {
		// Also becomes true when LicenseHandler accepts a matching cached hash, with no new answer
		// from the service.
		return PAYED.equals(payState);
	}

	public void showDownloadDialog() {
        showAntiPiracyDialog(0);
	}

	public void release() {
        // A null context makes later dialog and query calls return early, and storeLicenseResult
        // skips saving.
        context = null;
		licenseChecker.a();
	}

    public void resetLicenseCache() {
        PreferenceUtil pu = PreferenceUtil.getInstance();
        pu.init(context, 0, "Nj99oWN4ju20N3mOaTwxROP2A5dwr");
        pu.putString("check_result", null);
        // Clearing both makes the next checkLicense run the package check and query again.
        payState = NOT_SURE;
    }

    public void checkGoogleAccount() {
        if(AppUtils.isMarketInstalled(context)) {
            Account[] accounts = AccountManager.get(context).getAccounts();
            boolean bExist = false;
            for (Account account : accounts) {
                Log.d("account", account.type);
                // Only an account whose type is "com.google", in any case, counts; with one found
                // nothing is shown.
                if (account.type != null && account.type.compareToIgnoreCase("com.google") == 0) {
                    bExist = true;
                    break;
                }
            }

            if (!bExist) {
                handler.post(new ShowMarketAccountDialogRunnable(this));
            }
        } else {
            // No market app: action 1 dialog. Posting runs the dialog on the handler's thread.
            handler.post(new ShowUnpaidDialogRunnable(this));
        }

    }
}
