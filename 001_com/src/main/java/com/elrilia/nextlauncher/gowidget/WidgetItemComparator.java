/*
 * Compares WidgetItem objects, putting installed items first and then ordering by provider label
 * with a Collator for the layer's locale.
 */
package com.elrilia.nextlauncher.gowidget;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the pick layer's items: installed ones before those still to be downloaded, then by the
 * label of the widget's provider in the layer's locale. Items of one plugin compare equal, so the
 * sort keeps its styles in their order.
 */
class WidgetItemComparator implements Comparator {

	final WidgetPickLayer layer;
	private final Collator collator;

	WidgetItemComparator(WidgetPickLayer layer) {
		this.layer = layer;
		// The collator is created once, from the locale at construction time; a later locale
		// change does not affect this instance.
		this.collator = Collator.getInstance(layer.getContext().getResources().getConfiguration().locale);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		WidgetItem a = (WidgetItem) lhs;
		WidgetItem b = (WidgetItem) rhs;
		// An item without plugin info counts as installed, so the launcher's own entries sort with
		// the installed group.
		boolean installedA = a.pluginInfo == null || a.pluginInfo.installed;
		boolean installedB = b.pluginInfo == null || b.pluginInfo.installed;
		if (installedA != installedB) {
			// For example, an installed item compared with one that is not installed gives -1 and
			// comes first.
			return installedA ? -1 : 1;
		}
		return collator.compare(getLabel(a), getLabel(b));
	}

	private static String getLabel(WidgetItem item) {
		CharSequence label = null;
		if (item.pluginInfo != null) {
			// The plugin's provider label takes precedence over the item's own provider label.
			label = item.pluginInfo.providerInfo.label;
		} else if (item.providerInfo != null) {
			label = item.providerInfo.label;
		}
		// A missing label becomes "", so items without a label can still be compared.
		return label == null ? "" : label.toString();
	}

}
