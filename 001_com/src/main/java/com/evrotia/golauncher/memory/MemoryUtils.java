/*
 * Only asks the JVM for a garbage collection through System.gc.
 */
package com.evrotia.golauncher.memory;

public class MemoryUtils {
    public static void forceGc() {
        java.lang.System.gc();
    }
}
