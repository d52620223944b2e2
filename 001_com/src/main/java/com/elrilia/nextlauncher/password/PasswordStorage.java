/*
 * Hashes text passwords and cell patterns and writes the hashes to two files whose paths sit in
 * static fields; when a path is null the matching save returns without doing anything. Saving null
 * truncates the file to zero length instead of writing a hash, which is how clearAll erases both.
 * Patterns are encoded as one byte per cell, row * 3 + column, both for hashing and for the string
 * helpers. File errors are swallowed, so callers get no sign of a failed write.
 */
package com.elrilia.nextlauncher.password;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PasswordStorage {
	private static String passwordFilePath = null;
	private static String patternFilePath = null;
	public static int mode = 0;
    private static long lastWriteTime = 0;

    public static void clearAll() {
        savePassword(null, 0);
        savePattern(null);
    }

    public static void savePattern(List<PatternCell> cells) {
        if (patternFilePath == null) {
            return;
        }
        // Computed before the file is opened; for a null list it is null and goes unused, because
        // that branch only truncates.
        byte[] hash = hashPattern(cells);
        try {
            // Mode rw keeps existing bytes, so writing from offset 0 fully covers an earlier
            // pattern hash only because every SHA-1 digest is 20 bytes.
            RandomAccessFile raf = new RandomAccessFile(patternFilePath, "rw");
            if (cells == null) {
            	raf.setLength(0);
            } else {
                raf.write(hash, 0, hash.length);
            }
            raf.close();
        } catch (FileNotFoundException fnfe) {
            // write failures are ignored
        } catch (IOException ioe) {
            // write failures are ignored
        }
    }

    public static void savePassword(String pass, int mode) {
        if (passwordFilePath == null) {
            return;
        }
        byte[] hash = hashPassword(pass);
        try {
            // Write the hash to file
            RandomAccessFile raf = new RandomAccessFile(passwordFilePath, "rw");
            if (pass == null) {
            	raf.setLength(0);
            } else {
                // Every password hash is 72 bytes, so a new one written from offset 0 covers a
                // previously stored one exactly.
                raf.write(hash, 0, hash.length);
            }

            raf.close();
        } catch (FileNotFoundException fnfe) {
            // write failures are ignored
        } catch (java.io.IOException ioe) {
            // write failures are ignored
        }
    }
    
    public static List<PatternCell> stringToCells(String pattern) {
        List<PatternCell> result = new ArrayList<PatternCell>();
        byte[] bytes = pattern.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Reverses the cell encoding: byte 5 gives row 5 / 3 = 1 and column 5 % 3 = 2.
            result.add(PatternCell.of(b / 3, b % 3));
        }
        return result;
    }

    public static String cellsToString(List<PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
        	PatternCell cell = pattern.get(i);
            // Row 2, column 1 encodes as 2 * 3 + 1 = 7; for a 3x3 grid each byte stays within
            // 0..8.
            res[i] = (byte)(cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    private static byte[] hashPattern(List<PatternCell> pattern) {
        byte[] res = null;
        if (pattern != null) {

            final int patternSize = pattern.size();

            byte[] cpattern = new byte[patternSize];
            for (int i = 0; i < patternSize; i++) {
            	PatternCell cell = pattern.get(i);
                cpattern[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
            }
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                res = md.digest(cpattern);
            } catch (NoSuchAlgorithmException nsa) {
                // the unhashed bytes are returned
            }
        }

        return res;
    }

    private static String getSalt() {
    	StringBuilder sb = new StringBuilder();
    	sb.append(Long.toHexString(0x67452301L));
        return sb.toString();
    }

    public static byte[] hashPassword(String password) {
        byte[] res = null;
        if (password != null) {
            try {
            	// The fixed salt is appended once, so the SHA-1 and MD5 digests below both hash
            	// the same input bytes.
            	byte[] src = (password + getSalt()).getBytes();
                MessageDigest md1 = MessageDigest.getInstance("SHA-1");
                byte[] digest1 = md1.digest(src);
                MessageDigest md2 = MessageDigest.getInstance("MD5");
                byte[] digest2 = md2.digest(src);
                // SHA-1 gives 20 bytes, 40 hex characters, and MD5 gives 16 bytes, 32 characters,
                // so the result is 72 ASCII bytes.
                res = (toHex(digest1) + toHex(digest2)).getBytes();
            } catch (NoSuchAlgorithmException nsa) {
                // the result stays null
            }
        }
        return res;
    }

	private static String toHex(byte[] buf) {
	    String res = "";
	    for (int i = 0; i < buf.length; i++) {
	    	// The & 0x0f mask removes sign extension: byte -1 shifts to -1, masks to 15 and yields
	    	// 'F', so each byte becomes exactly two uppercase digits, high nibble first.
	    	res += "0123456789ABCDEF".charAt((buf[i] >> 4) & 0x0f);
	    	res += "0123456789ABCDEF".charAt(buf[i] & 0x0f);
	    }
	    return res;
	}

}
