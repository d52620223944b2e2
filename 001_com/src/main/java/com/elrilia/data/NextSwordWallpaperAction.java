/*
 * Action that hands this live wallpaper package to PackageActions, which downloads it or shows it
 * on the dock edit page.
 */
package com.elrilia.data;

class NextSwordWallpaperAction implements Action {
    final RecommendedItemRegistry owner;

    NextSwordWallpaperAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        PackageActions.installOrShowDock("com.elrilia.nextlauncher.liverpaper.nextsword", "5355574");
    }
}
