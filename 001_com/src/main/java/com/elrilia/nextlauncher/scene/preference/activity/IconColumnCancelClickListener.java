package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

/**
 * Cancel button of the ModeDialog. It restores the activity's layoutMode to previousMode,
 * refreshes the shown row value through updateRowValue and dismisses modeDialog, storing nothing.
 */
class IconColumnCancelClickListener
  implements View.OnClickListener
{
  final ModeDialog dialog;
  
  IconColumnCancelClickListener(ModeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    this.dialog.activity.layoutMode = this.dialog.activity.previousMode;
    this.dialog.activity.updateRowValue();
    this.dialog.activity.modeDialog.dismiss();
  }
}
