/*
 * Draws one search key: a centred text label, or a history icon in place of the text, inside a
 * column sized by its parent. All positioning lives in the text view's SearchKeyLayoutParams: base
 * and offset values move the label, scale enlarges it, and saved copies of these values give the
 * animations their start and end points. Scroll, reset, drag and restore calls each snapshot those
 * values and then start an animation that rewrites them. Drawing ignores normal child drawing and
 * applies those values directly on the canvas.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.nextlauncher.R;

public class SearchKeyView extends GLViewGroup {
    
    GLTextView textView;
    private GLDrawable iconDrawable;
    
    /**
     * Last offset passed to setOffsetY, added to the centred baseY while the key is active.
     */
    int pressOffset;
    int scrollOffset;
    
    private int textHeight;
    /**
     * Gates beginDrag, endDrag and the recentring in setOffsetY; every one of them does nothing
     * while this is false.
     */
    boolean active = false;
    
    boolean dragging = false;
    boolean released = false;
    
    public SearchKeyView(Context context) {
        super(context);
        initViews();
    }

    public SearchKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchKeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    
    private void initViews() {
        iconDrawable = new BitmapGLDrawable();
        textView = new GLTextView(getContext());
        textView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fast_search_app_key_size));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xffffffff);
        SearchKeyLayoutParams lp = new SearchKeyLayoutParams();
        textView.setLayoutParams(lp);
        Paint.FontMetrics metrics = textView.getTextView().getPaint().getFontMetrics();
        // Line height from font metrics plus two pixels of padding; measureKeyHeight repeats this
        // formula so callers can size keys without an instance.
        textHeight = (int) (Math.ceil(metrics.descent - metrics.ascent) + 2);
        addView(textView);
    }
    
    public void setKeyLabel(String label) {
        // This one label hides the text and loads the history bitmap into iconDrawable;
        // dispatchDraw then draws the icon because the text view is invisible.
        if ("recetent_task_key".equals(label)) {
            textView.setText(label);
            textView.setVisibility(View.INVISIBLE);
            Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.next_search_history)).getBitmap();
            iconDrawable.setTexture(BitmapTexture.createSharedTexture(bmp));
        } else {
            textView.setText(label);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof SearchKeyLayoutParams) {
            SearchKeyLayoutParams params = (SearchKeyLayoutParams) lp;
            textView.layout(params.left, params.top, params.left + params.width, params.top + params.height);
            // Centres a square icon of side params.height within the label width, e.g. width 60
            // and height 40 gives bounds 10 to 50.
            int iconGap = (params.width - params.height) / 2;
            iconDrawable.setBounds(iconGap, 0, params.height + iconGap, params.height);
        }
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // Normal child drawing is not used; the canvas is moved to the label box, then by base
        // plus offset, then scaled about the label centre, and both saves are undone before
        // returning.
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof SearchKeyLayoutParams) {
            SearchKeyLayoutParams params = (SearchKeyLayoutParams) lp;
            canvas.save();
            canvas.translate(params.left, params.top);
            
            canvas.save();
            canvas.translate(params.baseX + params.offsetX, params.baseY + params.offsetY);
            canvas.scale(params.scale, params.scale, textView.getWidth() / 2, textView.getHeight() / 2);
            if (textView.isVisible()) {
                textView.draw(canvas);
            } else {
                iconDrawable.draw(canvas);
            }
            canvas.restore();
            
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int iconSize = getResources().getDimensionPixelOffset(R.dimen.fast_search_app_icon_size);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof SearchKeyLayoutParams) {
            SearchKeyLayoutParams params = (SearchKeyLayoutParams) lp;
            // The label is placed between a third of the icon size from the top and the same
            // distance from the bottom; its width and height are set there before the child is
            // measured.
            params.layoutText(width, textHeight, iconSize / 3, height - iconSize / 3);
            measureChild(textView, params.width, params.height);
        }
    }
    
    public void setOffsetY(int top) {
        pressOffset = top;
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof SearchKeyLayoutParams) {
            SearchKeyLayoutParams params = (SearchKeyLayoutParams) lp;
            params.setScrollOffset(top);
            if (active) {
                // Lines the label centre up with the touch bounds centre; with bounds top 100 and
                // height 200, label top 50 and height 40, and offset 10, baseY becomes 200 - 70 +
                // 10 = 140. touchBounds must be set first.
                params.baseY = params.touchBounds.top + params.touchBounds.height() / 2 - (params.top + params.height / 2) + pressOffset;
            }
            invalidate();
        }
    }
    
    /**
     * Called from SearchGroupView.onMeasure, so the bounds are in place before any later scroll or
     * drag uses them.
     */
    public void setTouchBounds(Rect bounds) {
        SearchKeyLayoutParams params = (SearchKeyLayoutParams) textView.getLayoutParams();
        params.touchBounds = bounds;
    }
    
    /**
     * scrollOffset holds the index for the move animation, and saveOrigin records the current base
     * and scale as its starting point.
     */
    public void animateScroll(int index, boolean in) {
        scrollOffset = index;
        saveOrigin();
        KeyMoveAnimation animation = new KeyMoveAnimation(this, in);
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator(2f));
        startAnimation(animation);
    }
    
    /**
     * Saves both base and offset values, so the reset animation can run back from the key's
     * present position whatever state it was left in.
     */
    public void animateBack() {
        saveOrigin();
        saveTarget();
        KeyResetAnimation animation = new KeyResetAnimation(this);
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator(2f));
        startAnimation(animation);
    }
    
    public void beginDrag(int x, int y) {
        if (active) {
            released = false;
            // Only the first call while not dragging records the drag offset and starts the drag
            // animation; repeated calls just clear released.
            if (!dragging) {
                applyDragOffset(x, y);
                KeyDragAnimation animation = new KeyDragAnimation(this);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator(2f));
                startAnimation(animation);
            }
        }
    }
    
    public void endDrag() {
        if (active) {
            dragging = false;
            // The restore animation runs only when released is still false, starting from the
            // offsets captured by saveTarget.
            if (!released) {
                saveTarget();
                KeyRestoreAnimation animation = new KeyRestoreAnimation(this);
                animation.setDuration(200);
                animation.setInterpolator(new DecelerateInterpolator(2f));
                startAnimation(animation);
            }
        }
    }
    
    public boolean isActive() {
        return active;
    }
    
    private void saveOrigin() {
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof SearchKeyLayoutParams) {
            SearchKeyLayoutParams params = (SearchKeyLayoutParams) lp;
            params.savedBaseX = params.baseX;
            params.savedBaseY = params.baseY;
            params.savedScale = params.scale;
        }
    }
    
    /**
     * Writes savedScale as well, overwriting the value saveOrigin stored when both are called, as
     * in animateBack.
     */
    private void saveTarget() {
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof SearchKeyLayoutParams) {
            SearchKeyLayoutParams params = (SearchKeyLayoutParams) lp;
            params.savedOffsetX = params.offsetX;
            params.savedOffsetY = params.offsetY;
            params.savedScale = params.scale;
        }
    }
    
    private void applyDragOffset(int x, int y) {
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof SearchKeyLayoutParams) {
            SearchKeyLayoutParams params = (SearchKeyLayoutParams) lp;
            params.savedOffsetX = params.offsetX;
            params.savedOffsetY = params.offsetY;
            boolean lefthand = HabitChangeBar.isLeftHanded;
            if (!lefthand) {
                // Right-handed drags give the negated sum of base and x, left-handed ones x minus
                // base; e.g. baseX 10 and x 30 gives -40 or 20. dragY is measured from the top of
                // the touch bounds.
                params.dragX = -(params.baseX + x);
            } else {
                params.dragX = x - params.baseX;
            }
            params.dragY = y - params.touchBounds.top;
            params.savedScale = params.scale;
        }
    }
    
    @Override
    public void cleanup() {
        super.cleanup();
        // Frees the icon drawable after the superclass cleanup.
        iconDrawable.clear();
    }
    
    /**
     * Builds a throwaway text view only to read font metrics; the returned height matches
     * textHeight for the same size resource.
     */
    public static int measureKeyHeight(Context context) {
        GLTextView tv = new GLTextView(context);
        tv.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.fast_search_app_key_size));
        tv.setGravity(Gravity.CENTER);
        SearchKeyLayoutParams lp = new SearchKeyLayoutParams();
        tv.setLayoutParams(lp);
        Paint.FontMetrics metrics = tv.getTextView().getPaint().getFontMetrics();
        int measure = (int) (Math.ceil(metrics.descent - metrics.ascent) + 2);
        return measure;
    }
}
