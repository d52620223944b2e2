/*
 * Orders Map.Entry objects by their keys with a collator for the Chinese locale, so keys are
 * expected to be strings; Collator.compare casts both keys and throws ClassCastException
 * otherwise. A new collator is fetched on every comparison.
 */
package com.elrilia.theme.core.zip;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按中文排序规则比较 Map.Entry 的键
 */
class EntryKeyComparator implements Comparator {
    final ThemeSettings settings;

    EntryKeyComparator(ThemeSettings themesettings) {
        super();
        settings = themesettings;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareKeys((java.util.Map.Entry) first,
                (java.util.Map.Entry) second);
    }

    public int compareKeys(java.util.Map.Entry entry, java.util.Map.Entry entry1) {
        Collator collator = Collator.getInstance(Locale.CHINA);
        return collator.compare(entry.getKey(), entry1.getKey());
    }
}
