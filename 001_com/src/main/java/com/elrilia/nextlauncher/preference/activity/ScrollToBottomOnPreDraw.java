/*
 * Pre-draw listener that scrolls the icon activity's scroll view to the bottom once. The
 * activity's scrolledToBottom flag makes later passes skip the scroll.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

class ScrollToBottomOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final DeskSettingIconActivity activity;
    final ScrollView scrollView;

    ScrollToBottomOnPreDraw(DeskSettingIconActivity activity, ScrollView scrollView2) {
        this.activity = activity;
        this.scrollView = scrollView2;
    }

    @Override
    public boolean onPreDraw() {
        // Scroll to the bottom only once, on the first draw pass
        if (!this.activity.scrolledToBottom) {
            this.activity.scrolledToBottom = true;
            // The measured height is known by pre-draw, and ScrollView clamps a target past the
            // end, so this lands at the bottom.
            this.scrollView.scrollTo(0, this.scrollView.getMeasuredHeight());
        }
        // Returning true lets every draw go ahead; the listener itself stays registered.
        return true;
    }
}
