/*
 * Animates the removal of one menu icon in the edit layer, then refreshes the matching grid.
 * onRemove fades out the icon at startIndex and slides each later icon into the slot before it;
 * one ShiftAnimationListener counts pendingCount down as slides end, and on the last one removes
 * the shortcut from the menu and schedules RestoreIconsRunnable. That runnable's fade-in listener
 * ends the sequence with refreshMenuFor. The layer's animating flag stays true from onRemove until
 * that fade-in ends.
 */
package com.elrilia.nextlauncher.indicator;

import android.content.Context;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.animation.TranslateAnimation;
import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.FolderStateListener;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;

import java.util.List;

public class IconShiftAnimator implements FolderStateListener {
    final SmartMenuEditLayer layer;
    /**
     * Slides still running; reset by animateIconsShift and decremented by ShiftAnimationListener.
     */
    int pendingCount;
    /**
     * Index in layer.iconViews of the icon being removed.
     */
    int startIndex;
    public IconShiftAnimator(SmartMenuEditLayer editLayer, int startIndex) {
        this.layer = editLayer;
        this.pendingCount = 0;
        this.startIndex = startIndex;
    }

    @Override
    public void onRemove(final Context context) {
        // fillAfter keeps the removed icon invisible until RestoreIconsRunnable clears its
        // animation.
        AlphaAnimation anim = new AlphaAnimation(1.0f,0f);
        anim.setDuration(100L);
        anim.setFillAfter(true);
        layer.iconViews.get(startIndex).setHasPixelOverlayed(false);
        layer.iconViews.get(startIndex).startAnimation(anim);
        layer.animating = true;
        // Slides start at once, in parallel with the 100 ms fade.
        animateIconsShift();
    }
    private void animateIconsShift() {

        // Count is taken before the shortcut is removed, so icons startIndex+1 to count-1 move.
        int count = layer.menu.getShortcuts().size();
        pendingCount = 0;
        AnimationListenerAdapter adapter = new ShiftAnimationListener(this, count);
        
        // Nothing to slide when the removed icon is last: e.g. startIndex 3 and count 4 call the
        // listener directly, pendingCount drops from 0 to -1, still <= 0, so removal goes ahead at
        // once.
        if (startIndex + 1 >= count) {
            adapter.onAnimationEnd(null);
        }
        int[] location = new int[2];
        for (int i = startIndex + 1; i < count; i++) {

            IconView preview = layer.iconViews.get(i - 1);
            IconView icon = layer.iconViews.get(i);
            
                
                // Offset is the previous slot minus this one in window coordinates; e.g. icon at
                // (300,100) and previous at (200,100) give dx -100, dy 0.
                preview.getLocationInWindow(location);
                int fromX = location[0];
                int fromY = location[1];
                icon.getLocationInWindow(location);
                int toX = location[0];
                int toY = location[1];
                int dx = fromX - toX;
                int dy = fromY - toY;
                
                TranslateAnimation t = new TranslateAnimation(0, dx, 0, dy);
                t.setDuration(150);
                // fillAfter holds each icon in its shifted place until RestoreIconsRunnable clears
                // it.
                t.setFillAfter(true);
                t.setAnimationListener(adapter);
                // Counted before starting, so each started slide has one matching decrement in the
                // shared listener.
                pendingCount++;
                layer.iconViews.get(i).startAnimation(t);
        }

    }

    /**
     * Re-filters the grid that matches info after it left the menu: default shortcuts refilter
     * shortcutList into pendingList for the shortcut grid, others refilter appList into
     * availableList for the app grid.
     */
    void refreshMenuFor(ShortcutInfo info) {
        // Type 5 entries, the create-shortcut activities added by AppLoadThread, are skipped.
        if (info.itemType != 5) {
            boolean changeGrid = AbstractShortcutManager.isDefault(info);
            // True when the layer shows the shortcut grid; LayoutFinishedListener compares it with
            // changeGrid.
            boolean isDockGrid = (layer.mode == 1);
            List fromList = null;
            List toList = null;
            if (changeGrid) {
                fromList = layer.shortcutList;
                toList = layer.pendingList;
            } else {
                fromList = layer.appList;
                toList = layer.availableList;
            }
            // If the source list has not been loaded yet, no grid is refreshed.
            if (fromList != null) {
                layer.filterShortcuts(fromList, toList);
                DockSliderGridView grid = changeGrid ? layer.shortcutGrid : layer.appGrid;
                grid.refreshGrid();
                grid.requestLayout();
                // Set after requestLayout, so the indicator is read once the new layout is done.
                grid.setGLLayoutListener(new LayoutFinishedListener(this, changeGrid, isDockGrid, grid));
            }
        }
    }
}
