/*
 * Returns a new, ordered copy of a list of WallpaperItem objects and leaves the caller's list
 * untouched. The comparator reads only packageName and index.
 */
package com.elrilia.nextlauncher.wallpaper.data;

import android.content.Context;

import com.elrilia.nextlauncher.wallpaper.WallpaperItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders the still wallpapers for the picker: the launcher's own first in their array order, then
 * the others by package and order, or all shuffled.
 */
public class WallpaperSorter {
	private final Context context;

	public WallpaperSorter(Context context) {
		this.context = context;
	}

	public ArrayList sort(boolean shuffle, ArrayList wallpapers) {
		// Copies the input so the caller's list keeps its order. A null list yields an empty
		// result.
		ArrayList result = wallpapers != null ? new ArrayList(wallpapers) : new ArrayList();
		if (shuffle) {
			Collections.shuffle(result);
			return result;
		}
		// Read once, so every comparison tests against the launcher's own package.
		final String self = context.getPackageName();
		Collections.sort(result, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				WallpaperItem w1 = (WallpaperItem) a;
				WallpaperItem w2 = (WallpaperItem) b;
				boolean own1 = self.equals(w1.packageName);
				boolean own2 = self.equals(w2.packageName);
				if (own1 != own2) {
					return own1 ? -1 : 1;
				}
				// If either package is null, the package comparison is skipped and the two items
				// order by index alone.
				if (!own1 && w1.packageName != null && w2.packageName != null) {
					int c = w1.packageName.compareTo(w2.packageName);
					if (c != 0) {
						return c;
					}
				}
				// Two items of the same package, or two of the launcher's own, fall through to
				// index. For example, indices 3 and 1 give 2, which puts index 1 first.
				return w1.index - w2.index;
			}
		});
		return result;
	}
}
