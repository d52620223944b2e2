/*
 * Accepts a file name when the text after its last dot is exactly "go" or "zero", so "a.go" passes
 * and "a.gox" does not. A name with no dot is tested whole, because lastIndexOf returns -1 and the
 * substring then starts at 0.
 */
package com.evrotia.golauncher.theme.resources;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class ThemeFileFilter implements FilenameFilter {
    private Pattern goPattern = Pattern.compile("go");
    private Pattern zeroPattern = Pattern.compile("zero");

    @Override
    public boolean accept(File dir, String name) {
        File file = new File(name);
        String fileName = file.getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (goPattern.matcher(extension).matches()
                || zeroPattern.matcher(extension).matches()) {
            return true;
        }
        return false;
    }
}
