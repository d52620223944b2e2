/*
 * Action that launches one fixed package if it is installed, or otherwise starts a download
 * through a tracking link.
 */
package com.elrilia.data;

import com.elrilia.util.AppUtils;

import com.elrilia.config.ReferralConfig;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;

class DuplayInstallAction implements Action {
    final RecommendedItemRegistry owner;

    DuplayInstallAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        // Relies on the owning registry's context already being set when execute runs.
        if (AppUtils.isPackageInstalled(owner.context, "com.dianxinos.optimizer.duplay")) {
            PackageLauncher.launchPackage(owner.context, "com.dianxinos.optimizer.duplay");
        } else {
            // The referral source and tag are read from ReferralConfig's static fields each time
            // this branch runs.
            LauncherHelper.startDownload(owner.context, ReferralConfig.referralSource,
                    ReferralConfig.referralTag,
                    "http://app.appsflyer.com/com.dianxinos.optimizer.duplay?pid=3G");
        }
    }

}
