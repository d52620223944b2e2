package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

/**
 * Cancel for the dock line count dialog: it only closes the dialog.
 */
class DialogDismissClickListener
  implements View.OnClickListener
{
  final DockLineCountDialog dialog;
  
  DialogDismissClickListener(DockLineCountDialog paramDockLineCountDialog)
  {
    this.dialog = paramDockLineCountDialog;
  }
  
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
