/*
 * Draws three tab titles and their underline images as a header that follows a swipe.
 * setCurrentTab recolors the titles and picks the layout, onScroll stores half the scroll offset
 * and may switch tab, and dispatchDraw paints the children itself, shifted by that offset.
 * pageWidth comes from onSizeChanged and the title sizes from onWindowFocusChanged, with dp
 * fallbacks until those sizes are known. Nothing is drawn until setCurrentTab is called with 0, 1
 * or 2.
 */
package com.elrilia.nextlauncher.preference.view;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

public class ScrollTitleView extends LinearLayout {
    private TextView nextListText;
    private TextView appListText;
    private TextView shortcutsListText;
    private ImageView nextLine;
    private ImageView appLine;
    private ImageView shortcutsLine;
    /**
     * Half of the last offset passed to onScroll, in pixels; it is added to every x translation in
     * dispatchDraw and sets the line alpha.
     */
    private float scrollOffset;
    /**
     * Starts at -1 so the first setCurrentTab call with 0, 1 or 2 always takes effect;
     * dispatchDraw has no case for -1 and draws nothing.
     */
    private int currentTab = -1;
    /**
     * Half the view width; the selected title is centered at this x and its neighbours at 0 or 2 *
     * pageWidth.
     */
    private int pageWidth;
    /**
     * The title half-widths center each title on its x position, and the heights place each line
     * just below its title.
     */
    private int nextHalfWidth;
    private int nextHeight;
    private int shortcutsHalfWidth;
    private int shortcutsHeight;
    private int appHalfWidth;
    private int appHeight;
    /**
     * onScroll changes the tab only when both flags are true.
     */
    private boolean gestureEnabled = false;
    private boolean snapEnabled = false;
    private int selectedColor = Color.rgb(51, 192, 255);
    private int unselectedColor = Color.rgb(160, 160, 160);
    private float lastOffset = -1;

