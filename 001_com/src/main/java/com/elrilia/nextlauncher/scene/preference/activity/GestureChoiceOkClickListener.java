package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

/**
 * OK button listener that dismisses its GestureChoiceDialog. The dialog hides this button, and a
 * list tap already saves.
 */
class GestureChoiceOkClickListener
  implements View.OnClickListener
{
  final GestureChoiceDialog dialog;
  
  GestureChoiceOkClickListener(GestureChoiceDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
