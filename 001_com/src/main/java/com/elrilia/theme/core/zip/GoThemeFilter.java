/*
 * Applies the same extension test as GoFileFilter without a resolver reference; ThemeUtils uses it
 * to list ".go" archives in the external theme folder.
 */
package com.elrilia.theme.core.zip;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class GoThemeFilter implements FilenameFilter {
	private Pattern pattern = Pattern.compile("go");

	GoThemeFilter() {
	}

	@Override
	public boolean accept(File dir, String fileName) {
		String name = new File(fileName).getName();
		String ext = name.substring(name.lastIndexOf(".") + 1);
		return pattern.matcher(ext).matches();
	}

}
