/*
 * Caches the processor count after the first call; -1 marks "not yet read".
 */
package com.evrotia.golauncher.graphics;

public class CpuUtils {
    private static int cpuCount = -1;

    public static int getCpuCount() {
        if (cpuCount != -1) {
            return cpuCount;
        }

        cpuCount = Runtime.getRuntime().availableProcessors();
        return cpuCount;
    }
}