    public ScrollTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScrollTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scroll_title_view_layout, this);

        nextListText = (TextView) findViewById(R.id.next_list);
        appListText = (TextView) findViewById(R.id.app_list);
        shortcutsListText = (TextView) findViewById(R.id.shortcuts_list);
        nextLine = (ImageView) findViewById(R.id.next_line);
        appLine = (ImageView) findViewById(R.id.app_line);
        shortcutsLine = (ImageView) findViewById(R.id.shortcuts_line);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageWidth = w / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Any unmeasured height switches to fallback sizes: 24dp tall, an 18dp half-width, and
        // 36dp for the shortcuts title. A later onWindowFocusChanged replaces them.
        if (nextHeight <= 0 || appHeight <= 0 || shortcutsHeight <= 0) {
            nextHeight = appHeight = shortcutsHeight = ScreenUtil.dpToPx(24);
            nextHalfWidth = appHalfWidth = ScreenUtil.dpToPx(18);
            shortcutsHalfWidth = ScreenUtil.dpToPx(36);
        }

        // super.dispatchDraw is never called, so the children appear only where they are drawn
        // here.
        switch (currentTab) {
        case 0:
            canvas.save();
            // The selected tab's line sits at two thirds of a page and fades as the scroll grows.
            // With pageWidth 300 and scrollOffset 150, alpha is 255 * 0.5, truncated to 127.
            canvas.translate(pageWidth * 0.66667F + scrollOffset, appHeight);
            appLine.getBackground().setAlpha((int) (255 * (1 - Math.abs(scrollOffset / pageWidth))));
            appLine.draw(canvas);
            canvas.restore();

            canvas.save();
            // The incoming line is placed one full page from the selected line, on the side given
            // by the offset's sign, and its alpha rises as the selected line's falls. At
            // scrollOffset = ±pageWidth it reaches the selected line's spot at full opacity.
            if (scrollOffset > 0) {
                canvas.translate(-pageWidth * 0.33333F + scrollOffset, nextHeight);
                nextLine.getBackground().setAlpha((int) (255 * Math.abs(scrollOffset / pageWidth)));
                nextLine.draw(canvas);
            } else {
                canvas.translate(pageWidth * 1.66667F + scrollOffset, nextHeight);
                shortcutsLine.getBackground().setAlpha((int) (255 * Math.abs(scrollOffset / pageWidth)));
                shortcutsLine.draw(canvas);
            }
            canvas.restore();

            canvas.save();
            // In tab 0 the app title is centered and the next title sits at the right edge; the
            // shortcuts title is not drawn.
            canvas.translate(pageWidth * 2 - nextHalfWidth + scrollOffset, 0);
            nextListText.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(pageWidth - appHalfWidth + scrollOffset, 0);
            appListText.draw(canvas);
            canvas.restore();
            break;
        case 1:
            canvas.save();
            canvas.translate(pageWidth * 0.66667F + scrollOffset, nextHeight);
            nextLine.getBackground().setAlpha((int) (255 * (1 - Math.abs(scrollOffset / pageWidth))));
            nextLine.draw(canvas);
            canvas.restore();

            canvas.save();
            if (scrollOffset > 0) {
                canvas.translate(-pageWidth * 0.33333F + scrollOffset, nextHeight);
                shortcutsLine.getBackground().setAlpha((int) (255 * Math.abs(scrollOffset / pageWidth)));
                shortcutsLine.draw(canvas);
            } else {
                canvas.translate(pageWidth * 1.66667F + scrollOffset, nextHeight);
                appLine.getBackground().setAlpha((int) (255 * Math.abs(scrollOffset / pageWidth)));
                appLine.draw(canvas);
            }
            canvas.restore();

            canvas.save();
            // In tab 1 the next title is centered, the app title sits at the left edge and the
            // shortcuts title at the right edge.
            canvas.translate(pageWidth - nextHalfWidth + scrollOffset, 0);
            nextListText.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(-appHalfWidth + scrollOffset, 0);
            appListText.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(pageWidth * 2 - shortcutsHalfWidth + scrollOffset, 0);
            shortcutsListText.draw(canvas);
            canvas.restore();
            break;
        case 2:
            canvas.save();
            canvas.translate(pageWidth * 0.66667F + scrollOffset, shortcutsHeight);
            shortcutsLine.getBackground().setAlpha((int) (255 * (1 - Math.abs(scrollOffset / pageWidth))));
            shortcutsLine.draw(canvas);
            canvas.restore();

            canvas.save();
            if (scrollOffset > 0) {
                canvas.translate(-pageWidth * 0.33333F + scrollOffset, nextHeight);
                appLine.getBackground().setAlpha((int) (255 * Math.abs(scrollOffset / pageWidth)));
                appLine.draw(canvas);
            } else {
                canvas.translate(pageWidth * 1.66667F + scrollOffset, nextHeight);
                nextLine.getBackground().setAlpha((int) (255 * Math.abs(scrollOffset / pageWidth)));
                nextLine.draw(canvas);
            }
            canvas.restore();

            canvas.save();
            // In tab 2 the next title sits at the left edge and the shortcuts title is centered;
            // the app title is not drawn.
            canvas.translate(-nextHalfWidth + scrollOffset, 0);
            nextListText.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.translate(pageWidth - shortcutsHalfWidth + scrollOffset, 0);
            shortcutsListText.draw(canvas);
            canvas.restore();
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The null checks skip any title that the inflated layout did not provide.
        if (nextListText != null) {
            nextHalfWidth = nextListText.getWidth() / 2;
            nextHeight = nextListText.getHeight();
        }

        if (appListText != null) {
            appHalfWidth = appListText.getWidth() / 2;
            appHeight = appListText.getHeight();
        }

        if (shortcutsListText != null) {
            shortcutsHalfWidth = shortcutsListText.getWidth() / 2;
            shortcutsHeight = shortcutsListText.getHeight();
        }

        invalidate();
    }

    public void setCurrentTab(int tab) {
        // Repeated calls with the same tab do nothing. Values outside 0..2 change currentTab
        // without recoloring any title.
        if (tab != currentTab) {
            currentTab = tab;

            switch (tab) {
            case 0:
                nextListText.setTextColor(unselectedColor);
                appListText.setTextColor(selectedColor);
                shortcutsListText.setTextColor(unselectedColor);

                break;
            case 1:
                nextListText.setTextColor(selectedColor);
                appListText.setTextColor(unselectedColor);
                shortcutsListText.setTextColor(unselectedColor);
                break;
            case 2:
                nextListText.setTextColor(unselectedColor);
                appListText.setTextColor(unselectedColor);
                shortcutsListText.setTextColor(selectedColor);
                break;
            }
            invalidate();
        }

    }

    public void onScroll(float offset) {
        // The previous half-offset times the new raw offset, truncated to int. It is negative only
        // when the signs differ and the product is -1 or less.
        int move = (int) (scrollOffset * offset);
        scrollOffset = offset / 2;
        // A sign change of the offset means the scroll crossed into a neighbouring tab
        if (snapEnabled && gestureEnabled && (move < 0)) {
            // Ten times the new half-offset, truncated, gives the direction and ignores offsets
            // within ±0.1. For example, an old scrollOffset of 20 and a new offset of -10 give
            // move -200 and scrollOffset -5, so move2 is -50 and the tab goes down by one.
            int move2 = (int) (10 * scrollOffset);

            if (move2 < 0) {
                int tab = currentTab - 1;
                // Moving down is allowed only from tabs 1 and 2, and moving up only from tabs 0
                // and 1, which keeps the tab within 0..2.
                if (tab >= 0 && tab < 2) {
                    setCurrentTab(tab);
                }
            } else if (move2 > 0) {
                int tab = currentTab + 1;
                if (tab > 0 && tab <= 2) {
                    setCurrentTab(tab);
                }
            }
        }
        invalidate();
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void setSnapEnabled(boolean enabled) {
        snapEnabled = enabled;
    }
}
