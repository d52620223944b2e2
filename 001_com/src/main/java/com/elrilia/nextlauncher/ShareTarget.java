/*
 * Holder for one share choice: the package and activity class that make the launch intent
 * explicit, plus the label and icon shown in its row. The strings start empty and the icon starts
 * null.
 */
package com.elrilia.nextlauncher;

import android.graphics.drawable.Drawable;

class ShareTarget {

        public String packageName;
        public String className;
        public Drawable icon;
        public String label;

        final ShareManager manager;

        ShareTarget(ShareManager managerRef) {
        	manager = managerRef;
        	
            packageName = "";
            className = "";
            icon = null;
            label = "";
        }

    }
