/*
 * Action that downloads this theme package if it is missing, or opens the theme store through
 * PackageActions once it is installed.
 */
package com.elrilia.data;

class PixelsThemeAction implements Action {
    final RecommendedItemRegistry owner;

    PixelsThemeAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        PackageActions.installOrOpenScene("com.elrilia.nextlauncher.theme.pixels", "11613706");
    }
}
