/*
 * Download button of the anti-piracy dialog. It always disables the launcher activities and clears
 * dialogShowing first, then acts on the action number the dialog was shown with.
 */
package com.elrilia.nextlauncher;

import android.view.View;
import android.widget.Toast;

import com.elrilia.util.AppUtils;
import com.elrilia.util.DeviceInfo;

class DownloadClickListener implements View.OnClickListener {

    final AntiPiracyChecker checker;
	final int action;

    DownloadClickListener(AntiPiracyChecker checker, int action) {
        this.checker = checker;
		 this.action = action;
    }

    @Override
    public void onClick(View v) {
        checker.disableLauncherComponents();
        checker.dialogShowing = false;

		switch(action) {
			case 0:
				 // Action 0 opens the trial package's store page, with referrer parameters, when a
				 // market app exists; otherwise it shows a hint.
				 if (AppUtils.isMarketInstalled(checker.context)) {
					 String url = "market://details?id=com.elrilia.nextlauncher.trial&referrer=utm_source%3DNextFree%26utm_medium%3DHyperlink%26utm_campaign%3DNextFree";
					 AppUtils.openVendingUriWithToast(checker.context, url);
				 } else {
					 Toast.makeText(checker.context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
				 }
				 break;
		case 1:
            // The hint text depends on whether DeviceInfo.getUidAsInt returns 201.
            if (DeviceInfo.getUidAsInt(checker.context) == 201) {
				Toast.makeText(checker.context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
            } else {
				 Toast.makeText(checker.context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
            }
			// dialogShowing was cleared above, so this reopens the dialog with the same action.
			checker.showAntiPiracyDialog(action);
			break;
        case 2:
            Toast.makeText(checker.context, checker.context.getResources().getString(R.string.add_playmarket_account), Toast.LENGTH_SHORT).show();
            // Rechecks accounts; the dialog comes back with action 2 for as long as no Google
            // account exists.
            checker.checkGoogleAccount();
            break;
		}
    }
}
