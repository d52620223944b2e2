/*
 * Receives licenseChecker's results. On any of the three callbacks, reason 256 records PAYED both
 * in payState and, as a signed hash, in preferences for queryLicenseResult to check next time. All
 * other reasons leave payState as it was.
 */
package com.elrilia.nextlauncher;

import android.util.Log;

import com.google.android.b.a.m;
import com.elrilia.nextlauncher.security.LicenseCrypto;
import com.elrilia.util.AppUtils;
import com.elrilia.util.PreferenceUtil;

class LicenseCallbackImpl implements m {
	final AntiPiracyChecker checker;

	LicenseCallbackImpl(AntiPiracyChecker checker) {
		this.checker = checker;
	}

	private void storeLicenseResult(String result) {
		// Set even when context is null; only saving is skipped after release.
		AntiPiracyChecker.payState = result;

        if(checker.context != null) {
            String key = AppUtils.getRandomDeviceId(checker.context);
            // For example, "_payed" becomes hash(key + "_payed"), then is signed with the package
            // string that queryLicenseResult passes to LicenseCrypto.verify.
            result = LicenseCrypto.hash(key + result);
            result = LicenseCrypto.sign(result, "com.elrilia.nextlauncher");
            PreferenceUtil pu = PreferenceUtil.getInstance();
            pu.init(checker.context, 0, "Nj99oWN4ju20N3mOaTwxROP2A5dwr");
            pu.putString("check_result", result);
        }
	}

	@Override
	public void a(final int reason) {
		if (reason == 256) {
			storeLicenseResult(AntiPiracyChecker.PAYED);
			Log.d("licensing", "really paid");
		}
	}

	@Override
	public void b(final int reason) {
		if (reason == 256) {
			storeLicenseResult(AntiPiracyChecker.PAYED);
			Log.d("licensing", "really paid");
		}
	}

	@Override
	public void c(final int reason) {
		if (reason == 256) {
			storeLicenseResult(AntiPiracyChecker.PAYED);
			Log.d("licensing", "really paid");
		}
	}
}
