/*
 * Offers the target optimizer package to the user as a recommendation, or records that it is
 * already installed. The caller supplies a RecommendedItemRegistry, whose context is used for
 * every check. On all three paths a missing package opens the referral link with the configured
 * source and tag, and an installed package sets the installed flag on ThemeUpdateController. Only
 * the non-lite build also schedules the "key_011" statistics task when the package is found.
 */
package com.elrilia.data;

import com.elrilia.config.ReferralConfig;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.util.AppUtils;
import com.elrilia.utils.ThemeUpdateController;

class DuplayInstallCheck implements Action {
	final RecommendedItemRegistry host;

	DuplayInstallCheck(RecommendedItemRegistry recommendedShortcuts) {
		host = recommendedShortcuts;
	}

	@Override
	public void execute() {
		// Non-lite builds skip the recommend-enabled setting entirely.
		if(!LiteConfig.IS_LITE){
			if (!AppUtils.isPackageInstalled(host.context, "com.dianxinos.optimizer.duplay")) {
				IconLoader.openRecommendLink(host.context, ReferralConfig.referralSource, ReferralConfig.referralTag, "http://app.appsflyer.com/com.dianxinos.optimizer.duplay?pid=3G");
			}else {
				StatisticsUploader.scheduleTask(host.context.getApplicationContext(), "key_011", null);
				ThemeUpdateController.getInstance(host.context).setDuplayInstalled(true);
			}
		}else	if (IconLoader.isRecommendEnabled(host.context)) {
			if (!AppUtils.isPackageInstalled(host.context, "com.dianxinos.optimizer.duplay")) {
				IconLoader.openRecommendLink(host.context, ReferralConfig.referralSource, ReferralConfig.referralTag, "http://app.appsflyer.com/com.dianxinos.optimizer.duplay?pid=3G");

			} else if (AppUtils.isPackageInstalled(host.context, "com.dianxinos.optimizer.duplay")) {
				ThemeUpdateController.getInstance(host.context).setDuplayInstalled(true);
			}
		} else {
			// When recommendation is disabled the checks run in reverse order, so an installed
			// package is tested first.
			if (AppUtils.isPackageInstalled(host.context, "com.dianxinos.optimizer.duplay")) {
				ThemeUpdateController.getInstance(host.context).setDuplayInstalled(true);
			} else if (!AppUtils.isPackageInstalled(host.context, "com.dianxinos.optimizer.duplay")) {
				IconLoader.openRecommendLink(host.context, ReferralConfig.referralSource, ReferralConfig.referralTag, "http://app.appsflyer.com/com.dianxinos.optimizer.duplay?pid=3G");

			}
		}
	}
}
