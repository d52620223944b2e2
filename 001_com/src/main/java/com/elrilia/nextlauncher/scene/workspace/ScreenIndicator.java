/*
 * Draws the workspace screen indicator as a circle model and a dot model whose enabled frames
 * depend on the screen count, rotated about the y axis to mark the current screen. onIndexChanged
 * stores the count and updateDots switches frames once the view is ready, while rotateToScreen and
 * setScrollOffset set the angle. The fades and the flip animation from showIndicator are advanced
 * inside drawModel, which applies the workspace transform and draws nothing for one screen or
 * fewer.
 */
package com.elrilia.nextlauncher.scene.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.indicator.OnIndexChangedListener;
import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimator;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.IndicatorTheme;

public class ScreenIndicator extends AbsMs3dView implements OnIndexChangedListener {
    private Ms3dModel model2;
    private float rotationAngle;
    private int currentScreen;
    private int screenCount;
    /**
     * True while drawModel should apply the flip animation created by showIndicator.
     */
    boolean showing = false;
    private InterpolatorValueAnimation fadeAnimation;
    /**
     * Direction of the running fade; onFadeEnd sets the view GONE only after a fade-out.
     */
    private boolean fadingIn = false;
    private boolean fadeActive = false;
    TabAnimator flipAnimation;

    public ScreenIndicator(Context context) {
        super(context, false);
    }

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadModel() {
        model = new Ms3dModel(this, "indicator_circle.ms3d", false);
        model2 = new Ms3dModel(this, "indicator_dot.ms3d", false);
        applyThemeBitmaps();
    }

    @Override
    protected void onSizeReady() {
        // updateDots does nothing until the view is ready, so a count received earlier is applied
        // here.
        super.onSizeReady();
        updateDots(screenCount);
    }

    public void startInit() {
        if (model != null) {
            applyThemeBitmaps();
        }
    }

    private void applyThemeBitmaps() {
        IndicatorTheme theme = SceneThemeManager.getInstance().sceneController.shareSource.menuStyle;
        Bitmap circleBitmap = theme.getIndicatorCircle().getBitmap();
        model.setBitmap(circleBitmap);
        Bitmap dotBitmap = theme.getIndicatorDot().getBitmap();
        model2.setBitmap(dotBitmap);
    }

    @Override
    public void onIndexChanged(int index) {
        // index is the screen count. A count of 1 skips the frame update, since drawModel draws
        // nothing for a single screen; the angle is still recomputed for the stored screen.
        boolean countChanged = (screenCount != index);
        boolean notSingle = (index != 1);
        if (countChanged && notSingle) {
            updateDots(index);
        }

        screenCount = index;
        rotateToScreen(currentScreen);
    }

    /* update model to render different dots */
    private void updateDots(int index) {
        if (model != null && model2 != null && ready) {
            int starIdx = 0;
            int heightLight = 8;

            // Worked cases: 2 screens enable circle frames 0 to 8, disable none, and keep only dot
            // frame 0. 5 screens disable circle frames 0 to 4, enable 5 to 8 and keep only dot
            // frame 5. 9 or more screens keep only circle frame 8 and dot frame 8.
            if (index == 2) {
                starIdx = 0;
                heightLight = 0;
            } else if (index >= 9) {
                starIdx = 8;
            } else {
                starIdx = index;
                heightLight = index;
            }

            int[] starEnableIndex = rangeArray(starIdx, 1);
            int[] otherDotDisableIndex = concatArrays(rangeArray(0, starIdx), rangeArray(starIdx + 1, 9 - starIdx - 1));
            int[] highlightIndex = rangeArray(heightLight, 9 - heightLight);
            int[] oldHilightIndex = rangeArray(0, heightLight);
            model.setFramesEnabled(oldHilightIndex, false);
            model.setFramesEnabled(highlightIndex, true);
            model2.setFramesEnabled(otherDotDisableIndex, false);
            model2.setFramesEnabled(starEnableIndex, true);
        }
    }

    private int[] rangeArray(int start, int amount) {
        // An empty range is returned as null, never as a zero-length array, and updateDots passes
        // that null on to concatArrays and setFramesEnabled.
        if (amount == 0) {
            return null;
        }

        int[] result = new int[amount];
        for (int i = 0; i < amount; i++) {
            result[i] = start + i;
        }
        return result;
    }

    private int[] concatArrays(int[] array1, int[] array2) {

        // If either array is null the other is returned as is, which may itself be null.
        if (array1 == null) {
            return array2;
        }

        if (array2 == null) {
            return array1;
        }

        int[] result = new int[array1.length + array2.length];
        int i = 0, j = 0;

        while (i < array1.length) {
            result[j++] = array1[i++];
        }
        i = 0;
        while (i < array2.length) {
            result[j++] = array2[i++];
        }

        return result;
    }

