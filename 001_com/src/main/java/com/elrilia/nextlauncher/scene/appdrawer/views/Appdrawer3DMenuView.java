/*
 * Slide-up menu of the app drawer, with six image buttons whose tags match their array slots 0 to
 * 5. A tap is dropped while the menu is locked. While the screen is locked it gives haptic
 * feedback and a toast instead. Otherwise the tag is handed to AppDrawerMenuController, which also
 * receives the listener and target id. The sort button's image follows the current sort type and
 * is refreshed after each sort tap.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.scene.appdrawer.menu.AppDrawerMenuController;
import com.elrilia.nextlauncher.scene.appdrawer.menu.AppDrawerMenuListener;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.AppDrawerTheme;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.util.ToastHelper;

public class Appdrawer3DMenuView extends GLFrameLayout
        implements
            GLView.OnClickListener {

    private AppDrawerMenuController controller;

    /**
     * Slot i holds the button whose tag is i, so the tag read in onClick indexes straight into the
     * controller's menu actions.
     */
    private GLImageView[] buttons = new GLImageView[6];

    private GLImageView bottomView;

    private long lastTouchTime;

    private boolean locked = false;

    private AppDrawerSettings settings;

    private boolean sortTipShown = false;

    public Appdrawer3DMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppDrawerLog.debug(getClass(), "new", "context, attrs");
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Stored locally and forwarded to the controller as its target id. If the controller does not
     * exist yet, only the local copy is kept.
     */
    public void setLastTouchTime(long lastTouchTime) {
        this.lastTouchTime = lastTouchTime;
        if (controller != null) {
            controller.setTargetId(this.lastTouchTime);
        }
    }

    /**
     * The listener goes only to the controller, which is created in onFinishInflate. A call made
     * earlier is lost.
     */
    public void setMenuListener(AppDrawerMenuListener l) {
        if (controller != null) {
            controller.setListener(l);
        }
    }

    @Override
    protected void onFinishInflate() {
        AppDrawerLog.debug(getClass(), "onFinishInflate", null);
        buttons[0] = (GLImageView) findViewById(R.id.scene_appdrawer_menu_sort);
        buttons[0].setTag(0);
        buttons[0].setOnClickListener(this);
        buttons[1] = (GLImageView) findViewById(R.id.scene_appdrawer_menu_search);
        buttons[1].setTag(1);
        buttons[1].setOnClickListener(this);
        buttons[2] = (GLImageView) findViewById(R.id.scene_appdrawer_menu_setting);
        buttons[2].setTag(2);
        buttons[2].setOnClickListener(this);
        buttons[3] = (GLImageView) findViewById(R.id.scene_appdrawer_menu_hide_apps);
        buttons[3].setTag(3);
        buttons[3].setOnClickListener(this);
        buttons[4] = (GLImageView) findViewById(R.id.scene_appdrawer_menu_new_folder);
        buttons[4].setTag(4);
        buttons[4].setOnClickListener(this);
        buttons[5] = (GLImageView) findViewById(R.id.scene_appdrawer_menu_auto_folder);
        buttons[5].setTag(5);
        buttons[5].setOnClickListener(this);
        bottomView = (GLImageView) findViewById(R.id.scene_appdrawer_menu_bottom);

        // The controller is created only after every button is in place, and the theme is applied
        // after the settings are read, because the sort image depends on them.
        controller = new AppDrawerMenuController(getContext(), this);
        settings = LauncherApplication.getSettingsManager().getAppDrawerSettings();
        applyTheme();
    }

    @Override
    public void clearAnimation() {
        AppDrawerLog.info(getClass(), "clearAnimation", null);
        super.clearAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(GLView view) {
        AppDrawerLog.debug(getClass(), "onClick", null);
        if (locked) {
            return;
        }

        // A locked screen turns the tap into a long-press haptic and a toast, forced even when the
        // view has haptics disabled. The controller is never reached.
        if (LauncherApplication.getSettingsManager().getScreenSettings().isScreenLocked()) {

            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            ToastHelper.show(R.string.screen_locked);
            return;
        }
        int id = (Integer) view.getTag();
        controller.disposeMenuClick(id);

        // After the controller handles a sort tap, the sort button is re-themed from the stored
        // sort type. The tip toast appears once per instance, unless setSortTipShown clears the
        // flag.
        if (id == 0) {

            applyCurrentTheme();

            if (!sortTipShown) {
                ToastHelper.show(R.string.tips_sort_type_changed);
                sortTipShown = true;
            }
        }
    }

    public void setSortTipShown(boolean sortTipShown) {
        this.sortTipShown = sortTipShown;
    }
    
    private void applyCurrentTheme() {
        AppDrawerTheme theme = SceneThemeManager.getInstance().sceneController.drawerSource;
        applySortButtonTheme(theme);
    }

    public void resetButtonState() {
        AppDrawerLog.info(getClass(), "resetButtonInfo", null);
        for (int i = 0; i < 6; i++) {
            buttons[i].setPressed(false);
        }
    }
    
    /**
     * Sort button image from the current sort type, kept in the selected state.
     */
    private void applySortButtonTheme(AppDrawerTheme theme){
        ImageThemeItem item = findSortTheme(theme, settings.getSortType());
        buttons[0].setBackgroundDrawable(item.getDrawable());
        buttons[0].setSelected(true);
    }
    
    private ImageThemeItem findSortTheme(AppDrawerTheme theme,
            int sortType) {
        ImageThemeItem item = null;
        // Sort type 1 maps to by letter, 2 to time far and 3 to time near. Any other value returns
        // null.
        switch (sortType) {
            case 1 :
                item = theme.getImage("app_by_letter");
                break;
            case 2 :
                item = theme.getImage("app_by_timefar");
                break;
            case 3 :
                item = theme.getImage("app_by_timenear");
                break;
        }
        return item;
    }

    /**
     * Reads the current scene theme rather than taking one as a parameter. It themes the sort
     * button first, then sets fixed images on buttons 1 to 5 and the bottom view.
     */
    public void applyTheme() {
        AppDrawerLog.debug(getClass(), "onThemeSwitch", null);
        AppDrawerTheme theme = SceneThemeManager.getInstance().sceneController.drawerSource;
        applySortButtonTheme(theme);
        ImageThemeItem item = theme.getImage("app_search");
        buttons[1].setBackgroundDrawable(item
                .getDrawable());
        item = theme.getImage("appdrawer_setting");
        buttons[2].setBackgroundDrawable(item
                .getDrawable());
        item = theme.getImage("app_hide_icon");
        buttons[3].setBackgroundDrawable(item
                .getDrawable());
        item = theme.getImage("app_new_folder");
        buttons[4].setBackgroundDrawable(item
                .getDrawable());
        item = theme.getImage("app_auto_folder");
        buttons[5]
                .setBackgroundDrawable(item.getDrawable());
        item = theme.getImage("app_menu_bottom");
        bottomView.setBackgroundDrawable(item.getDrawable());
    }
}
