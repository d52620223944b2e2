/*
 * Converts between int and boolean: any nonzero int is true, and true becomes 1.
 */
package com.evrotia.golauncher.graphics;

public class BooleanUtils {

    /**
     * 将一个整型值转化成布尔值
     * */
    public static boolean intToBoolean(int value) {
        return (value == 0) ? false : true;
    }

    /**
     * 将一个布尔值转化成整型值
     * */
    public static int booleanToInt(boolean bool) {
        return bool ? 1 : 0;
    }
}
