package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

/**
 * Confirm button of the dock line count dialog.
 */
class SeekBarConfirmClickListener
  implements View.OnClickListener
{
  final DockLineCountDialog dialog;
  
  SeekBarConfirmClickListener(DockLineCountDialog paramDockLineCountDialog)
  {
    this.dialog = paramDockLineCountDialog;
  }
  
  public void onClick(View paramView)
  {
    this.dialog.activity.pendingDockCount = this.dialog.activity.countToRows(this.dialog.seekBar.getProgress());
    // Going below the saved count calls access$1800 with the old and new counts as strings.
    // Raising or keeping the count only updates the summary. The dialog closes either way.
    if (this.dialog.activity.pendingDockCount < this.dialog.activity.savedDockCount)
    {
      DeskSettingSceneDockActivity.access$1800(this.dialog.activity, String.valueOf(this.dialog.activity.savedDockCount), String.valueOf(this.dialog.activity.pendingDockCount));
      this.dialog.dismiss();
      return;
    }
    this.dialog.activity.dockCountView.setSummary(String.valueOf(this.dialog.activity.pendingDockCount));
    this.dialog.dismiss();
  }
}
