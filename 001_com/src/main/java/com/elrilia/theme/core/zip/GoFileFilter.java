/*
 * Accepts file names whose extension after the last dot is exactly "go", for example "blue.go" but
 * not "blue.go.bak" or "blue.GO"; ThemeResolver uses it to list theme archives in its folder.
 */
package com.elrilia.theme.core.zip;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

class GoFileFilter implements FilenameFilter {
    final ThemeResolver resolver;
    private Pattern pattern = Pattern.compile("go");

    GoFileFilter(ThemeResolver themesolver) {
        super();
        resolver = themesolver;
    }

    @Override
    public boolean accept(File dir, String fileName) {
        String name = new File(fileName).getName();
        String ext = name.substring(name.lastIndexOf(".") + 1);
        return pattern.matcher(ext).matches();
    }
}
