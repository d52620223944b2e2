/*
 * Long press on the indicator opens its menu.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.view.GLView;

class IndicatorLongClickListener implements GLView.OnLongClickListener {
    final SmartIndicator owner;
    IndicatorLongClickListener(SmartIndicator owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(GLView v) {
        // Rejected while the menu is showing or open, in drag state 2, after a move, when the
        // finger drifted half an item or more on either axis, or when the indicator is hidden;
        // e.g. itemWidth 80 rejects a 40 px horizontal drift.
        if (owner.menuShowing || owner.dragState == 2
                || owner.moved || (Math.abs(owner.touchDownX - owner.currentX) >= owner.itemWidth / 2)
                || (Math.abs(owner.touchDownY - owner.currentY) >= owner.itemHeight / 2)
                || owner.isMenuOpen() || owner.getVisibility() != GLView.VISIBLE || !owner.visibleFlag) {
            return false;
        }

        // Drag state 2 and overshoot -1 are set before the listener is told and the menu is shown.
        owner.dragState = 2;
        owner.overshoot = -1;
        owner.performHapticFeedback(0, 1);
        if (owner.listener != null) {
            owner.listener.onIndexSelected(owner.currentPage);
        }
        owner.show();
        return true;
    }

}
