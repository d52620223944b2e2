package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

/**
 * Positive-button listener for the row-count warning alert. Its onClick does nothing, so OK just
 * closes the alert and the stored layout stays.
 */
class IconColumnWarningClickListener
  implements DialogInterface.OnClickListener
{
  final IconColumnConfirmClickListener listener;
  
  IconColumnWarningClickListener(IconColumnConfirmClickListener listener)
  {
    this.listener = listener;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
