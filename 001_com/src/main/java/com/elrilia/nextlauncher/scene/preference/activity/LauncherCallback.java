package com.elrilia.nextlauncher.scene.preference.activity;

import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAdvancedActivity;

/**
 * Queries several feature flags for DeskSettingSceneMainActivity and passes whether the font
 * typeface feature is enabled to a ToggleSceneRunnable. That runnable is posted with
 * runOnUiThread, so run itself may execute off the main thread.
 */
class LauncherCallback
  implements Runnable
{
  final DeskSettingSceneMainActivity activity;
  
  LauncherCallback(DeskSettingSceneMainActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    FeatureSettings.isFeatureEnabled("switch_to_3d_scene");
    boolean fontTypefaceEnabled = FeatureSettings.isFontTypefaceEnabled();
    FeatureSettings.isEffectScreenEnabled();
    if (!FeatureSettings.isSetAsDefaultEnabled() && DeskSettingAdvancedActivity.hasInstalledLangPack(this.activity)) {}
    FeatureSettings.isAboutRateEnabled();
    this.activity.runOnUiThread(new ToggleSceneRunnable(this, fontTypefaceEnabled));
  }
}
