/*
 * Wraps a method name, parameter types, arguments and sort order as a Comparator. Each comparison
 * is handed to ThemeManager.compareByMethod, which invokes that method reflectively on both
 * objects.
 */
package com.evrotia.golauncher;

import java.util.Comparator;

final class ReflectiveComparator implements Comparator {
	final String methodName;
	final Class[] paramTypes;
	final Object[] args;
	final String sortOrder;

	ReflectiveComparator(final String methodName, final Class[] paramTypes,
			final Object[] args, final String sortOrder) {
		this.methodName = methodName;
		this.paramTypes = paramTypes;
		this.args = args;
		this.sortOrder = sortOrder;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return ThemeManager.compareByMethod(this.methodName, this.paramTypes,
				this.args, this.sortOrder, o1, o2);
	}
}
