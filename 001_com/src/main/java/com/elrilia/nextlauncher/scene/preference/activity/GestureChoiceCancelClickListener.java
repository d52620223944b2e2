package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

/**
 * Cancel button listener of GestureChoiceDialog. It only dismisses the dialog, leaving the gesture
 * setting and its summary unchanged.
 */
class GestureChoiceCancelClickListener
  implements View.OnClickListener
{
  final GestureChoiceDialog dialog;
  
  GestureChoiceCancelClickListener(GestureChoiceDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
