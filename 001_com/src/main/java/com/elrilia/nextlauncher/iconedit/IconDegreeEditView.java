/*
 * Draws a quarter-circle dial on which the user sets an icon tilt angle by dragging a handle,
 * tapping the ring or tapping a default icon. mCurrentAngle is the dial position; 45 minus it is
 * the label value, and getAngle converts it back to the stored degree that initDefaultAngle read.
 * Touches are sorted by hitTest into fixed, draggable or ring zones, and the zone chosen on down
 * decides what move and up do. Animated changes go through mAnimator, which dispatchDraw advances
 * one step per frame while invalidating.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.widget.GLTextView;
import com.elrilia.util.GeometryUtils;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

public class IconDegreeEditView extends GLFrameLayout {

    /**
     * Small offset added to both handle coordinates so the handle sits off the arc's exact edge.
     */
    private static final int PADDING_TINY = ScreenUtil.dpToPx(2.0f);
    /**
     * A drag only ends once the finger passes this far right of or below the arc corner.
     */
    private static final int DRAG_MARGIN = ScreenUtil.dpToPx(30.0f);
    /**
     * Up to this far of movement still counts as a tap on the ring.
     */
    private static final int TAP_SLOP = ScreenUtil.dpToPx(4.0f);

    public static final int TEXT_MARGIN = ScreenUtil.dpToPx(3.0f);
    /**
     * Extra touch slop around the default icon, the handle and the ring band.
     */
    private static final int HIT_PADDING = ScreenUtil.dpToPx(8.0f);
    private static final int RING_BAND = ScreenUtil.dpToPx(7.0f);

    /**
     * Touch zones from hitTest: ZONE_FIXED is the default icon, ZONE_DRAGGABLE the handle,
     * ZONE_RING the arc band.
     */
    private static final int ZONE_NONE = -1;
    private static final int ZONE_FIXED = 0;
    private static final int ZONE_DRAGGABLE = 1;
    private static final int ZONE_RING = 2;

    /**
     * Taken from the background drawable's width, so the dial scales with that image.
     */
    private int mRadius;
    private int mCenterX;
    private int mMargin;
    private int mAdjustWidth;
    private int mAdjustHalfWidth;
    private int mArcRight;
    private int mArcBottom;
    /**
     * Dial position in degrees: 0 puts the handle at the arc's top end and 90 at its left end.
     */
    private int mCurrentAngle;
    private int mDefaultAngle;

    private final Rect mHitRect = new Rect();
    private float mTouchDownX;
    private float mTouchDownY;
    private long mTouchDownTime;
    /**
     * Zone hit on the last down; move and up act on it, and it returns to ZONE_NONE when the
     * gesture ends.
     */
    private int mDragState = ZONE_NONE;

    /**
     * Null when idle; a new touch down discards it so the finger takes over from a running
     * animation.
     */
    private InterpolatorValueAnimation mAnimator = null;

    private GLDrawable mBackground;
    private GLDrawable mDefaultIcon;
    private GLDrawable mAdjustIcon;
    private GLTextView mAngleText;

    public IconDegreeEditView(Context context) {
        super(context);
        initDrawables(context);
        initSizes();
    }

    // ================================================================
    // Initialization
    // ================================================================

    private void initDrawables(Context context) {
        mBackground = GLDrawable.getDrawable(context.getResources(),
                R.drawable.icon_edit_degree_bg);
        mDefaultIcon = GLDrawable.getDrawable(context.getResources(),
                R.drawable.icon_edit_degree_default);
        mAdjustIcon = GLDrawable.getDrawable(context.getResources(),
                R.drawable.icon_edit_adjust);

        // Added as a child so it is measured and laid out, but dispatchDraw positions and draws it
        // manually.
        mAngleText = new GLTextView(mContext);
        mAngleText.setTextColor(Color.WHITE);
        mAngleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mAngleText, textLp);
    }

    private void initSizes() {
        // The dial radius is the background's intrinsic width.
        mRadius = mBackground.getIntrinsicWidth();
        mAdjustHalfWidth = mAdjustIcon.getIntrinsicWidth() / 2;
        mAdjustWidth = mAdjustIcon.getIntrinsicWidth();
        mMargin = ScreenUtil.dpToPx(4.6666665f);
        initDefaultAngle();
        mCurrentAngle = mDefaultAngle;
        updateAngleText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Left gutter of about 33 dp that leaves room for the angle label; onMeasure adds the same
        // amount to the width.
        mCenterX = ScreenUtil.dpToPx(33.333332f);
        // Hit area of the default icon, which sits mMargin in from the dial origin, widened by
        // HIT_PADDING on every side.
        mHitRect.set(mCenterX + mMargin - HIT_PADDING, mMargin - HIT_PADDING,
                mCenterX + mMargin + mAdjustWidth + HIT_PADDING, mMargin + mAdjustWidth + HIT_PADDING);
        // Arc corner used by touch code: the ring is measured around this point, one radius right
        // of the gutter and one radius down.
        mArcRight = mCenterX + mRadius;
        mArcBottom = mRadius;
    }

    // ================================================================
    // Measurement and Drawing
    // ================================================================

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size: gutter plus radius plus half a handle wide, and radius plus a whole handle
        // high, so the handle can overhang the dial.
        int w = ScreenUtil.dpToPx(33.333332f) + mRadius + mAdjustHalfWidth;
        int h = mRadius + mAdjustHalfWidth * 2;
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // Shifts the origin past the gutter and down half a handle, so a handle at the top end is
        // not cut off.
        int sc = canvas.save();
        canvas.translate(mCenterX, mAdjustHalfWidth);
        mBackground.draw(canvas);
        // Steps the animation before drawing so the handle and label use this frame's angle.
        advanceAnimation();
        drawDefaultIcon(canvas);
        drawAdjustIcon(canvas);
        drawAngleLabel(canvas);
        canvas.restoreToCount(sc);
    }

    private void drawDefaultIcon(GLCanvas canvas) {
        int sc = canvas.save();
        canvas.translate(mMargin, mMargin);
        mDefaultIcon.draw(canvas);
        canvas.restoreToCount(sc);
    }

    private void drawAdjustIcon(GLCanvas canvas) {
        int sc = canvas.save();
        // Places the handle on a circle of radius mRadius: at angle 0 it lands at x = radius +
        // pad, y = pad; at 90 at x = pad, y = radius + pad, then is centered by subtracting half
        // its width.
        int dx = (int) (mRadius * (1 - Math.sin(mCurrentAngle * (Math.PI / 180))) + PADDING_TINY);
        int dy = (int) (mRadius * (1 - Math.cos(mCurrentAngle * (Math.PI / 180))) + PADDING_TINY);
        canvas.translate(dx - mAdjustHalfWidth, dy - mAdjustHalfWidth);
        mAdjustIcon.draw(canvas);
        canvas.restoreToCount(sc);
    }

    private void drawAngleLabel(GLCanvas canvas) {
        int sc = canvas.save();
        int dx = (int) (mRadius * (1 - Math.sin(mCurrentAngle * (Math.PI / 180))) + PADDING_TINY);
        int dy = (int) (mRadius * (1 - Math.cos(mCurrentAngle * (Math.PI / 180))) + PADDING_TINY);
        // The label sits TEXT_MARGIN left of the handle and is centered on the handle's height.
        int textX = dx - mAdjustHalfWidth - mAngleText.getWidth() - TEXT_MARGIN;
        int textY = dy - mAdjustHalfWidth + mAdjustIcon.getIntrinsicHeight() / 2 - mAngleText.getHeight() / 2;
        // keep the label inside the left edge by sliding it up
        if (textX < -mCenterX) {
            // E.g. a label that would start 10 px past the left edge is moved to the edge and
            // raised by 10 px.
            textY -= -mCenterX - textX;
            textX = -mCenterX;
        }
        canvas.translate(textX, textY);
        drawChild(canvas, mAngleText, getDrawingTime());
        canvas.restoreToCount(sc);
    }

    private void updateAngleText() {
        // The label shows 45 minus the dial angle, e.g. dial 15 shows 30; dial 360, the value for
        // a stored 45, shows 45.
        int displayAngle = (mCurrentAngle == 360) ? 45 : 45 - mCurrentAngle;
        mAngleText.setText("\u2220" + String.valueOf(displayAngle) + "\u00b0");
        // Needed because the label's width is read in drawAngleLabel, so new text must be measured
        // again.
        mAngleText.requestLayout();
    }

    // ================================================================
    // Touch Handling
    // ================================================================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The zone is fixed at the down point; a down outside all zones returns false and
                // the gesture is not claimed.
                mDragState = hitTest(x, y);
                if (mDragState != ZONE_NONE) {
                    mTouchDownX = x;
                    mTouchDownY = y;
                    mTouchDownTime = System.currentTimeMillis();
                    mAnimator = null;
                } else {
                    handled = false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // Dragging moves the handle; a touch that began on the default icon is re-tested,
                // so sliding onto the handle turns it into a drag.
                if (mDragState == ZONE_DRAGGABLE) {
                    updateAngleByDrag(x, y);
                } else if (mDragState == ZONE_FIXED) {
                    mDragState = hitTest(x, y);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing on the default icon animates to 45, which the label shows as 0.
                if (mDragState == ZONE_FIXED) {
                    animateToAngle(45, 500);
                } else if (mDragState == ZONE_RING) {
                    long elapsed = System.currentTimeMillis() - mTouchDownTime;
                    // A ring touch counts as a tap only if released within 250 ms and less than
                    // TAP_SLOP from the down point; longer presses do nothing.
                    if (elapsed < 250
                            && GeometryUtils.distance(x, y, mTouchDownX, mTouchDownY) < TAP_SLOP) {
                        animateToTapAngle();
                    }
                }
                mDragState = ZONE_NONE;
                break;
        }
        return handled;
    }

    private int hitTest(float x, float y) {
        int result = ZONE_NONE;
        // The default icon is tested first, then the handle, then the ring, so overlapping areas
        // go to the earlier zone.
        if (mHitRect.contains((int) x, (int) y)) {
            result = ZONE_FIXED;
        } else {
            int iconX = mCenterX + (int) (mRadius * (1 - Math.sin(mCurrentAngle * (Math.PI / 180))) + PADDING_TINY);
            int iconY = (int) (mRadius * (1 - Math.cos(mCurrentAngle * (Math.PI / 180))) + PADDING_TINY);
            // The handle box reaches HIT_PADDING left and up but five times that right and down
            // from the handle.
            if (iconX - mAdjustHalfWidth - HIT_PADDING <= x
                    && iconX + mAdjustHalfWidth + HIT_PADDING * 5 >= x
                    && iconY - mAdjustHalfWidth - HIT_PADDING <= y
                    && iconY + mAdjustHalfWidth + HIT_PADDING * 5 >= y) {
                result = ZONE_DRAGGABLE;
            } else if (x <= mArcRight && y <= mArcBottom
                    && x > mCenterX && y >= 0) {
                float dist = GeometryUtils.distance(x, y, mArcRight, mArcBottom);
                if (dist > mRadius - RING_BAND - HIT_PADDING
                        && dist < mRadius + RING_BAND) {
                    result = ZONE_RING;
                }
            }
        }
        return result;
    }

    private void animateToTapAngle() {
        float dist = GeometryUtils.distance(mTouchDownX, mTouchDownY, mArcRight, mArcBottom);
        float dx = mArcRight - mTouchDownX;
        // Turns the down point into an angle as updateAngleByDrag does, then animates there over
        // 800 ms.
        animateToAngle((int) (Math.asin(dx / dist) / (Math.PI / 180)), 800);
    }

    private void updateAngleByDrag(float x, float y) {
        // Going past DRAG_MARGIN ends the drag for the rest of the gesture; points between the arc
        // and the margin keep the drag but leave the angle as it is.
        if (x > mArcRight + DRAG_MARGIN || y > mArcBottom + DRAG_MARGIN) {
            mDragState = ZONE_NONE;
        } else if (x <= mArcRight && y <= mArcBottom) {
            float dist = GeometryUtils.distance(x, y, mArcRight, mArcBottom);
            float dx = mArcRight - x;
            // asin of horizontal offset over distance from the corner: straight above gives 0,
            // straight left gives 90, and a 3-4-5 point with dx 3 gives about 36. A point exactly
            // on the corner gives 0/0, which casts to 0.
            mCurrentAngle = (int) (Math.asin(dx / dist) / (Math.PI / 180));
            updateAngleText();
        }
    }

    //================================================================
    //Angle Logic
    //================================================================

    public int getAngle() {
        // Inverse of initDefaultAngle: dial 15 gives 30, dial 360 gives 45, dial 300 gives 105.
        return (mCurrentAngle <= 45) ? 45 - mCurrentAngle : 360 - (mCurrentAngle - 45);
    }

    private void initDefaultAngle() {
        int raw = LauncherApplication.getSettingsManager().getIconPrefs().getIconDegree();
        // Maps the stored degree to a dial angle: stored 30 gives 15, stored 45 gives 360.
        mDefaultAngle = (raw < 45) ? 45 - raw : 360 - (raw - 45);
    }

    public void resetAngle(boolean animated) {
        // Animates only when visible; otherwise the angle jumps at once and any running animation
        // is dropped.
        if (isVisible() && animated) {
            animateToAngle(mDefaultAngle, 800);
        } else {
            mAnimator = null;
            mCurrentAngle = mDefaultAngle;
            updateAngleText();
            invalidate();
        }
    }

    private void animateToAngle(int targetAngle, int duration) {
        mAnimator = new InterpolatorValueAnimation(mCurrentAngle);
        mAnimator.setInterpolation(InterpolatorFactory.getInterpolator(5));
        mAnimator.start(targetAngle, duration);
        invalidate();
    }

    private void advanceAnimation() {
        if (mAnimator != null) {
            // While animate returns true, the new value is applied and another frame requested;
            // when it ends, the exact destination is applied and the animator released.
            if (mAnimator.animate()) {
                mCurrentAngle = (int) mAnimator.getValue();
                updateAngleText();
                invalidate();
            } else {
                mCurrentAngle = (int) mAnimator.getDstValue();
                updateAngleText();
                mAnimator = null;
            }
        }
    }

    //================================================================
    //Lifecycle
    //================================================================

    @Override
    public void cleanup() {
        super.cleanup();
        // Frees the three dial drawables after the parent cleanup; the view cannot draw after
        // this.
        if (mBackground != null) {
            mBackground.clear();
            mBackground = null;
        }
        if (mDefaultIcon != null) {
            mDefaultIcon.clear();
            mDefaultIcon = null;
        }
        if (mAdjustIcon != null) {
            mAdjustIcon.clear();
            mAdjustIcon = null;
        }
    }

    public void animateShow() {
        // Pops in by scaling from 0 about its center with a damped interpolator over 400 ms.
        ScaleAnimation anim = new ScaleAnimation(0, 1.0f, 0, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new DampingInterpolator(1, 0.2f));
        anim.setDuration(400);
        startAnimation(anim);
    }

    public void animateHide() {
        ScaleAnimation anim = new ScaleAnimation(1.0f, 0, 1.0f, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Shrinks to 0 about its center with an anticipating interpolator over 400 ms.
        anim.setInterpolator(new AnticipateInterpolator());
        anim.setDuration(400);
        startAnimation(anim);
    }
}
