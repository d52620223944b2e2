package com.elrilia.nextlauncher.preference.activity;

class Scene3dStateApplier implements Runnable {
    final Scene3dStateLoader loader;
    final boolean scene3d;
    final boolean switch3d;
    final boolean option1;
    final boolean option2;
    final boolean option3;
    final boolean option4;

    Scene3dStateApplier(Scene3dStateLoader loader, boolean scene3d, boolean switch3d, boolean option1, boolean option2, boolean option3, boolean option4) {
        this.loader = loader;
        this.scene3d = scene3d;
        this.switch3d = switch3d;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }

    @Override
    public void run() {
        // The switch flag sets the scene entry's mark only when scene3d holds. Otherwise that mark
        // is left untouched.
        if (this.scene3d) {
            this.loader.activity.settingScene.showMark(this.switch3d);
        }
        // option1 to option4 map in order to the screen, effects, advanced and about entries.
        this.loader.activity.settingScreen.setMarked(this.option1);
        this.loader.activity.settingEffects.showMark(this.option2);
        this.loader.activity.settingAdvanced.showMark(this.option3);
        this.loader.activity.settingAbout.showMark(this.option4);
    }
}
