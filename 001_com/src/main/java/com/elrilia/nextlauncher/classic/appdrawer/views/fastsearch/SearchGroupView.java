/*
 * Stacks a search key column and a row of app items for one letter group, placing the key on the
 * left or right edge according to HabitChangeBar.isLeftHanded and giving the items the remaining
 * width. Most public methods pass straight through to the key view (label, scroll offset, drag,
 * slide animations) or to the item view (adding apps, enabling child drawing). Two static fields
 * are shared by every instance: keyWidth, reloaded from resources each time a group is built, and
 * showKeyView, which decides for all groups whether the key or the items are drawn. During
 * measurement the parent's GroupLayoutParams bounds are handed to the key view as its touch area.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.info.AppInfoItem;

public class SearchGroupView extends GLFrameLayout{
    
    /**
     * Static, so it is shared by every group; each constructor rewrites it from the same dimension
     * resource.
     */
    public static int keyWidth;
    private SearchKeyView keyView;
    private ItemGroupView itemGroupView;
    
    /**
     * Global switch read in dispatchDraw: true draws only the key views of all groups, false draws
     * only their item rows.
     */
    public static boolean showKeyView = false;
    
    public SearchGroupView(Context context) {
        super(context);
        initViews();
    }

    public SearchGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    
    protected void initViews() {
        Resources res = getResources();
        keyWidth = res.getDimensionPixelSize(R.dimen.fast_search_app_key_width);
        
        // The item view is added before the key view, so the key is the later child in the group's
        // child order.
        itemGroupView = new ItemGroupView(getContext());
        addView(itemGroupView);
        
        keyView = new SearchKeyView(getContext());
        addView(keyView);
    }
    
    public void setKeyLabel(String label) {
        keyView.setKeyLabel(label);
    }
    
    public void setItemInfo(AppInfoItem info) {
        itemGroupView.addAppItem(info);
    }
    
    /**
     * Counts the item view's children, which addAppItem is expected to grow by one per app.
     */
    public int getItemCount() {
        return itemGroupView.getChildCount();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        // Key and items are laid side by side with no overlap; the item view always gets w -
        // keyWidth pixels, e.g. w 480 and keyWidth 40 gives items 440 wide.
        boolean lefthand = HabitChangeBar.isLeftHanded;
        if (lefthand) {
            keyView.layout(0, 0, keyWidth, h);
            itemGroupView.layout(keyWidth, 0, w, h);
        } else {
            keyView.layout(w - keyWidth, 0, w, h);
            itemGroupView.layout(0, 0, w - keyWidth, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int groupWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(groupWidth, height);
        keyView.measure(View.MeasureSpec.makeMeasureSpec(keyWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        // The cast needs the parent to supply GroupLayoutParams; any other layout params type
        // throws ClassCastException here.
        GroupLayoutParams params = (GroupLayoutParams) getLayoutParams();
        Rect bounds = params.bounds;
        // The key view stores this same Rect object, so later changes to the bounds by the parent
        // are seen by the key without another call.
        keyView.setTouchBounds(bounds);
        itemGroupView.measure(View.MeasureSpec.makeMeasureSpec(groupWidth - keyWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }
    
    /**
     * Runs the frame layout's own measuring, bypassing the fixed key/items split in onMeasure
     * above.
     */
    protected void measureSuper(int w, int h) {
        super.onMeasure(w, h);
    }
    
    /**
     * Converts a top position in the parent's coordinates into one relative to this group, e.g.
     * top 300 with getTop() 200 gives an offset of 100.
     */
    public void scrollKeyView(int top) {
        int y = top - getTop();
        keyView.setOffsetY(y);
    }
    
    public void slideKeyOut(int index) {
        keyView.animateScroll(index, false);
    }
    
    public void slideKeyIn(int index) {
        keyView.animateScroll(index, true);
    }
    
    public void resetKeyView() {
        keyView.animateBack();
    }
    
    public void dragKey(int x, int y) {
        keyView.beginDrag(x, y);
    }
    
    /**
     * Returns false rather than throwing when the key view has not been created.
     */
    public boolean isKeyActive() {
        return keyView != null ? keyView.isActive() : false;
    }
    
    public void releaseKey() {
        keyView.endDrag();
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // Only one child is drawn per frame; the other is skipped entirely rather than drawn
        // hidden.
        if (showKeyView) {
            if (keyView != null) {
                drawChild(canvas, keyView, getDrawingTime());
            }
        } else {
            if (itemGroupView != null) {
                drawChild(canvas, itemGroupView, getDrawingTime());
            }
        }
    }

    public void setItemsActive(boolean active) {
        itemGroupView.setDrawChildren(active);
    }
    
    /**
     * false slides both children one way, true slides them the other way; fill-after keeps the end
     * position until clearAnimations is called.
     */
    public void animateSwitch(boolean keyToItems) {
        if (!keyToItems) {
            animateKeyOut();
            animateItemsOut();
        } else {
            animateKeyIn();
            animateItemsIn();
        }
    }
    
    public void clearAnimations() {
        keyView.clearAnimation();
        itemGroupView.clearAnimation();
    }
    
    private void animateItemsIn() {
        // After measuring, getWidth() - itemGroupView.getWidth() equals keyWidth, so with width
        // 480 and keyWidth 40 the items end 40 pixels to the right.
        TranslateAnimation animation = new TranslateAnimation(0, getWidth() - itemGroupView.getWidth(), 0, 0);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator(2f));
        animation.setDuration(300);
        itemGroupView.startAnimation(animation);
    }
    
    private void animateKeyIn() {
        // keyView.getWidth() - getWidth() is negative, e.g. 40 - 480 = -440, moving the key toward
        // the opposite edge.
        TranslateAnimation animation = new TranslateAnimation(0, keyView.getWidth() - getWidth(), 0, 0);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator(2f));
        animation.setDuration(300);
        keyView.startAnimation(animation);
    }
    
    private void animateItemsOut() {
        TranslateAnimation animation = new TranslateAnimation(0, itemGroupView.getWidth() - getWidth(), 0, 0);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator(2f));
        animation.setDuration(300);
        itemGroupView.startAnimation(animation);
    }
    
    private void animateKeyOut() {
        TranslateAnimation animation = new TranslateAnimation(0, getWidth() - keyView.getWidth(), 0, 0);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator(2f));
        animation.setDuration(300);
        keyView.startAnimation(animation);
    }
}
