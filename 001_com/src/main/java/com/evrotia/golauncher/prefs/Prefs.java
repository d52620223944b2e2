/*
 * Wraps one SharedPreferences file and one editor: reads go straight to the file, while puts
 * collect in the editor until commit or save writes them. If the context is null or opening the
 * file throws, both fields stay null. Getters then return the caller's default, puts do nothing
 * and commit returns false. The one-argument constructor opens the "desk" file in private mode.
 */
package com.evrotia.golauncher.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * <pre>
 *    产品优化
 *       1.高版本使用 {@link SharedPreferences.Editor#apply()} 方法
 *       2.2.3版本以下使用{@link SharedPreferences.Editor#commit()} 方法
 * </pre>
 *
 *
 */
public final class Prefs {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public Prefs(final Context context) {
        this(context, "desk", Context.MODE_PRIVATE);
    }

    public Prefs(final Context context, final String name, final int mode) {
        try {
            if (context != null) {
                // getSharedPreferences内部加了锁，是线程安全的
                prefs = context.getSharedPreferences(name, mode);
                // This one editor collects every later put, so a single commit writes all changes
                // made since the previous commit.
                editor = prefs.edit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getBoolean(final String key, final boolean defValue) {
        return prefs != null ? prefs.getBoolean(key, defValue) : defValue;
    }

    public long getLong(final String key, final long defValue) {
        return prefs != null ? prefs.getLong(key, defValue) : defValue;
    }

    public Prefs putBoolean(final String key, final boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        }
        // Returning this lets several puts be chained before one commit.
        return this;
    }

    /**
     *
     *
     * @param apply
     *            true表示使用apply()异步提交 false表示使用commit()同步提交
     * @return 提交结果，apply方式总为true
     */
    public boolean commit(final boolean apply) {
        // 2.3版本以下（不包括2.3）用commit接口替代apply接口，同步提交，这样做的话效率较低
        boolean result = false;
        if (editor != null) {
            // apply exists only from API level 9. Below that, or when apply is false, commit
            // writes synchronously and its own result is returned.
            if (Build.VERSION.SDK_INT >= 9 && apply) {
                editor.apply();
                result = true;
            } else {
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     * 以apply方式提交
     *
     * @return 提交结果
     */
    public boolean save() {
        return commit(true);
    }

}
