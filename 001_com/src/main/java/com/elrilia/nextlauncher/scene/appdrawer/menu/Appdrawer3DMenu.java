/*
 * Shows a 3D app-drawer menu whose four image buttons each carry an integer action code in their
 * tag. A click passes that code to a MenuController, refreshes which sort button is selected from
 * the app-drawer settings, and hides the menu. onFinishInflate wires the buttons, creates the
 * controller and reads the settings, so setLastTime and setMenuListener only reach the controller
 * once inflation has finished. While locked, clicks do nothing.
 */
package com.elrilia.nextlauncher.scene.appdrawer.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;

/**
 * <br>类描述:3D应用程序菜单排序方式.
 * <br>功能详细描述:包含:时间升序,时间降序,字母排序,新建文件夹
 */
public class Appdrawer3DMenu extends GLFrameLayout implements GLView.OnClickListener {
    private GLImageView letterSortButton;
    private GLImageView timeAscButton;
    private GLImageView timeDescButton;
    private GLImageView newFolderButton;
    /**
     * When true, onClick ignores every button press, including new folder.
     */
    private boolean locked;
    private long lastTime;
    private MenuController controller;
    private AppDrawerSettings prefs;

    public Appdrawer3DMenu(Context context) {
        super(context);
    }

    public Appdrawer3DMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * lastTime is always stored, but it is forwarded only when the controller exists; a value set
     * before inflation is not passed on later by onFinishInflate.
     */
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
        if (controller != null) {
            controller.setLastTime(this.lastTime);
        }
    }

    /**
     * The listener is kept only by the controller, so a call made before onFinishInflate drops it.
     */
    public void setMenuListener(MenuDismissListener listener) {
        if (controller != null) {
            controller.setMenuListener(listener);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Each tag is the action code that onClick later unboxes and passes to performAction: 7
        // for letter sort, 6 for time descending, 5 for time ascending and 2 for new folder.
        letterSortButton = (GLImageView) findViewById(R.id.scene_cylinder_appdrawer_menu_sort_letter_off);
        letterSortButton.setTag(Integer.valueOf(7));
        letterSortButton.setOnClickListener(this);
        timeDescButton = (GLImageView) findViewById(R.id.scene_cylinder_appdrawer_menu_sort_time_desc);
        timeDescButton.setTag(Integer.valueOf(6));
        timeDescButton.setOnClickListener(this);
        timeAscButton = (GLImageView) findViewById(R.id.scene_cylinder_appdrawer_menu_sort_time_asc);
        timeAscButton.setTag(Integer.valueOf(5));
        timeAscButton.setOnClickListener(this);
        newFolderButton = (GLImageView) findViewById(R.id.scene_cylinder_appdrawer_menu_new_folder);
        newFolderButton.setTag(Integer.valueOf(2));
        newFolderButton.setOnClickListener(this);

        // The controller and prefs must exist before updateSortState runs, since it reads prefs
        // and clicks go through the controller.
        controller = new MenuController(getContext(), this);
        prefs = LauncherApplication.getSettingsManager().getAppDrawerSettings();
        updateSortState();
    }

    @Override
    public void onClick(GLView v) {
        if (!locked) {
            // The cast relies on every clickable button having been given an Integer tag in
            // onFinishInflate.
            int tag = (Integer) v.getTag();
            controller.performAction(tag);
            // Runs after performAction so the selection shows the sort type the action may just
            // have stored; hiding the menu comes last.
            updateSortState();
            setVisibility(GLView.INVISIBLE);
        }
    }

    // marks the button of the current sort type as selected
    private void updateSortState() {
        // Sort type 1 selects letter sorting, 2 time ascending and 3 time descending. Any other
        // value leaves all three states as they were, and the new-folder button is never selected
        // here.
        switch (prefs.getSortType()) {
            case 1:
                letterSortButton.setSelected(true);
                timeAscButton.setSelected(false);
                timeDescButton.setSelected(false);
                break;
            case 2:
                letterSortButton.setSelected(false);
                timeAscButton.setSelected(true);
                timeDescButton.setSelected(false);
                break;
            case 3:
                letterSortButton.setSelected(false);
                timeAscButton.setSelected(false);
                timeDescButton.setSelected(true);
                break;
        }
    }

    public void resetPressedState() {
        letterSortButton.setPressed(false);
        timeDescButton.setPressed(false);
        timeAscButton.setPressed(false);
        newFolderButton.setPressed(false);
    }
}
