package com.elrilia.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * 创建文件，如果该 文件已经 <b>存在</b> ，is overwrite? 如果文件 不存在 连同文件夹一起创建
	 * 
	 * @param filePath
	 *            要创建的文件路径
	 * @param overwrite
	 *            是否 delete 已经存在的文件
	 * @return 创建的文件，失败时返回 null
	 */
	public static File createFile(String filePath, boolean overwrite) {
		File file = null;
		try {
			file = new File(filePath);
			// if file doesn't exist, create its parent folders first
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}

			} else if (overwrite) {
				file.delete();
			}

			// An existing file that is not overwritten is returned unchanged, because the false
			// result here is ignored.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	/**
	 * @return 是否存在sd资源
	 */
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * save bitmap to file
	 * @param bm
	 *            bitmap to save
	 * @param path
	 *            a path for saving bitmap
	 * @param cf
	 *            the compress format
	 * @return true if bitmap is saved succeed else false
	 */
	public static boolean saveBitmap(Bitmap bm, String path,
			Bitmap.CompressFormat cf) {
		boolean result = false;
		File file = null;
		try {
			// The stream below is opened on the path even if this returned null.
			file = createFile(path, false);
			OutputStream stream = new FileOutputStream(path);
			// Quality 100 is ignored by lossless formats such as PNG.
			result = bm.compress(cf, 100, stream);
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException removes the partly written file. A FileNotFoundException leaves
			// any created file in place.
			if (file != null) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes a file or folder recursively.
	 * 
	 * @param fileOrDirectory
	 *            file or folder to delete
	 * @return result of deleting a file or an empty folder; true for a
	 *         non-empty folder once its contents were processed
	 */
	public static boolean deleteRecursively(File fileOrDirectory) {
		// A null argument is not caught. A path that is neither a file nor a directory gives
		// false.
		boolean res = false;
		try {
			if (fileOrDirectory.isFile()) { // 直接删除文件
				res = fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				File[] files = fileOrDirectory.listFiles();
				if (files != null && files.length != 0) {
					for (int i = 0; i < files.length; i++) {
						// The children's results are ignored.
						deleteRecursively(files[i]);
					}
					fileOrDirectory.delete();
					res = true;
				} else {
					res = fileOrDirectory.delete();
				}
			}
		} catch (SecurityException e) {
			// ignored 
		}
		return res;
	}

	public static boolean fileExists(String filePath) {
		boolean isExists = false;
		try {
			File file = new File(filePath);
			isExists = file.exists();
		} catch (SecurityException e) {
			// ignored
		}
		return isExists;
	}

	public static boolean deleteFile(String filePath) {
		boolean res = false;
		// A null or empty path, or one that does not exist, gives false.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				res = deleteRecursively(file);
			}
		}
		return res;
	}
	
	public static byte[] readFileBytes(String filePath) throws IOException {
		File file = new File(filePath);
		if (file.exists()) {
			// Sized to the file length so a single read usually needs no regrowth.
			ByteArrayOutputStream outBuffer = new ByteArrayOutputStream(
					(int) file.length());
			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(file));
				int bChunkSize = 1024;
				byte[] buffer = new byte[bChunkSize];
				int read = 0;
				while ((read = in.read(buffer, 0, bChunkSize)) != -1) {
					outBuffer.write(buffer, 0, read);
				}
				byte[] outByte = outBuffer.toByteArray();
				return outByte;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();

				}
				outBuffer.close();
			}
		} else {
			throw new FileNotFoundException(filePath);
		}
	}
}
