package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.Context;

/**
 * ModeDialog variant whose back key refreshes the row value and dismisses the activity's
 * modeDialog. Unlike the cancel button, it does not restore layoutMode.
 */
class LoadingDialog
  extends ModeDialog
{
  final DeskSettingSceneIconActivity iconActivity;
  
  LoadingDialog(DeskSettingSceneIconActivity activity, Context context)
  {
    super(activity, context);
    this.iconActivity = activity;
  }
  
  public void onBackPressed()
  {
    this.iconActivity.updateRowValue();
    this.iconActivity.modeDialog.dismiss();
  }
}
