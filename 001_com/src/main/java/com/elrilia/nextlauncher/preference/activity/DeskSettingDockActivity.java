/*
 * Dock settings screen covering row count, looping, hiding the dock or its background, and binding
 * it to the main screen. onCreate binds the items, then loadSettings reads EffectPrefs into
 * original* fields, copies them into new* fields and shows them. Changes reach
 * handleSettingChange, which updates a new* field or opens a confirmation dialog whose listeners
 * receive this activity. saveSettings, run by the base class on pause, writes only values that
 * differ from the originals.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;

public class DeskSettingDockActivity extends DeskSettingBaseActivity {
	private PrefManager launcherApplication;
	/**
	 * Fields without a modifier are package-private, so other classes in this package can reach
	 * them.
	 */
	EffectPrefs effectPrefs; // 存放设置项

	private DeskSettingItemCheckBoxView loopCheckBox;
	private DeskSettingItemCheckBoxView bgHideCheckBox;
	DeskSettingItemCheckBoxView bindMainScreenCheckBox;
	DeskSettingItemCheckBoxView hideCheckBox;
	DeskSettingItemBaseView countView;

	/**
	 * Loaded once in onCreate and never updated after saving, so each later pause compares against
	 * these first values.
	 */
	int originalCount;
	private boolean originalLoop;
	private boolean originalHide;
	private boolean originalBgHide;
	private boolean originalBindMainScreen;

	
	// 保存用户最新设置的
	int newCount;
	private boolean newLoop;
	private boolean newBgHide;
	boolean newBindMainScreen;
	
	// ----------- 进度条提示 ----------------
	LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_visual_view);

		initViews();
		loadSettings();
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshSettings();
	}

	@Override
	protected void initViews() {

		// 获取Item——Dock行数设置
		countView = (DeskSettingItemBaseView) findViewById(R.id.setting_dock_count);
		countView.setOnClickListener(this);

		/**
		 * 获取每个Item元素
		 */
		loopCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_dock_loop);
		// Checkboxes report to handleSettingChange through SettingItemListener, while the count
		// item uses a plain click handled in onClick.
		loopCheckBox.setSettingItemListener(this);

		hideCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_dock_hide);
		hideCheckBox.setSettingItemListener(this);

		bgHideCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_dock_bg_hide);
		bgHideCheckBox.setSettingItemListener(this);

		bindMainScreenCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_dock_bind_main_screen);
		bindMainScreenCheckBox.setSettingItemListener(this);


		// The count and hide items are locked unless the "dock_rows" key is valid or
		// LauncherHelper.isSupported returns true for the application context.
		if (FeatureFlags.debug) {
			boolean isSupported = LauncherHelper.isValidKey("dock_rows")
					|| LauncherHelper.isSupported(getApplicationContext());
			countView.setLocked(!isSupported);
			hideCheckBox.setLocked(!isSupported);
		}

	}

	@Override
	protected void loadSettings() {
		launcherApplication = LauncherApplication.getSettingsManager();
		effectPrefs = launcherApplication.getEffectPrefs();

		// Item——Dock行数
		originalCount = effectPrefs.getDockCount();

		// loop
		originalLoop = effectPrefs.isDockLoop();

		// Dock栏是否隐藏
		originalHide = effectPrefs.isDockHidden();

		// Dock栏背景设置
		originalBgHide = effectPrefs.isDockBgHidden();

		// Dock栏属性绑定
		originalBindMainScreen = effectPrefs.isDockBindMainScreen();

		// Starting the copies equal to the originals means saveSettings writes nothing when
		// nothing changed; originalHide has no copy because the hide path writes directly.
		newCount = originalCount;
		newLoop = originalLoop;
		newBgHide = originalBgHide;
		newBindMainScreen = originalBindMainScreen;

		countView.setSummary(String.valueOf(originalCount));
		loopCheckBox.setChecked(originalLoop);
		hideCheckBox.setChecked(originalHide);
		bgHideCheckBox.setChecked(originalBgHide);
		bindMainScreenCheckBox.setChecked(originalBindMainScreen);

	}

	private void refreshSettings() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Passes the same "dock_rows" key that initViews checks for locking.
		case R.id.setting_dock_count:

			// 修改Dock栏的行数弹出窗口提示
			PackageLauncher.runOrDelay(this, new ColumnSettingDialog(this),
					2, "dock_rows");
			break;
		default:
			break;
		}

	}

	/**
	 * Rounds count down to a multiple of 10. Going back adds 10 to an unaligned count, capped at rowsToCount(7) = 60.
	 * For example, 37 gives 30 forward and 40 back, and 65 gives 70 back, which is capped to 60.
	 */
	final int nextCountForRows(int count, boolean forward) {
		int value = count / 10 * 10;
		if (!forward && value != count) {
			value += 10;
			value = Math.min(value, rowsToCount(7));
		}
		return value;
	}

	/**
	 * rowsToCount(1) is 0 and rowsToCount(7) is 60; countToRows reverses it, so 60 gives 7 and an
	 * in-between count such as 37 gives 4.
	 */
	final int rowsToCount(int rows) {
		return (rows - 1) * 10;
	}

	final int countToRows(int count) {
		return count / 10 + 1;
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView item,
            Object value) {

        // value must not be null, since toString runs before the switch for every item.
        String newValue = value.toString();

        switch (item.getId()) {

            case R.id.setting_dock_bg_hide:
                // Dock视觉隐藏----背景设置
                newBgHide = (Boolean) value;
                break;

            case R.id.setting_dock_count: // dock行数

                String oldValue = String.valueOf(originalCount);

                // This compares strings, not numbers, so it matches numeric order only when both
                // values have the same number of digits. A smaller value needs confirmation, a
                // larger one is taken at once, and an equal one restores originalCount. The comparison is
                // always against originalCount, not the last newCount.
                int compareValue = newValue.compareTo(oldValue);
                if (compareValue != 0) {
                    if (compareValue < 0) {
                        // 减少行数前先弹出确认
                        confirmCountChange(oldValue, newValue);
                    } else {
                        // parseInt throws NumberFormatException if the text is not a whole number.
                        newCount = Integer.parseInt(newValue);
                    }

                } else {
                    newCount = originalCount;
                }

                break;

            case R.id.setting_dock_loop:

                newLoop = (Boolean) value;
                break;

            case R.id.setting_dock_hide:

                // Dock栏的 视觉隐藏设置
                boolean bCheck = (Boolean) value;
                if (bCheck) {
                    // The box is reset to unchecked before the dialog opens, and the hidden state
                    // is not written on this path.
                    hideCheckBox.setChecked(false);
                    confirmHideDock(bCheck);
                } else {
                    // Showing the dock again is written at once rather than deferred to
                    // saveSettings.
                    effectPrefs.setDockHidden(bCheck, true);
                }

                break;

            case R.id.setting_dock_bind_main_screen:
                // Dock操作属性绑定

                boolean bBindMain = (Boolean) value;
                // Only turning the binding on asks for confirmation and leaves newBindMainScreen
                // unset here; turning it off sets the field directly.
                if (bBindMain) {

                    // 创建AlertAdialog.Builder对象，并传入上下文
                    AlertDialog.Builder builder = new ThemedDialogBuilder(this);

                    // 配置AlertDialog.Builder对象
                    builder.setIcon(0);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(R.string.tips_dock_bind_main_screen);

                    // 为builder指定“确定”按钮的文字和监听器
                    builder.setPositiveButton(R.string.ok,
                            new ColumnConfirmClickListener(this, bBindMain));

                    // 为builder指定“取消”按钮的文字和监听器
                    builder.setNegativeButton(R.string.cancel,
                            new ColumnCancelClickListener(this));
                    // The same listener class handles both the Cancel button and a back-press
                    // dismissal.
                    builder.setOnCancelListener(new ColumnCancelClickListener(this));
                    // 根据builder内容，创建一个AlertDialog并显示出来
                    builder.show();
                } else {
                    newBindMainScreen = bBindMain;
                }

                break;

            default:
                break;
        } // end of switch
        // List items refresh their summary after any change, including a count change still
        // awaiting confirmation.
        if (item instanceof DeskSettingItemListView) {
            ((DeskSettingItemListView) item).updateSummary();
        }

        return true;
    }

	// 进度条
	final void showProgress() {
		// Created once as an EffectSelectTask and reused; it cannot be cancelled by the user.
		// reset runs on every call, and show only when not already visible.
		if (progressDialog == null) {
			progressDialog = new EffectSelectTask(this, this);
			progressDialog.setCancelable(false);
		}

		progressDialog.reset();
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void saveSettings() {

		if (originalCount != newCount) {
			effectPrefs.setDockCount(newCount);
		}

		if (originalLoop != newLoop) {
			effectPrefs.setDockLoop(newLoop);
		}

		if (originalBgHide != newBgHide) {
			effectPrefs.setDockBgHidden(newBgHide, true);
		}

		// Dock栏的绑定属性
		if (originalBindMainScreen != newBindMainScreen) {
			effectPrefs.setDockBindMainScreen(newBindMainScreen, true);
		}
	}

	// 修改Dock栏的行数的提示
	private void confirmCountChange(String oldValue, String newValue) {
		Resources resources = getResources();

		// 创建AlertAdialog.Builder对象，并传入上下文
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);

		// 配置AlertDialog.Builder对象
		builder.setIcon(0);
		builder.setTitle(resources.getString(R.string.dock_line_count));
		// Not cancellable, so the dialog closes only through OK, whose listener gets the new
		// value, or Cancel, whose listener gets the old one.
		builder.setCancelable(false);

		String message = resources.getString(R.string.dock_tips_change_count);
		String okBtnString = resources.getString(R.string.ok);
		String cancelBtnString = resources.getString(R.string.cancel);


		builder.setMessage(message);
        // 为builder指定“确定”按钮的文字和监听器
        builder.setPositiveButton(okBtnString,
                new DockCountConfirmListener(this, newValue));

        // 为builder指定“取消”按钮的文字和监听器
        builder.setNegativeButton(cancelBtnString, new SceneSwitchTask(
                this, oldValue));

		// 根据builder内容，创建一个AlertDialog并显示出来
		builder.show();

	}

	/**
	 * isPrivate is the checked state, true at the call in handleSettingChange. The dialog is
	 * cancellable with no cancel listener, so back-press closes it without either button's
	 * listener and leaves the box unchecked.
	 */
	private void confirmHideDock(boolean isPrivate) {
		Resources resources = getResources();

		// 创建AlertAdialog.Builder对象，并传入上下文
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);

		// 配置AlertDialog.Builder对象
		builder.setIcon(0);
		builder.setTitle(resources.getString(R.string.dock_hide));
		builder.setCancelable(true);

		String message = resources.getString(R.string.tips_hide_dock);

		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new HideDockConfirmListener(
				this, isPrivate));

		builder.setNegativeButton(R.string.cancel, new HideDockCancelListener(
				this));
		builder.show();
	}

	@Override
	protected void onLiteResume() {

	}
}
