/*
 * Action for the product manuals entry. If the package is missing, it opens its store page, or the
 * market URI in a browser when there is no market app. If the package is installed, it either
 * messages the launcher or starts the app through the registry.
 */
package com.elrilia.data;

import com.elrilia.util.AppUtils;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.util.DeviceInfo;

class ProductManualsAction implements Action {
    final RecommendedItemRegistry registry;

    ProductManualsAction(RecommendedItemRegistry recommendeditemregistry) {
        this.registry = recommendeditemregistry;
    }

    public void execute() {
        if (!AppUtils.isPackageInstalled(this.registry.context, "com.elrilia.nextlauncher.productmanuals")) {
            if (DeviceInfo.hasMarketApp(this.registry.context)) {
                AppUtils.gotoMarketDetail(this.registry.context, "com.elrilia.nextlauncher.productmanuals");
            } else {
                AppUtils.gotoBrowser(this.registry.context, "market://details?id=com.elrilia.nextlauncher.productmanuals");
            }
        } else {
            // isUnionReady returns whether UnionService is running. When it is, the launcher is
            // messaged instead of the app being started directly.
            if (this.registry.isUnionReady("com.elrilia.nextlauncher.productmanuals", 1.1f)) {
                LauncherApplication.sendMessage(-1, this, 241, 0, new Object[0]);
            } else {
                this.registry.openProductManuals();
            }
        }
    }
}
