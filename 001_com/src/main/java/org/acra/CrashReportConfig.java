/*
 * Collects the constants a crash reporter reads: where reports are sent, the resource ids for its
 * notification and dialog, the extra packages and tag to report on, and the folder that holds
 * logs. All of them are fixed except the receiver address, which the static block may replace.
 */
package org.acra;

import com.elrilia.util.StorageConstants;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LiteConfig;

public final class CrashReportConfig {
    public static final String ADDITIONAL_TAG = "3DWidget";
    public static final String[] ADDITIONAL_PACKAGES = new String[]{"com.elrilia.nextlauncher.widget.music", "com.elrilia.nextlauncher.widget.worldclockwidget", "com.elrilia.nextlauncher.widget.switcher", "com.gau.go.launcherex.gowidget.weatherwidget", "com.gau.go.launcherex.gowidget.taskmanagerex", "com.elrilia.nextlauncher.widget.note", "com.elrilia.nextlauncher.widget.contact", "com.elrilia.nextlauncher.widget.calendar", "com.elrilia.nextlauncher.widget.gallery", "com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle", "com.elrilia.nextlauncher.liverpaper.superliverpaper.technology"};
    public static final boolean REPORT_ADDITIONAL_INFO = true;
    public static final boolean REPORT_ADDITIONAL_SIGNATURE = true;
    /**
     * Not final, so the static block can replace it; readers see the replaced value once the class
     * is initialised.
     */
    public static String sEMAIL_RECEIVER = "reports-a@crashes.example";
    public static final int RES_NOTIF_ICON = android.R.drawable.stat_notify_error;
    public static final int RES_NOTIF_TICKER_TEXT = R.string.crash_notif_ticker_text;
    public static final int RES_NOTIF_TITLE = R.string.crash_notif_title;
    public static final int RES_NOTIF_TEXT = R.string.crash_notif_text;
    public static final int RES_DIALOG_ICON = android.R.drawable.ic_dialog_info;
    public static final int RES_DIALOG_TITLE = R.string.crash_dialog_title;
    public static final int RES_DIALOG_TEXT = R.string.crash_dialog_text;
    public static final int RES_DIALOG_NO_BTN_ID = R.id.cancel_report;
    public static final int RES_DIALOG_YES_BTN_ID = R.id.sure_report;
    public static final int RES_EMAIL_SUBJECT = R.string.crash_subject;
    public static final int RES_DIALOG_LAYOUT = R.layout.report;
    /**
     * Plain string joining. LogRecord appends its file name straight onto this, so any separator
     * has to come from the storage constants.
     */
    public static final String LOG_PATH = StorageConstants.ROOT_DIR + StorageConstants.LOG_SUBDIR;
    public static final String WIDGET_SIGNATURE = "XData";

    static {
        // Checked once, when the class is initialised, so the receiver is chosen only at that
        // point.
        if (LiteConfig.isLite) {
            sEMAIL_RECEIVER = "reports-b@crashes.example";
        }
    }
}
