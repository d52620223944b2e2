/*
 * Action that downloads this live wallpaper package when it is absent, or opens the dock edit page
 * for it through PackageActions.
 */
package com.elrilia.data;

class NextYellowDunkWallpaperAction implements Action {
    final RecommendedItemRegistry owner;

    NextYellowDunkWallpaperAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        PackageActions.installOrShowDock("com.elrilia.nextlauncher.liverpaper.nextyellowdunk", "");
    }
}
