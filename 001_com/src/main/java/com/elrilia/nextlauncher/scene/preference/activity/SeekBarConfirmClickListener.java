package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

/**
 * Confirm button of the dock line count dialog.
 */
class SeekBarConfirmClickListener
  implements View.OnClickListener
{
  final DockLineCountDialog dialog;
  
  SeekBarConfirmClickListener(DockLineCountDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    this.dialog.dockActivity.pendingDockCount = this.dialog.dockActivity.countToRows(this.dialog.rowSeekBar.getProgress());
    // Going below the saved count asks for confirmation with the old and new counts as strings.
    // Raising or keeping the count only updates the summary. The dialog closes either way.
    if (this.dialog.dockActivity.pendingDockCount < this.dialog.dockActivity.savedDockCount)
    {
      this.dialog.dockActivity.showDockCountDialog(String.valueOf(this.dialog.dockActivity.savedDockCount), String.valueOf(this.dialog.dockActivity.pendingDockCount));
      this.dialog.dismiss();
      return;
    }
    this.dialog.dockActivity.dockCountView.setSummary(String.valueOf(this.dialog.dockActivity.pendingDockCount));
    this.dialog.dismiss();
  }
}
