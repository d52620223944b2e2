/*
 * Static pass-through to DebugLog under the fixed category "appdrawer". The message-only methods
 * all make one identical call, and the Throwable methods make another, so the method name chosen
 * picks no severity. isLogEnabled returns DebugLog's own enabled state, so callers can test it
 * before building a message.
 */
package com.elrilia.nextlauncher.appdrawer.log;

import com.elrilia.util.DebugLog;


/**
 * Wrapper over DebugLog that tags every call with the "appdrawer" category, so all drawer messages
 * share one tag.
 */
public final class AppDrawerLog {

    /**
     * Same call as debug, warn, error, trace, log and logDebug; no level is passed on to DebugLog.
     */
    public static final void info(Class<?> c, String method, String msg) {
        DebugLog.log("appdrawer", c, method, msg);
    }

    public static final void debug(Class<?> c, String method, String msg) {
        DebugLog.log("appdrawer", c, method, msg);
    }

    public static final void warn(Class<?> c, String method, String msg) {
        DebugLog.log("appdrawer", c, method, msg);
    }

    public static final void error(Class<?> c, String method, String msg) {
        DebugLog.log("appdrawer", c, method, msg);
    }

    /**
     * Despite the info name, this forwards exactly like error and logError, with the Throwable as
     * the fifth argument.
     */
    public static final void infoWithThrowable(Class<?> c, String method, String msg, Throwable tr) {
        DebugLog.log("appdrawer", c, method, msg, tr);
    }

    public static final void error(Class<?> c, String method, String msg, Throwable tr) {
        DebugLog.log("appdrawer", c, method, msg, tr);
    }

    public static final void trace(Class<?> c, String method, String msg) {
        DebugLog.log("appdrawer", c, method, msg);
    }

    public static final void log(Class<?> c, String method, String msg) {
        DebugLog.log("appdrawer", c, method, msg);
    }

    public static final void logDebug(Class<?> c, String method, String msg) {
        DebugLog.log("appdrawer", c, method, msg);
    }

    public static final void logError(Class<?> c, String method, String msg, Throwable tr) {
        DebugLog.log("appdrawer", c, method, msg, tr);
    }

    public static final boolean isLogEnabled() {
        return DebugLog.isEnabled();
    }
    
}
