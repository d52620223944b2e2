/*
 * Click listener that ShareAppAdapter sets on each row's hidden radio button; it keeps only that
 * adapter.
 */
package com.elrilia.nextlauncher;

import android.view.View;

class RadioClickListener implements android.view.View.OnClickListener {

        final ShareAppAdapter adapter;

        RadioClickListener(ShareAppAdapter adapter) {
            this.adapter = adapter;
        }

        public void onClick(View v) {

        }
    }
