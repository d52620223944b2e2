package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button listener that opens the system wireless settings screen from
 * DeskSettingSceneAboutActivity with request code 0. If starting it throws, the stack trace is
 * printed and the click has no other effect.
 */
class WirelessSettingsClickListener
  implements DialogInterface.OnClickListener
{
  final DeskSettingSceneAboutActivity activity;
  
  WirelessSettingsClickListener(DeskSettingSceneAboutActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
      this.activity.startActivityForResult(intent, 0);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
