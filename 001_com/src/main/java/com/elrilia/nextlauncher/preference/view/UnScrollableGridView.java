/*
 * A GridView whose measured height is replaced by the full height of all its rows, so every item
 * fits without scrolling. setVerticalSpacing, setExtraHeight and setLargeScreen supply values that
 * onMeasure adds to the first child's height times the row count.
 */
package com.elrilia.nextlauncher.preference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;
import android.widget.ListAdapter;

public class UnScrollableGridView extends GridView {
    /**
     * Scratch parameters reused on each measure pass only to receive the layout animation
     * parameters that carry the column count.
     */
    private ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(1, 1);
    private int verticalSpacing;
    private int extraHeight;

    public UnScrollableGridView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVerticalSpacing(int spacing) {
        super.setVerticalSpacing(spacing);
        // A copy of the spacing is kept because onMeasure adds it between rows.
        verticalSpacing = spacing;
    }

    public void setExtraHeight(int extra) {
        extraHeight = extra;
    }

    private boolean largeScreen;

    /** Large screens show the grid with the spacing of one more row below it. */
    public void setLargeScreen(boolean large) {
        largeScreen = large;
    }

    public boolean isLargeScreen() {
        return largeScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        int count = 0;
        // With no laid-out children or no items, the height from super.onMeasure stands.
        if ((getChildCount() > 0) && (adapter != null)) {
            count = adapter.getCount();
            if (count > 0) {
                View firstView = getChildAt(0);
                int childHeight = firstView.getMeasuredHeight();

                // Used only to read the grid's column count
                attachLayoutAnimationParameters(firstView, childLayoutParams,
                        1, 1);
                Object params = childLayoutParams.layoutAnimationParameters;
                int rowCount = 0;
                int height = 0;

                if ((params != null)
                        && (params instanceof GridLayoutAnimationController.AnimationParameters)
                        && getChildCount() > 0) {
                    // Rows round up, so 7 items in 3 columns give 3 rows. With child height 100,
                    // spacing 10, no padding and no extra height, the height is 300 + 20 = 320, or
                    // 330 on a large screen.
                    rowCount = (int) FloatMath
                            .ceil((float) count
                                    / (float) (((GridLayoutAnimationController.AnimationParameters) childLayoutParams.layoutAnimationParameters).columnsCount));
                    height = getListPaddingTop() + getListPaddingBottom()
                            + childHeight * rowCount + verticalSpacing
                            * (rowCount - 1) + extraHeight
                            + (largeScreen ? verticalSpacing : 0);
                    setMeasuredDimension(getMeasuredWidth(), height);
                }

            }
        }
    }
}
