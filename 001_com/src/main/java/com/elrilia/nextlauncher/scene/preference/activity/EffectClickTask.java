package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Activity;
import android.content.Intent;

import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;

/**
 * Handles a tap on effect cell position for DeskSettingSceneIconEffectActivity. In custom mode
 * (savedEffect -200) it toggles that position in customChecked and redraws the grid. Otherwise it
 * selects the effect, saves it as the icon effector type and finishes the activity, returning the
 * type to the caller.
 */
class EffectClickTask
  implements Runnable
{
  final DeskSettingSceneIconEffectActivity activity;
  final int position;
  
  EffectClickTask(DeskSettingSceneIconEffectActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }
  
  public void run()
  {
    if (this.activity.savedEffect == -200)
    {
      // A present key is removed rather than set to false, and the adapter then shows the cell as
      // unchecked.
      if (this.activity.customChecked.containsKey(this.position))
      {
        this.activity.customChecked.remove(Integer.valueOf(this.position));
        this.activity.effectAdapter.notifyDataSetChanged();
      }
      else
      {
        this.activity.customChecked.put(this.position, true);
        this.activity.effectAdapter.notifyDataSetChanged();
      }
    }
    else
    {
      this.activity.selectedIndex = this.position;
      int i = 0;
      // Only the pass where i equals position acts. A position at or beyond effectValues.length
      // just sets selectedIndex and leaves the activity open.
      while (i < this.activity.effectValues.length)
      {
        if (this.position == i)
        {
          // Random selections are cleared so the grid no longer shows them.
          if (!this.activity.randomChecked.isEmpty())
          {
            this.activity.randomChecked.clear();
            this.activity.effectAdapter.notifyDataSetChanged();
          }
          // The string value is parsed to the type code and returned under "effect_icon_type".
          // With effectValues {"0","5"} and position 1 the type is 5. A non-numeric value throws
          // NumberFormatException.
          int effectIconType = Integer.valueOf(this.activity.effectValues[i]);
          ((SettingScreenInfo)this.activity.effectPrefs).setIconEffectorType(effectIconType, true);
          Intent intent = new Intent();
          intent.putExtra("effect_icon_type", effectIconType);
          this.activity.setResult(Activity.RESULT_OK, intent);
          this.activity.finish();
        }
        i += 1;
      }
    }
  }
}
