/*
 * Action that downloads this live wallpaper package, or shows it on the dock edit page through
 * PackageActions once it is installed.
 */
package com.elrilia.data;

class FireDragonWallpaperAction implements Action {
    final RecommendedItemRegistry owner;

    FireDragonWallpaperAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        PackageActions.installOrShowDock("com.elrilia.nextlauncher.liverpaper.firedragon", "5053885");
    }
}
