/*
 * Holds one process-wide handle to a native hanzi-to-pinyin library, which gets its data from an
 * app resource. The library is linked when the class loads. getInstance builds and initialises the
 * handle on first use, and later lookups and release calls go straight to native code.
 */
package com.jb.util.pylib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;

public class Hanzi2Pinyin {
    private static Hanzi2Pinyin instance;
    private static boolean libraryLoaded;

    private native int InitLib(FileDescriptor fileDescriptor, int i, int i2);

    private native String[] GetPinyinStr(int i);

    private native void Release();

    public native int GetHanyul(int i);

    protected Hanzi2Pinyin() {
    }

    /**
     * Passes the resource's descriptor with its start offset and length, so native code reads only
     * that slice; both long values are cast to int. Returns -1 when there is no descriptor;
     * otherwise it returns the native result, where 0 means success.
     */
    private int initFromResource(Context context, int resId) {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
        if (afd == null) {
            return -1;
        }
        FileDescriptor fd = afd.getFileDescriptor();
        return InitLib(fd, (int) afd.getStartOffset(), (int) afd.getLength());
    }

    public static Hanzi2Pinyin getInstance(Context context, int resId) {
        synchronized (Hanzi2Pinyin.class) {
            if (instance != null) {
                return instance;
            }
            // With no library, no context, or a nonzero init result, null is returned and nothing
            // is cached, so a later call tries again.
            if (libraryLoaded && context != null) {
                instance = new Hanzi2Pinyin();
                if (instance.initFromResource(context, resId) != 0) {
                    Log.e("Hanzi2Pinyin", "Init failed");
                    instance = null;
                }
            }
            return instance;
        }
    }

    public String[] GetPinyin(int hanziID) {
        return GetPinyinStr(hanziID);
    }

    public void ReleaseLib() {
        Release();
    }

    static {
        libraryLoaded = false;
        try {
            System.loadLibrary("Hanzi2Pinyin");
            libraryLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            libraryLoaded = false;
        } catch (Error e2) {
            e2.printStackTrace();
            libraryLoaded = false;
        }
    }
}
