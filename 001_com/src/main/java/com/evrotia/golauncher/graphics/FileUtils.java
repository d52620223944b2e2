/*
 * Gives file helpers for creating files, checking storage and file presence, reading and writing
 * UTF-8 text and opening zip entries. writeTextFile calls touchFile first to reset the target and
 * create parent directories, and readTextFile hands a FileInputStream to readStream, which closes
 * it. Failures are mostly logged and turned into null or false.
 */
package com.evrotia.golauncher.graphics;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	private static String sdCardSecureDir = "/mnt/sdcard/.android_secure";
	public static String zipMimeType = "application/zip";

	/**
	 * 创建一个文件
	 *
	 * @return 返回该文件
	 */
	public static File touchFile(String path, boolean isDeleter) {
		// When isDeleter is false, an existing file is deleted so it is recreated empty; if it is
		// absent, a sibling named path + ".png" is deleted instead, e.g. "/a/b.txt" removes
		// "/a/b.txt.png". When true, an existing file is kept.
		File f = new File(path);

		if (!isDeleter) {
			if (f.exists()) {
				f.delete();
			} else {
				File pngFile = new File(path + ".png");

				if (pngFile != null && pngFile.exists()) {
					pngFile.delete();
				}
			}
		}

		// Creation errors are only logged and the File is returned either way, so the caller
		// cannot tell whether it exists.
		if (!f.exists()) {
			try {
				File parent = f.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				f.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return f;
	}

	// 判断SD卡是否可用
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Indicates whether the targeted file has been found on the disk by the specified path
	 *
	 * @param file - the absolute path to find a file on the disk
	 * @return true if the requested path exists, false otherwise
	 */
	public static boolean fileExists(final String file) {
		try {
			return new File(file).exists();
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns 0 or -1, then decodes with the given encoding.
	 * The finally block closes the caller's stream, so it must not be reused. A read or decode
	 * failure gives null, while an IOException from close still propagates.
	 */
	public static String readStream(InputStream in, String encoding) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int readBytes = 0;
		try {
			while ((readBytes = in.read(buf)) > 0) {
				bos.write(buf, 0, readBytes);
			}
			byte[] buffer = bos.toByteArray();
			return new String(buffer, encoding);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
		return null;
	}

	/**
	 * 读取一个文本文件的内容
	 */
	public static String readTextFile(String path) {
		String fileContent = null;
		// A null or empty path, or a missing file, leaves the result null.
		if (path != null && !"".equals(path)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				try {
					InputStream in = new FileInputStream(file);
					fileContent = readStream(in, "UTF-8");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return fileContent;
	}

	/**
	 * 将一个文本内容写入一个文本文件
	 */
	public static boolean writeTextFile(String content, String filePath) {
		// Null or empty content returns false without touching the file; otherwise touchFile
		// resets the target first, so old content never survives.
		if (!TextUtils.isEmpty(content)) {
			try {
				touchFile(filePath, false);
				OutputStream os = new FileOutputStream(filePath);
				os.write(content.getBytes("UTF-8"));
				os.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * get input stream of an entry in a zip file
	 */
	public static InputStream openZipEntry(String absZipFile, String fileKey) throws Exception {
		// Opening the archive and reading the entry can fail; those exceptions reach the caller
		// through the throws clause.
		ZipFile zf = new ZipFile(absZipFile);

		ZipEntry zipEntry = zf.getEntry(fileKey);
		InputStream in = zf.getInputStream(zipEntry);
		return in;
	}

	public static HashSet pathSet = new PathSet();

}
