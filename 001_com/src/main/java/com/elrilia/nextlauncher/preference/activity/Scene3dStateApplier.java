/*
 * UI-thread half of the main screen's mark refresh. Scene3dStateLoader reads the flags off this
 * path and posts this runnable, which applies them to the five setting entries in one pass.
 */
package com.elrilia.nextlauncher.preference.activity;

class Scene3dStateApplier implements Runnable {
    final Scene3dStateLoader loader;
    /**
     * When false, the scene entry's mark is left as it is and switch3d is ignored.
     */
    final boolean scene3d;
    final boolean switch3d;
    final boolean screenMarked;
    final boolean effectMarked;
    final boolean advancedMarked;
    final boolean aboutMarked;

    Scene3dStateApplier(Scene3dStateLoader loader, boolean scene3d, boolean switch3d, boolean screenMarked, boolean effectMarked, boolean advancedMarked, boolean aboutMarked) {
        this.loader = loader;
        this.scene3d = scene3d;
        this.switch3d = switch3d;
        this.screenMarked = screenMarked;
        this.effectMarked = effectMarked;
        this.advancedMarked = advancedMarked;
        this.aboutMarked = aboutMarked;
    }

    @Override
    public void run() {
        if (this.scene3d) {
            this.loader.activity.settingScene.showMark(this.switch3d);
        }
        // The screen entry is updated with setMarked, while the other entries use showMark.
        this.loader.activity.settingScreen.setMarked(this.screenMarked);
        this.loader.activity.settingEffects.showMark(this.effectMarked);
        this.loader.activity.settingAdvanced.showMark(this.advancedMarked);
        this.loader.activity.settingAbout.showMark(this.aboutMarked);
    }
}
