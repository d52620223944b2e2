package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Activity;
import android.content.Intent;

import com.elrilia.nextlauncher.update.StatsReporter;

/**
 * Reports a stats event and applies the icon layout through applyIconLayout. It then finishes with
 * RESULT_OK, passing back the activity's own launch Intent as result data.
 */
class IconEditTask
  implements Runnable
{
  final DeskSettingSceneIconActivity activity;
  
  IconEditTask(DeskSettingSceneIconActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    StatsReporter.report(this.activity.getApplicationContext(), "set_004", null);
    this.activity.applyIconLayout();
    Intent intent = this.activity.getIntent();
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
  }
}