    public void rotateToScreen(int screen) {
        currentScreen = screen;
        if (screenCount == 0) {
            return;
        }

        // For example, 5 screens and screen 2 give -2 × 360 / 5 = -144 degrees. With a count of 0
        // the screen is still recorded for the next onIndexChanged.
        rotationAngle = -currentScreen * 360f / screenCount;
        invalidate();
    }

    //change the rotation while scrolling
    public void setScrollOffset(int offset) {
        // One view width of offset turns by one screen step; with 6 screens, an offset of 1.5
        // widths gives -90 degrees.
        rotationAngle = -(float) offset / (float) (getWidth()) * 360f / (float) screenCount;
        postInvalidate();
    }

    public void setCurrentScreen(int screen) {
        currentScreen = screen;
    }

    public void showIndicator(boolean forward) {
        // The slide animation is created once and reused, and each call resets it and sets its
        // direction.
        if (flipAnimation == null) {
            flipAnimation = CylinderParams
                    .createSlideAnimation(LauncherApplication.getScreenWidth() / 1.2F, 0, 180);
            flipAnimation.setListener(new IndicatorAnimationListener(this));
        }
        showing = true;
        flipAnimation.reset();
        flipAnimation.setForward(forward);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hideIndicator() {
        showing = false;
        // Drops the flip animation so the next showIndicator builds a new one, and leaves the view
        // visible.
        flipAnimation = null;
        setVisibility(VISIBLE);
        clearAnimation();
        invalidate();
    }

    public void fadeOut(long duration, long startDelay) {
        ensureFadeAnimation();
        fadingIn = false;
        fadeActive = true;

        // Alpha runs from 255 to 0 after startDelay. The view stays visible until drawModel sees
        // the animation finish and onFadeEnd sets it GONE.
        fadeAnimation.setStartOffset(startDelay);
        fadeAnimation.start(255, 0, duration);
        invalidate();
    }

    public void fadeIn(long duration, long startDelay) {
        ensureFadeAnimation();
        fadingIn = true;
        fadeActive = true;

        setVisibility(VISIBLE);
        fadeAnimation.setStartOffset(startDelay);
        fadeAnimation.start(0, 255, duration);

        invalidate();
    }

    private void ensureFadeAnimation() {
        if (fadeAnimation == null) {
            fadeAnimation = new InterpolatorValueAnimation(0);
            // Fill-after keeps the final value once the animation ends, so drawModel keeps reading
            // 0 or 255.
            fadeAnimation.setFillAfter(true);
        }
    }

    private void onFadeEnd() {
        fadeActive = false;
        if (!fadingIn) {
            if (getAnimation() != null) {
                clearAnimation();
            }
            setVisibility(GONE);
        }
    }

    @Override
    protected void drawModel(GLCanvas canvas) {
        if (screenCount <= 1 || model == null || model2 == null || !ready) {
            return;
        }

        int mark = clipToWorkspace(canvas);

        // The fade advances once per drawn frame: while it runs the view invalidates itself, and
        // on the frame it ends onFadeEnd runs before the final alpha is applied.
        if (fadeActive) {
            if (fadeAnimation.animate()) {
                invalidate();
            } else {
                onFadeEnd();
            }

            int alpha = (int) fadeAnimation.getValue();
            canvas.multiplyAlpha(alpha);
        }

        canvas.concat(CylinderParams.getViewMatrix(), 0);

        // The cell scale is undone around applyAnimation and then reapplied, so the flip transform
        // acts in unscaled units inside the view matrix.
        if (showing && flipAnimation != null) {
            float scale = CylinderParams.cellScale;
            float inverseScale = 1 / scale;
            canvas.scale(inverseScale, inverseScale, inverseScale);
            flipAnimation.applyAnimation(canvas, this);
            canvas.scale(scale, scale, scale);
        }

        canvas.rotateAxisAngle(rotationAngle, 0, 1, 0);

        model.draw(canvas);
        model2.draw(canvas);

        // Restores only when clipToWorkspace saved the canvas.
        if (mark != -1) {
            canvas.restoreToCount(mark);
        }
    }

    // returns the saved canvas state, or -1 when nothing was saved
    private int clipToWorkspace(GLCanvas canvas) {
        int mark = -1;

        LauncherScreen launcher = LauncherApplication.getLauncherScreen();
        if (launcher != null && launcher.getWorkspace() != null) {
            mark = canvas.save();
            launcher.getWorkspace().applyIndicatorTransform(canvas, mWidth / 2, mHeight, CylinderParams.computeOffset());
        }
        return mark;
    }

}
