/*
 * Action that installs this live wallpaper package if it is missing, or opens the dock edit page
 * for it when present, through PackageActions.
 */
package com.elrilia.data;

class NextChampionWallpaperAction implements Action {
    final RecommendedItemRegistry owner;

    NextChampionWallpaperAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        PackageActions.installOrShowDock("com.elrilia.nextlauncher.liverpaper.nextchampion", "6789501");
    }
}
