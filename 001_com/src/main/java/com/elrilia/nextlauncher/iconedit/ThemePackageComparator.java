/*
 * Orders Theme objects by package name without regard to case, so "alpha.x" sorts before "Beta.y";
 * any object that is not a Theme throws ClassCastException in compare.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.theme.Theme;

import java.util.Comparator;

class ThemePackageComparator implements Comparator {
	
	final ThemeEffectAdapter owner;
	
	ThemePackageComparator(ThemeEffectAdapter owner) {
		this.owner = owner;
	}
	
	public int compare(Object obj1, Object obj2) {
		return this.comparePackageNames((Theme) obj1, (Theme) obj2);
	}
	
	public int comparePackageNames(Theme theme1, Theme theme2) {
		final String packageName1 = theme1.getPackageName();
		final String packageName2 = theme2.getPackageName();
		return packageName1.compareToIgnoreCase(packageName2);
	}
}
