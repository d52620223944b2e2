/*
 * Single static copy routine: it builds the target name from the last dotted segment of the
 * package name and streams the source file into it.
 */
package com.elrilia.theme.core.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a zip theme from external storage into the locker's internal theme folder, under the name
 * ThemeUtils.getThemeApkPath looks for.
 */
public class ZipThemeCopier {

	public static boolean copyToInternal(String fileName, String packageName) {
		// For packageName a.b.blue, the target ends in internal_zip_theme_blue.go. A name without
		// dots is used whole, since lastIndexOf gives -1 and substring starts at 0.
		String target = "/data/data/com.evrotia.goscreenlock/GOLocker/ZipTheme/internal_zip_theme_"
				+ packageName.substring(packageName.lastIndexOf(".") + 1) + ".go";
		InputStream in = null;
		OutputStream out = null;
		try {
			File dst = new File(target);
			// The result of mkdirs is ignored; if the folder is missing, opening the output throws
			// and the copy returns false.
			dst.getParentFile().mkdirs();
			in = new FileInputStream(fileName);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
