/*
 * Builds dialer and blank-page intents and classifies existing intents as dialer, SMS, mail or
 * GMS. Classification matches the intent's data, type, component package or full URI string
 * against string-array resources. The classifiers share uriContainsAny and packageInList, which
 * treat a null array, left behind when a resource load fails, as no match. lollipopOrLater (SDK 20
 * and up) selects ACTION_DIAL over ACTION_CALL_BUTTON, both when building and when
 * fixCallButtonAction rewrites an intent.
 */
package com.elrilia.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LiteConfig;

import java.util.List;

public class IntentHelper {
	public static final boolean lollipopOrLater = Build.VERSION.SDK_INT >= 20;
	
    /**
     * The chosen action is checked against default-category activities. If nothing resolves it,
     * the intent becomes ACTION_VIEW on "tel:", so callers always get a non-null intent.
     */
    public static Intent getDialIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent;

        if (lollipopOrLater) {
            intent = new Intent(Intent.ACTION_DIAL);
        } else {
            intent = new Intent(Intent.ACTION_CALL_BUTTON);
        }
        
        List<ResolveInfo> matches = packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER
                    | PackageManager.GET_INTENT_FILTERS);

        if (matches == null || matches.size() == 0) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:"));
        }

        if (matches != null) {
            matches.clear();
        }

        return intent;
    }

    /**
     * Returns null when LiteConfig.browserDisabled is set, so callers must handle null.
     */
    public static Intent getBlankIntent(Context context, PackageManager packageManager) {
        Intent intent = null;
        if (!LiteConfig.browserDisabled) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("about:blank"));
        }
        return intent;
    }

    /**
     * Changes the intent in place, only on SDK 20 and up, and only when its action is
     * ACTION_CALL_BUTTON.
     */
    public static void fixCallButtonAction(Intent intent) {
        if (lollipopOrLater) {
            String action = intent.getAction();
            if (Intent.ACTION_CALL_BUTTON.equals(action)) {
                intent.setAction(Intent.ACTION_DIAL);
            }
        }
    }

    /**
     * Any data string containing "tel:" counts as a dialer. Otherwise the full URI form is checked
     * against the dialer array. A null intent gives false.
     */
    public static boolean isDialerIntent(Context context, Intent intent) {
        boolean isDialer = false;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.toString().contains("tel:")) {
                isDialer = true;
            } else {
                String[] dialers = null;
                try {
                    dialers = context.getResources().getStringArray(
                            R.array.notifiction_dialers_array);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                isDialer = uriContainsAny(intent, dialers);
            }
        }
        return isDialer;
    }

    /**
     * toUri(0) puts action, data and component into one string. Every item is OR-ed in with
     * contains and there is no early exit, so item "dial" matches any intent string containing it.
     * Null items or a failed serialization give false.
     */
    private static boolean uriContainsAny(Intent intent, String[] items) {
        boolean isDialer = false;
        if (items != null) {
            String uriString;
            try {
                uriString = intent.toUri(0);
            } catch (Exception e) {
                e.printStackTrace();
                return isDialer;
            }
            for (String dialer : items) {
                isDialer |= uriString.contains(dialer);
            }
        }
        return isDialer;
    }

    public static boolean isSmsIntent(Context context, Intent intent) {
        String[] packages = null;
        boolean isSms = false;
        if (intent != null) {
            String type = intent.getType();
            if (type != null && type.contains("vnd.android-dir/mms-sms")) {
                isSms = true;
            } else {
                // Both arrays load in one try, so if the second lookup throws, the first stays
                // loaded. SMS is then decided by an exact component-package match or a URI
                // substring match.
                String[] dialers = null;
                try {
                    dialers = context.getResources().getStringArray(
                            R.array.notification_default_sms_array);
                    packages = context.getResources().getStringArray(
                            R.array.notification_full_sms_array);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                isSms = packageInList(intent, packages) || uriContainsAny(intent, dialers);
            }
        }
        return isSms;
    }

    /**
     * Only the explicit component's package is compared, by exact equality; an intent without a
     * component gives false.
     */
    private static boolean packageInList(Intent intent, String[] items) {
        boolean is = false;
        if (items != null) {
            try {
                String pkgName = null;
                ComponentName component = intent.getComponent();
                if (component != null) {
                    pkgName = component.getPackageName();
                }
                if (pkgName == null) {
                    return false;
                }
                for (String item : items) {
                    is |= pkgName.equals(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }


    public static boolean isGmailIntent(Context context, Intent intent) {
        boolean isGmail = false;
        if (intent != null) {
            // GMS intents are excluded before the mail array is checked, so they never count as
            // mail even when their URI contains a mail entry.
            if (!isGmsIntent(context, intent)) {
                String[] dialers = null;
                try {
                    dialers = context.getResources().getStringArray(
                            R.array.notification_gmail_array);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                isGmail = uriContainsAny(intent, dialers);
            }
        }
        return isGmail;
    }

    public static boolean isGmsIntent(Context context, Intent intent) {
        boolean isGms = false;
        if (intent != null) {
            // Matched as a substring, so longer package names that begin with it also count.
            String[] dialers = new String[] {
                "com.google.android.gms"
            };
            isGms = uriContainsAny(intent, dialers);
        }
        return isGms;
    }

}
