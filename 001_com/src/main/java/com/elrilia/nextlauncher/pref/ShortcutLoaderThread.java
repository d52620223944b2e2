package com.elrilia.nextlauncher.pref;

import android.os.Message;

import com.elrilia.framework.LauncherApplication;

class ShortcutLoaderThread extends Thread
{
  final NextShortcutListActivity activity;

  ShortcutLoaderThread(NextShortcutListActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Items are replaced and refreshed under the activity's lock, so readers holding it never see a
   * half-updated list.
   */
  @Override
  public void run()
  {
    synchronized (this.activity.lock) {
      this.activity.shortcuts = LauncherApplication.getDataManager().getShortcutList();
      this.activity.sortShortcuts();
    }
    // Sent after the lock is released, so the handler can take the lock without waiting on this
    // thread.
    Message message = new Message();
    message.what = 1000;
    this.activity.handler.sendMessage(message);
  }
}
