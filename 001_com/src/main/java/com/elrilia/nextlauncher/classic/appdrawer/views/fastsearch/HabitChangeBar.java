/*
 * Draws one button in a SearchGroupView strip for the left- or right-hand setting. initViews loads
 * the stored setting into the static isLeftHanded, which FastSearchView.onLayout also reads to
 * place the guide strip. Layout centres the button in a keyWidth-wide column on the matching side,
 * and animateSwitch slides it between the two sides. The button is drawn only in the pass where
 * showKeyView is true.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.widget.GLImageButton;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.PreferenceUtil;

/**
 * 左右手习惯
 */
public class HabitChangeBar extends SearchGroupView {

    /** 是否设置左手习惯 */
    public static boolean isLeftHanded = true;

    private GLImageButton habitButton;
    private int buttonSize;

    /**
     * maxAlpha caps the button's alpha, and the bar animations reset savedAlpha to it before they
     * start.
     */
    int maxAlpha = 255;
    int savedAlpha = maxAlpha;

    public HabitChangeBar(Context context) {
        super(context);
    }

    public HabitChangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HabitChangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        PreferenceUtil preference = PreferenceUtil.getInstance();
        // PreferenceUtil is initialised with the application context each time, just before the
        // value is read.
        preference.init(LauncherApplication.getInstance().getApplicationContext(), 0, "com.elrilia.nextlauncher.custom_setting");
        isLeftHanded = preference.getBoolean("key_fast_search_ishibit_left", true);

        // The button is a square whose side is the key height.
        buttonSize = SearchKeyView.measureKeyHeight(getContext());

        habitButton = new GLImageButton(getContext());
        habitButton.setBackgroundResource(R.drawable.next_fast_search_habit_change_selector);
        habitButton.setId(2457);

        addView(habitButton);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isLeftHanded) {
            // Centres the button in the first keyWidth column. For example, keyWidth 120 and
            // buttonSize 80 give left 20; right-handed in a 1000 px bar gives 1000 - 20 - 80 =
            // 900.
            int buttonLeft = (keyWidth - buttonSize) / 2;
            habitButton.layout(buttonLeft, 0, buttonLeft + buttonSize, buttonSize);
        } else {
            int buttonLeft = r - l - (keyWidth - buttonSize) / 2 - buttonSize;
            habitButton.layout(buttonLeft, 0, buttonLeft + buttonSize, buttonSize);
        }
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        if (showKeyView) {
            int savedAlpha = canvas.getAlpha();
            canvas.save();
            // 重设透明度
            float alphaRation = (float) savedAlpha / 255;
            canvas.setAlpha((int) (maxAlpha * alphaRation));
            drawChild(canvas, habitButton, getDrawingTime());
            canvas.setAlpha(savedAlpha);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);

        setMeasuredDimension(width, height);
        // The button is measured as a square of buttonSize whatever the spec is.
        habitButton.measure(buttonSize, buttonSize);
    }

    @Override
    public void setItemsActive(boolean active) {
    }

    @Override
    public void scrollKeyView(int direction) {

    }

    @Override
    public void resetKeyView() {
        animateItemsIn();
    }

    @Override
    public void releaseKey() {

    }

    @Override
    public void dragKey(int direction, int alpha) {

    }

    @Override
    public void slideKeyOut(int direction) {
        animateKeyIn();
    }

    @Override
    public void animateSwitch(boolean in) {
        // in true moves the button to the left slot; false moves it to the right slot.
        if (!in) {
            animateKeyOut();
        } else {
            animateItemsOut();
        }
    }

    /**
     * 动画展示
     */
    private void animateItemsOut() {

        // The translation ends with the button's left edge at buttonLeft, starting from the right
        // slot. For example, a 1000 px bar, buttonLeft 20 and width 80 give dx = 40 + 80 - 1000 =
        // -880, moving it from 900 to 20. setFillAfter keeps it there.
        int buttonLeft = (keyWidth - buttonSize) / 2;
        // 平移动画
        TranslateAnimation translateAnim =
            new TranslateAnimation(0, buttonLeft * 2 + habitButton.getWidth() - getWidth(), 0, 0);
        translateAnim.setFillAfter(true);
        translateAnim.setInterpolator(new DecelerateInterpolator(2.0f));
        translateAnim.setDuration(300);
        habitButton.startAnimation(translateAnim);
    }

    /**
     * 动画隐藏
     */
    private void animateKeyOut() {

        // This mirrors animateItemsOut: with the same numbers dx is +880, moving the button from
        // 20 to 900.
        int buttonLeft = (keyWidth - buttonSize) / 2;
        // 平移动画
        TranslateAnimation translateAnim =
            new TranslateAnimation(0, getWidth() - (buttonLeft * 2 + habitButton.getWidth()), 0, 0);
        translateAnim.setFillAfter(true);
        translateAnim.setInterpolator(new DecelerateInterpolator(2.0f));
        translateAnim.setDuration(300);
        habitButton.startAnimation(translateAnim);
    }

    @Override
    public void clearAnimations() {
        habitButton.clearAnimation();
    }

    public void animateItemsIn() {
        // Both bar animations last 150 ms and start from full alpha.
        savedAlpha = maxAlpha;
        ShowBarAnimation animation = new ShowBarAnimation(this);
        animation.setDuration(150);
        startAnimation(animation);
    }

    public void animateKeyIn() {
        savedAlpha = maxAlpha;
        HideBarAnimation animation = new HideBarAnimation(this);
        animation.setDuration(150);
        startAnimation(animation);
    }
}
