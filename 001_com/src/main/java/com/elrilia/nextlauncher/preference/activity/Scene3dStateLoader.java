/*
 * Reads the feature flags that decide which main-menu entries show a mark. It then posts all of
 * them to the UI thread in a single Scene3dStateApplier, so the entries update together.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;

class Scene3dStateLoader implements Runnable {
    final DeskSettingMainActivity activity;

    Scene3dStateLoader(DeskSettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The scene entry can be marked only when the scene3d feature is present or LauncherHelper
        // reports premium; otherwise its flag is ignored.
        boolean scene3dConfig = LauncherHelper.hasFeature("scene3d") || LauncherHelper.isPremium(activity);
        boolean isScene3DEnabled = FeatureSettings.isFeatureEnabled("switch_to_3d_scene");
        boolean screenMarked = FeatureSettings.isFeatureEnabled("screen");
        boolean effectMarked = FeatureSettings.isFeatureEnabled("effect");
        boolean advancedMarked = FeatureSettings.isFeatureEnabled("advanced");
        boolean memoryAboutEnabled = FeatureSettings.isFeatureEnabled("about");
        // View updates are posted to the UI thread rather than done here.
        this.activity.runOnUiThread(new Scene3dStateApplier(this, scene3dConfig, isScene3DEnabled, screenMarked, effectMarked, advancedMarked, memoryAboutEnabled));
    }
}
