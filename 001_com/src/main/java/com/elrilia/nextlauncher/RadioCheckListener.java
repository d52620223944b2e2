/*
 * Check-change listener that ShareAppAdapter sets on every row's radio button, which that adapter
 * hides; it keeps only the adapter that created it.
 */
package com.elrilia.nextlauncher;

import android.widget.CompoundButton;

class RadioCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

        final ShareAppAdapter adapter;

        RadioCheckListener(ShareAppAdapter adapter) {
            this.adapter = adapter;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

    }
