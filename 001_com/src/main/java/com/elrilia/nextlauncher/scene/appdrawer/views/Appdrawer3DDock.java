/*
 * Bottom dock of the 3D app drawer, holding the content-switch, workspace and more-options
 * buttons, two page indicators and the slide-up menu. Button taps, menu picks and touches while
 * the menu is open become integer codes passed to an IndexListener. appsMode decides which of the
 * two indicators the indicator methods drive. menuOpen, closing, paused and locked gate input, and
 * showMenu and closeMenu animate the top strip and the menu together. The fields are filled in
 * onFinishInflate, so other methods must not run before inflation completes.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.indicator.SliderIndicator;
import com.elrilia.nextlauncher.scene.appdrawer.menu.AppDrawerMenuListener;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.AppDrawerTheme;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.value.ImageThemeItem;

/**
 * APK 管理器的Dock部分，包含主次按钮、索引线以及menu
 */
public class Appdrawer3DDock extends GLLinearLayout implements
        GLView.OnClickListener, AppDrawerMenuListener {

    /**
     * 每次应用主题后都需重新设定Drawable
     */
    private GLImageView switchContentView, showWorkspaceView,
            showMoreOptionsView;

    private GLFrameLayout dockPanel, indicatorLayout, dockPanelBgLayout;
    GLImageView dockPanelTopView;

    private RectF iconBounds;

    /**
     * True while apps content is shown. It picks the apps indicator over the widgets indicator and
     * sets the switch button's selected state.
     */
    private boolean appsMode;
    /**
     * Set by showMenu and cleared by closeMenu or by a hiding slideDock. While true, any touch on
     * the dock closes the menu.
     */
    private boolean menuOpen;
    Appdrawer3DMenuView menuView;
    /**
     * 菜单列表正常状态下的Y坐标
     */
    private float menuOffset;

    private IndexListener dockListener;

    /**
     * Ratio of the apps indicator width to the dock width. It maps content scroll pixels onto
     * indicator pixels.
     */
    float indicatorScale;

    /**
     * 用于切换AppDrawer显示类型使用
     */
    boolean paused;

    protected SliderIndicator appsIndicator = null;
    protected SliderIndicator widgetsIndicator = null;

    private boolean showing;

    /**
     * Set once slideDock starts hiding the dock. Clicks are ignored while it is true, and the menu
     * is locked with the same value.
     */
    boolean closing;

    private float density;

    private boolean locked = false;

    public Appdrawer3DDock(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppDrawerLog.debug(getClass(), "new", "context, attrs");
    }

    public void setDockListener(IndexListener l) {
        dockListener = l;
    }

    /**
     * Only updates the flag and the switch button. No listener is notified, unlike a tap on the
     * switch button.
     */
    public void setAppsMode(boolean appsMode) {
        this.appsMode = appsMode;
        if (appsMode) {
            switchContentView.setSelected(true);
        } else {
            switchContentView.setSelected(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        AppDrawerLog.debug(getClass(), "onFinishInflate", null);
        dockPanel = (GLFrameLayout) findViewById(R.id.scene_cylinder_appdrawer_dock_panel);
        indicatorLayout = (GLFrameLayout) findViewById(R.id.scene_cylinder_appdrawer_indicator_layout);
        dockPanelBgLayout = (GLFrameLayout) findViewById(R.id.scene_cylinder_appdrawer_dock_panel_bg_layout);
        switchContentView = (GLImageView) findViewById(R.id.toSwitchContent);
        showWorkspaceView = (GLImageView) findViewById(R.id.toShowWorkspace);
        showMoreOptionsView = (GLImageView) findViewById(R.id.toShowMoreOptions);
        switchContentView.setOnClickListener(this);
        showWorkspaceView.setOnClickListener(this);
        showMoreOptionsView.setOnClickListener(this);
        dockPanelTopView = (GLImageView) findViewById(R.id.scene_cylinder_appdrawer_dock_panel_top_view);
        menuView = (Appdrawer3DMenuView) findViewById(R.id.scene_appdrawer_menu);
        menuView.setMenuListener(this);

        // The menu rests 7 dp below its natural top, so at density 2 menuOffset is 14 px.
        menuOffset = 7 * getResources().getDisplayMetrics().density;

        // Both indicators start at scale 1. Which one is visible is decided later by
        // setContentMode.
        appsIndicator = (SliderIndicator) findViewById(R.id.appdrawer_dock_apps_indicator);
        appsIndicator.setIndicatorScale(1.0f);
        widgetsIndicator = (SliderIndicator) findViewById(R.id.appdrawer_dock_widgets_indicator);
        widgetsIndicator.setIndicatorScale(1.0f);
        density = getResources().getDisplayMetrics().density;
        // Themes are applied only after every view has been found, because applyTheme writes into
        // all of them.
        applyDefaultTheme();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The icon bounds are measured on the first layout only and never refreshed afterwards.
        if (iconBounds == null) {
            int[] pos = new int[2];
            showWorkspaceView.getLocationInWindow(pos);
            Rect rect = showWorkspaceView.getDrawable().getBounds();
            int w = (rect.right - rect.left);
            int h = (rect.bottom - rect.top);
            // Centres the drawable inside the workspace button. For a 100 px wide view with a 60
            // px drawable at window x 300, x = 300 + 20 = 320.
            float x = pos[0] + (showWorkspaceView.getWidth() - w) * 0.5f;
            float y = pos[1] + (showWorkspaceView.getHeight() - h) * 0.5f;
            // The rectangle is four icon-widths wide, centred on the icon. With w = 60 and x = 320
            // it spans 200 to 440.
            iconBounds = new RectF(x - w * 2, y, x + w * 2, y + h);
        }
        // Recomputed on every layout. For example, a 360 px indicator in a 720 px dock gives 0.5.
        indicatorScale = (float) appsIndicator.getWidth() / getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An open menu takes the whole touch. It is closed, index 0 is reported, and the event is
        // consumed, so the touch never reaches the buttons.
        if (menuOpen) {
            closeMenu();
            dockListener.onIndexChanged(0);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onClick(GLView view) {
        AppDrawerLog.debug(getClass(), "onClick", null);
        // Taps are dropped while the dock is locked, paused by setContentMode, or sliding away.
        if (locked || paused || closing)
            return;
        if (view == switchContentView) {
            // The switch button toggles the mode. It reports 0 when entering apps mode and 1 when
            // leaving it, and only the leaving direction sends a stats report.
            appsMode = !appsMode;
            if (appsMode) {
                switchContentView.setSelected(true);
                if (dockListener != null) {
                    dockListener.onIndexChanged(0);
                }
            } else {
                StatsReporter.report(LauncherApplication.getInstance()
                        .getApplicationContext(), "man_027", null);

                switchContentView.setSelected(false);
                if (dockListener != null) {
                    dockListener.onIndexChanged(1);
                }
            }
        } else if (view == showWorkspaceView) {
            if (dockListener != null) {
                // The workspace button reports 2 and the more-options button reports 3, each only
                // if a listener is set.
                dockListener.onIndexChanged(2);
            }
        } else if (view == showMoreOptionsView) {
            if (dockListener != null) {
                dockListener.onIndexChanged(3);
            }
        }
    }

    @Override
    public void onMenuFinished() {
        closeMenu();
    }

    @Override
    public void onMenuClick(int index) {
        // Only menu entry 1 is forwarded, as code 4. Every other entry is left to the menu
        // controller.
        if (1 == index) {
            AppDrawerLog.debug(getClass(), "onMenuClick", null);
            if (dockListener != null) {
                dockListener.onIndexChanged(4);
            }
        }
    }

    public void setLastTouchTime(long lastTouchTime) {
        menuView.setLastTouchTime(lastTouchTime);
    }

    /**
     * Showing slides the dock up from one measured height below into place. Hiding clears
     * menuOpen, sets closing, locks the menu and slides the dock down. fillAfter keeps the dock at
     * the end position.
     */
    public void slideDock(boolean show, long duration) {
        showing = show;
        TranslateAnimation anim = null;
        if (showing) {
            anim = new TranslateAnimation(0, 0, getMeasuredHeight(), 0);
        } else {
            menuOpen = false;
            closing = true;
            menuView.setLocked(closing);
            anim = new TranslateAnimation(0, 0, 0, getMeasuredHeight());
            anim.setAnimationListener(new DockAnimationListener(this));
        }
        anim.setDuration(duration);
        anim.setFillAfter(true);
        startAnimation(anim);
    }

    /**
     * 显示menu菜单
     */
    public void showMenu() {
        AppDrawerLog.debug(getClass(), "showMenu", null);
        // Nothing happens while the menu is already visible, so repeated calls do not restart the
        // animation.
        if (menuView.isVisible())
            return;

        menuOpen = true;
        float height = menuView.getHeight();

        // The top strip moves up by the menu height and stays there, since fillAfter is true.
        TranslateAnimation topAnim = new TranslateAnimation(0, 0, 0, -height);
        topAnim.setDuration(200);
        topAnim.setFillAfter(true);
        dockPanelTopView.clearAnimation();
        dockPanelTopView.startAnimation(topAnim);

        // The menu rises from height + menuOffset to menuOffset while fading from 0 to 1, over 200
        // ms, in step with the top strip. The listener is attached to the translate part after the
        // set has started.
        TranslateAnimation y = new TranslateAnimation(0, 0, height
                + menuOffset, menuOffset);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(y);
        animSet.addAnimation(alpha);
        animSet.setDuration(200);
        animSet.setFillAfter(true);
        menuView.clearAnimation();

        menuView.setHasPixelOverlayed(false);
        menuView.startAnimation(animSet);
        y.setAnimationListener(new MenuShowAnimationListener(this));
    }

    /**
     * 关闭menu菜单
     */
    public void closeMenu() {
        AppDrawerLog.debug(getClass(), "closeMenu", null);
        // Mirrors showMenu. It does nothing if the menu is not visible.
        if (!menuView.isVisible())
            return;
        menuOpen = false;
        float height = menuView.getHeight();
        TranslateAnimation topAnimOut = new TranslateAnimation(0, 0, -height, 0);
        topAnimOut.setDuration(200);
        // fillAfter is false, so when the 200 ms animation ends the top strip drops back to its
        // laid-out position.
        topAnimOut.setFillAfter(false);
        dockPanelTopView.clearAnimation();
        dockPanelTopView.startAnimation(topAnimOut);

        // The menu sinks from menuOffset to height + menuOffset while fading from 1 to 0.
        // fillAfter is turned off on the translate part only, and the set's own setting is left
        // unchanged.
        TranslateAnimation y = new TranslateAnimation(0, 0, menuOffset,
                height + menuOffset);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(y);
        animSet.addAnimation(alpha);
        animSet.setDuration(200);
        y.setFillAfter(false);
        menuView.setHasPixelOverlayed(false);
        menuView.startAnimation(animSet);
        y.setAnimationListener(new MenuCloseAnimationListener(this));
    }

    public RectF getIconBounds() {
        return iconBounds;
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * This method and the indicator methods after it act only on the indicator matching appsMode.
     */
    public void hideIndicator() {
        if (appsMode) {
            if (appsIndicator != null) {
                appsIndicator.hideIndicator();
            }
        } else {
            if (widgetsIndicator != null) {
                widgetsIndicator.hideIndicator();
            }
        }
    }

    public void showIndicator() {
        if (appsMode) {
            if (appsIndicator != null) {
                appsIndicator.showIndicator();
            }
        } else {
            if (widgetsIndicator != null) {
                widgetsIndicator.showIndicator();
            }
        }
    }

    public void setIndicatorCurrent(int index) {
        if (appsMode) {
            if (appsIndicator != null) {
                appsIndicator.setCurrent(index);
            }
        } else {
            if (widgetsIndicator != null) {
                widgetsIndicator.setCurrent(index);
            }
        }
    }

    public void setIndicatorOffset(int offset) {
        if (appsMode) {
            if (appsIndicator != null) {
                appsIndicator.setOffset(offset);
            }
        } else {
            if (widgetsIndicator != null) {
                widgetsIndicator.setOffset(offset);
            }
        }
    }

    public void setIndicatorScreenTotal(int total) {
        if (appsMode) {
            if (appsIndicator != null) {
                AppDrawerLog.debug(getClass(), "setIndicatorScreenTotal",
                        "Set mAppsIndicatorContainer");
                appsIndicator.setScreenTotal(total);
            }
        } else {
            if (widgetsIndicator != null) {
                AppDrawerLog.debug(getClass(), "setIndicatorScreenTotal",
                        "Set mWidgetsIndicatorContainer");
                widgetsIndicator.setScreenTotal(total);
            }
        }
    }

    public void scrollIndicator(int scrollX) {
        // Scroll positions are scaled by indicatorScale. With a scale of 0.5, scrollX 1440 becomes
        // 720.
        int x = (int) (indicatorScale * scrollX);
        if (appsMode) {
            if (appsIndicator != null) {
                appsIndicator.setScroll(x);
            }
        } else {
            if (widgetsIndicator != null) {
                widgetsIndicator.setScroll(x);
            }
        }
    }

    public void scrollIndicatorRange(int offset, int cycleOffset) {
        // Both ends of the range are scaled by the same ratio as scrollIndicator.
        int x1 = (int) (indicatorScale * offset);
        int x2 = (int) (indicatorScale * cycleOffset);
        if (appsMode) {
            if (appsIndicator != null) {
                appsIndicator.setScrollRange(x1, x2);
            }
        } else {
            if (widgetsIndicator != null) {
                widgetsIndicator.setScrollRange(x1, x2);
            }
        }
    }

    /**
     * Unlike setIndicatorScreenTotal, this always targets the apps indicator, whatever the mode.
     */
    public void setAppsIndicatorTotal(int total) {
        if (appsIndicator != null) {
            appsIndicator.setScreenTotal(total);
        }
    }

    public void setAppsIndicatorCurrent(int current) {
        if (appsIndicator != null) {
            appsIndicator.setCurrent(current);
        }
    }

    /**
     * 当点击Workspace时候显示选中状态
     */
    public void selectWorkspaceButton() {
        // Skipped while more options is selected, so the two buttons are never selected at the
        // same time through this path.
        if (!showMoreOptionsView.isSelected()) {
            showWorkspaceView.setPressed(false);
            showWorkspaceView.setSelected(true);
        }
    }

    /**
     * 当按下Workspace时显示按下状态
     */
    public void pressWorkspaceButton() {
        // The workspace button shows pressed rather than selected, unless more options is being
        // pressed.
        if (!showMoreOptionsView.isPressed()) {
            showWorkspaceView.setPressed(true);
            showWorkspaceView.setSelected(false);
        }
    }

    /**
     * 当释放Workspace时显示未选中状态
     */
    public void releaseWorkspaceButton() {
        // Returns early when the button is already neither pressed nor selected.
        if (!showWorkspaceView.isPressed() && !showWorkspaceView.isSelected())
            return;
        showWorkspaceView.setPressed(false);
        showWorkspaceView.setSelected(false);
    }

    public int getDockHeight() {
        // At density 1 on a large screen the reported height is doubled, so a 60 px panel reports
        // 120. Everywhere else it matches getDockPanelHeight.
        if (density == 1.0f && ScreenUtil.isLargeScreen) {
            return (int) (dockPanel.getMeasuredHeight() * 2f);
        }
        return dockPanel.getMeasuredHeight();
    }
    
    public int getDockPanelHeight(){
        return dockPanel.getMeasuredHeight();
    }

    /**
     * Stores paused, which blocks clicks. Only the indicator for the chosen content is shown, and
     * the other is GONE. With a single screen the active indicator is INVISIBLE, so it keeps its
     * space in the layout.
     */
    public void setContentMode(boolean paused, boolean appContent) {
        this.paused = paused;
        if (appContent) {
            showMoreOptionsView.setEnabled(true);
            showMoreOptionsView.setClickable(true);
            if (appsIndicator.getScreenTotal() == 1) {
                appsIndicator.setVisibility(View.INVISIBLE);
            } else {
                appsIndicator.setVisibility(View.VISIBLE);
            }
            widgetsIndicator.setVisibility(View.GONE);
        } else {
            // Widget content disables more options and closes an open menu.
            showMoreOptionsView.setEnabled(false);
            showMoreOptionsView.setClickable(false);
            appsIndicator.setVisibility(View.GONE);
            if (widgetsIndicator.getScreenTotal() == 1) {
                widgetsIndicator.setVisibility(View.INVISIBLE);
            } else {
                widgetsIndicator.setVisibility(View.VISIBLE);
            }

            if (menuOpen) {
                closeMenu();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 开始隐藏动画
     */
    public void hideDock() {
        AppDrawerLog.debug(getClass(), "startHideAnimation", null);
        // Both methods start a 500 ms slide built by createSlideAnimation.
        startAnimation(createSlideAnimation(false));
    }

    /**
     * 开始显示动画
     */
    public void showDock() {
        AppDrawerLog.debug(getClass(), "startShowAnimation", null);
        startAnimation(createSlideAnimation(true));
    }

    private AnimationSet createSlideAnimation(boolean show) {
        AnimationSet animationSet;
        // The distance is the current height, so the dock travels exactly its own height. Hiding
        // keeps alpha at 1, so the dock slides without fading. fillAfter holds the final position,
        // and the listener is told which direction ran.
        final int d = getHeight();
        animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet
                .setAnimationListener(new DockVisibilityAnimationListener(this,
                        show));
        if (show) {
            animationSet.addAnimation(new TranslateAnimation(0, 0, d, 0));
            animationSet.addAnimation(new AlphaAnimation(0, 1));
        } else {
            animationSet.addAnimation(new TranslateAnimation(0, 0, 0, d));
            animationSet.addAnimation(new AlphaAnimation(1, 1));
        }
        animationSet.setDuration(500);
        return animationSet;
    }

    public void resetPressedState() {
        // Clears the pressed state of both buttons and of every menu button. The switch button's
        // selected state is kept.
        showWorkspaceView.setPressed(false);
        showMoreOptionsView.setPressed(false);
        menuView.resetButtonState();
    }

    private void applyDefaultTheme() {
        AppDrawerTheme theme = SceneThemeManager.getInstance().sceneController.drawerSource;
        applyTheme(theme);
    }

    /**
     * Loads each themed drawable by key into its view. Both indicators share one drawable. The
     * menu then themes its own buttons by reading the scene theme itself, not the theme passed in
     * here.
     */
    public void applyTheme(AppDrawerTheme theme) {
        AppDrawerLog.debug(getClass(), "onThemeSwitch", null);
        ImageThemeItem item = theme
                .getImage("showMenu");
        showMoreOptionsView.setImageDrawable(item.getDrawable());
        item = theme
                .getImage("showWorkspace");
        showWorkspaceView.setImageDrawable(item.getDrawable());
        item = theme
                .getImage("switchContent");
        switchContentView.setImageDrawable(item.getDrawable());
        item = theme
                .getImage("scene_cylinder_appdrawer_indicator_bg");
        indicatorLayout.setBackgroundDrawable(item.getDrawable());
        item = theme
                .getImage("scene_cylinder_appdrawer_indicator");
        appsIndicator.setImages(item.getDrawable(), null);
        widgetsIndicator.setImages(item.getDrawable(), null);
        item = theme
                .getImage("scene_cylinder_appdrawer_dock_panel_bg");
        dockPanelBgLayout.setBackgroundDrawable(item.getDrawable());
        item = theme
                .getImage("scene_cylinder_appdrawer_dock_panel_top");
        dockPanelTopView.setBackgroundDrawable(item.getDrawable());
        item = theme
                .getImage("scene_cylinder_appdrawer_menu_bg");
        menuView.setBackgroundDrawable(item.getDrawable());

        menuView.applyTheme();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public float getDensity() {
        // A zero density means onFinishInflate has not stored it yet, so it is read from the
        // display metrics on demand.
        if (density == 0) {
            density = getResources().getDisplayMetrics().density;
        }
        return density;
    }
}
