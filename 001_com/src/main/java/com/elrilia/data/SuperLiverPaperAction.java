/*
 * Action that sends this live wallpaper package to PackageActions, which downloads it or shows it
 * on the dock edit page.
 */
package com.elrilia.data;

class SuperLiverPaperAction implements Action {
    final RecommendedItemRegistry owner;

    SuperLiverPaperAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        PackageActions.installOrShowDock(
                "com.elrilia.nextlauncher.liverpaper.superliverpaper.technology", "5355569");
    }
}
