/*
 * Computes lowercase hex MD5 digests of a file, a string or a byte array. Every method feeds one
 * shared MessageDigest created in the static block, and digest() resets it after each result, so
 * each call starts from an empty state. Calls must not overlap, because updates from two callers
 * would mix into one digest.
 */
package com.elrilia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    protected static char HEX_DIGITS[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println(Md5Util.class.getName() + "初始化失败，MessageDigest不支持MD5Util。");
            e.printStackTrace();
        }
    }

    /**
     * Reads the file in 1 KB chunks; any exception during open or read returns null.
     */
    public static String fileMd5(File file) {
        try {
            InputStream is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHex(digest.digest());
    }

    public static String stringMd5(String string) {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently
        // across charsets.
        return bytesMd5(string.getBytes());
    }

    public static String bytesMd5(byte[] bytes) {
        digest.update(bytes);
        return toHex(digest.digest());
    }

    private static String toHexRange(byte bytes[], int offset, int length) {
        StringBuffer sb = new StringBuffer(length * 2);
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            appendHexByte(bytes[i], sb);
        }
        return sb.toString();
    }

    /**
     * Writes the high nibble, then the low nibble; masking avoids sign extension, so byte -1 gives
     * "ff" and 0x0A gives "0a".
     */
    private static void appendHexByte(byte byt, StringBuffer sb) {
        char c1 = HEX_DIGITS[(byt & 0xF0) >> 4];
        char c2 = HEX_DIGITS[byt & 0xF];
        sb.append(c1);
        sb.append(c2);
    }

    private static String toHex(byte bytes[]) {
        return toHexRange(bytes, 0, bytes.length);
    }
}
