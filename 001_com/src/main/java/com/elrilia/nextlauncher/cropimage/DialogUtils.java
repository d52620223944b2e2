/*
 * Closes a Closeable while ignoring null and any Throwable. Also runs a task on a new thread
 * behind a dialog, which BackgroundTask later dismisses through the handler.
 */
package com.elrilia.nextlauncher.cropimage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.R;

import java.io.Closeable;

public class DialogUtils {
    public static void closeSilently(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Throwable t) {
        }
    }

    public static void runWithDialog(MonitoredActivity activity, String title, String message, Runnable task, Handler handler, boolean supportTheme) {
        Dialog dialog;
        if (supportTheme) {
            // The themed dialog shows a fixed loading layout and does not use the title or
            // message.
            dialog = new ThemedDialogBuilder(activity).show();
            dialog.setContentView(R.layout.crop_wallpaper_loading);
        } else {
            // Indeterminate and not cancelable, so the user waits for the task to finish.
            dialog = ProgressDialog.show(activity, title, message, true, false);
        }
        Thread thread = new Thread(new BackgroundTask(activity, task, dialog, handler));
        thread.start();
    }
}
