/*
 * Resources subclass that looks up strings and arrays by entry name in a second package's
 * Resources, and falls back to its own values. The constructor copies the base assets, metrics and
 * configuration, copies the hidden mCompatibilityInfo field by reflection, and reapplies the
 * source metrics when the densities differ. Until setPackageResources has been called, every
 * lookup goes to the base resources.
 */
package com.elrilia.framework;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class PackageResources extends Resources {
	
	private Resources packageResources;
	private String packageName;
	
	public PackageResources(Resources resources) {
		super(resources.getAssets(), resources.getDisplayMetrics(), resources
				.getConfiguration());
		try {
			// If reflection fails, the error is only printed and the default compatibility info
			// stays in place.
			Field field = Resources.class.getDeclaredField("mCompatibilityInfo");
			field.setAccessible(true);
			Object obj = field.get(resources);
			if (obj != null) {
				field = Resources.class.getDeclaredField("mCompatibilityInfo");
				field.setAccessible(true);
				field.set(this, obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DisplayMetrics sysMetrics = resources.getDisplayMetrics();
		DisplayMetrics metrics = this.getDisplayMetrics();
		// When the copied metrics report a different density than the source, updateConfiguration
		// restores the source metrics.
		if (sysMetrics.density != metrics.density) {
			this.updateConfiguration(this.getConfiguration(), sysMetrics);
		}
	}
	
	public void setPackageResources(String packageName, Resources res) {
		this.packageName = packageName;
		packageResources = res;
	}
	
	@Override
	public CharSequence getText(int id) throws NotFoundException {
		CharSequence text;
		if (packageResources != null) {
			// The match is by entry name, so a string of the same name in the other package
			// replaces this one.
			text = getTextFromPackage(getResourceEntryName(id));
			if (text != null) {
				return text;
			}
		}
		text = super.getText(id);
		return text;
	}
	
	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		CharSequence[] texts = super.getTextArray(id);
		if (null != packageResources) {
			String resourceName = getResourceEntryName(id);
			try {
				int arrayId = packageResources.getIdentifier(resourceName,
						"array", packageName);
				CharSequence[] packageTexts = packageResources
						.getTextArray(arrayId);
				// The package array is used only when both arrays are non-null and the same
				// length; for example, three base entries against two package entries keeps the
				// base array.
				if (packageTexts != null && texts != null) {
					if (packageTexts.length == texts.length) {
						return packageTexts;
					}
				}
			} catch (NotFoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return texts;
	}

	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		// The same length rule as getTextArray applies here.
		String[] texts = super.getStringArray(id);
		if (null != packageResources) {
			String resourceName = getResourceEntryName(id);
			try {
				int arrayId = packageResources.getIdentifier(resourceName,
						"array", packageName);
				String[] packageTexts = packageResources.getStringArray(arrayId);
				if (packageTexts != null && texts != null) {
					if (packageTexts.length == texts.length) {
						return packageTexts;
					}
				}
			} catch (NotFoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return texts;
	}


	/**
	 * Returns null on any failure, a missing name included, so getText falls back to
	 * super.getText.
	 */
	private CharSequence getTextFromPackage(String resourceName) {
		try {
			int resId = packageResources.getIdentifier(resourceName, "string",
					packageName);
			return packageResources.getText(resId);
		} catch (NotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
