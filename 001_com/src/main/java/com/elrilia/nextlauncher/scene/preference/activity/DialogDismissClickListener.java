package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

/**
 * Click listener that only dismisses the DockLineCountDialog it was built with, whichever view is
 * clicked.
 */
class DialogDismissClickListener
  implements View.OnClickListener
{
  final DockLineCountDialog dialog;
  
  DialogDismissClickListener(DockLineCountDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
