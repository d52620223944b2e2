package com.elrilia.nextlauncher.pref;

import android.os.Message;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

class ShortcutLoaderThread extends Thread
{
  final NextShortcutListActivity activity;

  ShortcutLoaderThread(NextShortcutListActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Items are loaded and sorted here and swapped in by the handler on the main thread under the
   * activity's lock, so readers holding it never see a half-updated list.
   */
  @Override
  public void run()
  {
    List list = LauncherApplication.getDataManager().getShortcutList();
    this.activity.sortShortcuts(list);
    Message message = new Message();
    message.what = 1000;
    message.obj = list;
    this.activity.handler.sendMessage(message);
  }
}
