/*
 * Settings screen where the user assigns an action to each launcher gesture (up and down swipes,
 * double swipes, double tap, home key, back key, clockwise and counterclockwise keys) and turns
 * two drawer gestures on or off. Gesture ids 1 to 11 key the GestureSetting objects loaded from
 * PrefManager, and each list row and checkbox is tied to one id. onCreate builds the views, then
 * fills them from the stored settings, then queues a visibility update for the two rotation-key
 * rows. Clicking a row records selectedGesture and selectedView and opens
 * ChooseGestureActionActivity. onActivityResult and handleSettingChange then change the
 * GestureSetting for selectedGesture, rewrite that row's summary and save the setting through
 * saveGestureSetting.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.callback.RenewalListener;
import com.elrilia.nextlauncher.pref.AppList;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.pref.settings.ShortcutResolver;
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;

/**
 * 手势(主屏幕设置)
 */
public class DeskSettingGestureScreenActivity extends DeskSettingBaseActivity implements RenewalListener, ResultCallback {
	private DeskSettingItemListView upGestureView; //上滑
	private DeskSettingItemListView downGestureView;//下滑
	private DeskSettingItemListView doubleUpGestureView; //双击上滑
	private DeskSettingItemListView doubleDownGestureView; //双击下滑
	/**
	 * Gesture id of the row last clicked or toggled. Every result handler reads it to pick the
	 * GestureSetting to change, so it must be set before a result arrives; the starting value 0
	 * has no entry in gestureSettings.
	 */
	int selectedGesture = 0;
	PrefManager prefsManager;
	/**
	 * Keyed by gesture id 1 to 11, holding the GestureSetting objects read from PrefManager;
	 * handlers change these objects in place before saving them.
	 */
	private SparseArray gestureSettings;//手势设置
	private DeskSettingItemCheckBoxView appDrawerUpCheckBox;//开启抽屉
	private DeskSettingItemCheckBoxView appDrawerDownCheckBox;//开启抽屉
	private DeskSettingItemListView doubleClickGestureView; //双击
	private DeskSettingItemListView backKeyGestureView; //返回键设置
	private DeskSettingItemListView homeGestureView; //Home键设置
	private DeskSettingItemListView clockwiseGestureView; //顺时针滑屏
	private DeskSettingItemListView counterclockwiseGestureView; //逆时针滑屏
	/**
	 * Row whose summary the result handlers rewrite; set by onClick and by handleSettingChange.
	 */
	private DeskSettingItemListView selectedView;
	private SparseArray gestureViews; //保存手势View
	private Handler handler = new Handler();
	/**
	 * Holds getDrawerOpenState(): 1 enables both drawer checkboxes, 0 disables them, and any other
	 * value leaves them as the layout set them.
	 */
	private int drawerGestureState;//默认为0

	@Override
	public boolean accept(Object o) {
		// Answers false for every object passed in.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_scene_gesture_screen);
		initViews();
		loadSettings();
		if (handler != null) {
			// Posting runs the rotation-key visibility check on the handler's queue after onCreate
			// returns, not during it.
			handler.post(new PostInitRunnable(this));
		}
	}

	/**
	 * Keeps a reference to the activity and calls its rotation-key visibility update when the
	 * posted message runs.
	 */
	private class PostInitRunnable implements Runnable {
		private DeskSettingGestureScreenActivity mActivity;

		public PostInitRunnable(DeskSettingGestureScreenActivity activity) {
			mActivity = activity;
		}

		@Override
		public void run() {
			mActivity.updateRotationKeyVisibility();
		}
	}

	@Override
	public void onChanged() {
		updateRotationKeyVisibility();
	}

	@Override
	public void onDone() {
	}

	public void updateRotationKeyVisibility() {
		setViewVisibilityByFeature(R.string.clockwise_key_gesture_setting, R.id.clockwise_key_gesture_setting);
		setViewVisibilityByFeature(R.string.counterclockwise_key_gesture_setting, R.id.counterclockwise_key_gesture_setting);
	}

	/**
	 * Asks the renewal manager whether the function named by the string resource is available,
	 * then shows the view or hides it as GONE, so it also takes up no space.
	 */
	private void setViewVisibilityByFeature(int resId, int viewId) {
		boolean featureEnable = LauncherApplication.getRenewalManager().isFuncAvailable(resId);
		int visibility = featureEnable ? View.VISIBLE : View.GONE;
		findViewById(viewId).setVisibility(visibility);
	}

	@Override
	protected void initViews() {
		// Each list row is stored under its gesture id (home 1, up 2, down 3, double up 4, double
		// down 5, double tap 8, back 9, clockwise 10, counterclockwise 11) and gets this activity
		// as its value-change and click listener.
		gestureViews = new SparseArray<DeskSettingItemListView>();
		upGestureView = (DeskSettingItemListView) findViewById(R.id.up_gesture_setting);
		gestureViews.put(2, upGestureView);
		upGestureView.setOnValueChangeListener(this);
		upGestureView.setOnClickListener(this);
		downGestureView = (DeskSettingItemListView) findViewById(R.id.down_gesture_setting);
		gestureViews.put(3, downGestureView);
		downGestureView.setOnValueChangeListener(this);
		downGestureView.setOnClickListener(this);
		doubleUpGestureView = (DeskSettingItemListView) findViewById(R.id.double_up_gesture_setting);
		gestureViews.put(4, doubleUpGestureView);
		doubleUpGestureView.setOnValueChangeListener(this);
		doubleUpGestureView.setOnClickListener(this);
		doubleDownGestureView = (DeskSettingItemListView) findViewById(R.id.double_down_gesture_setting);
		gestureViews.put(5, doubleDownGestureView);
		doubleDownGestureView.setOnValueChangeListener(this);
		doubleDownGestureView.setOnClickListener(this);
		doubleClickGestureView = (DeskSettingItemListView) findViewById(R.id.double_cilck_gesture_setting);
		gestureViews.put(8, doubleClickGestureView);
		doubleClickGestureView.setOnValueChangeListener(this);
		doubleClickGestureView.setOnClickListener(this);
		homeGestureView = (DeskSettingItemListView) findViewById(R.id.home_gesture_setting);
		gestureViews.put(1, homeGestureView);
		homeGestureView.setOnValueChangeListener(this);
		homeGestureView.setOnClickListener(this);
		// Home gesture stays listed but is disabled where CompatUtils reports no support.
		homeGestureView.setEnabled(com.elrilia.util.CompatUtils.isHomeGestureSupported(this));
		backKeyGestureView = (DeskSettingItemListView) findViewById(R.id.back_key_gesture_setting);
		gestureViews.put(9, backKeyGestureView);
		backKeyGestureView.setOnValueChangeListener(this);
		backKeyGestureView.setOnClickListener(this);
		clockwiseGestureView = (DeskSettingItemListView) findViewById(R.id.clockwise_key_gesture_setting);
		gestureViews.put(10, clockwiseGestureView);
		clockwiseGestureView.setOnValueChangeListener(this);
		clockwiseGestureView.setOnClickListener(this);
		counterclockwiseGestureView = (DeskSettingItemListView) findViewById(R.id.counterclockwise_key_gesture_setting);
		gestureViews.put(11, counterclockwiseGestureView);
		counterclockwiseGestureView.setOnValueChangeListener(this);
		counterclockwiseGestureView.setOnClickListener(this);
		// Ids 6 and 7 belong to these drawer checkboxes; they only get a value-change listener, so
		// toggling them goes through handleSettingChange and never through onClick.
		appDrawerUpCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.appdrawer_up_gesture_setting);
		appDrawerUpCheckBox.setOnValueChangeListener(this);
		appDrawerDownCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.appdrawer_down_gesture_setting);
		appDrawerDownCheckBox.setOnValueChangeListener(this);
	}

	@Override
	protected void loadSettings() {
		// The settings are loaded first if they are not already in memory, because every
		// getGestureSetting call below reads from them.
		prefsManager = LauncherApplication.getSettingsManager();
		if (!prefsManager.isLoaded()) {
			prefsManager.load();
		}
		gestureSettings = new SparseArray<GestureSetting>();
		final GestureSetting home = prefsManager.getGestureSetting(1);
		gestureSettings.put(1, home);
		final GestureSetting upGesture = prefsManager.getGestureSetting(2);
		gestureSettings.put(2, upGesture);
		final GestureSetting downGesture = prefsManager.getGestureSetting(3);
		gestureSettings.put(3, downGesture);
		final GestureSetting doubleUpGesture = prefsManager.getGestureSetting(4);
		gestureSettings.put(4, doubleUpGesture);
		final GestureSetting doubleDownGesture = prefsManager.getGestureSetting(5);
		gestureSettings.put(5, doubleDownGesture);
		final GestureSetting doubleClick = prefsManager.getGestureSetting(8);
		gestureSettings.put(8, doubleClick);
		final GestureSetting backKey = prefsManager.getGestureSetting(9);
		gestureSettings.put(9, backKey);
		final GestureSetting clockwiseKey = prefsManager.getGestureSetting(10);
		gestureSettings.put(10, clockwiseKey);
		final GestureSetting counterclockwiseKey = prefsManager.getGestureSetting(11);
		gestureSettings.put(11, counterclockwiseKey);
		final GestureSetting appDrawerUp = prefsManager.getGestureSetting(6);
		gestureSettings.put(6, appDrawerUp);
		final GestureSetting appDrawerDown = prefsManager.getGestureSetting(7);
		gestureSettings.put(7, appDrawerDown);
		if (gestureSettings != null) {
			// The loop looks up keys 1 to size(), so it reaches every setting only because the
			// eleven ids put above are exactly 1 to 11.
			int count = gestureSettings.size();
			for (int i = 0; i < count; i++) {
				GestureSetting setting = (GestureSetting) gestureSettings.get(i + 1);
				if (setting != null) {
					// For the drawer gestures any non-zero actionType counts as on; for example
					// actionType 1 checks the box.
					if (setting.gestureId == 6) {
						boolean flag = setting.actionType != 0;
						appDrawerUpCheckBox.setChecked(flag);
					} else if (setting.gestureId == 7) {
						boolean flag = setting.actionType != 0;
						appDrawerDownCheckBox.setChecked(flag);
					} else {
						DeskSettingItemListView gestureItemView = null;
						if (setting.gestureId == 1) {
							gestureItemView = homeGestureView;
						} else if (setting.gestureId == 2) {
							gestureItemView = upGestureView;
						} else if (setting.gestureId == 3) {
							gestureItemView = downGestureView;
						} else if (setting.gestureId == 4) {
							gestureItemView = doubleUpGestureView;
						} else if (setting.gestureId == 5) {
							gestureItemView = doubleDownGestureView;
						} else if (setting.gestureId == 8) {
							gestureItemView = doubleClickGestureView;
						} else if (setting.gestureId == 9) {
							gestureItemView = backKeyGestureView;
						} else if (setting.gestureId == 10) {
							gestureItemView = clockwiseGestureView;
						} else if (setting.gestureId == 11) {
							gestureItemView = counterclockwiseGestureView;
						}
						// Summary rules: types 1 and 8 show "label->app name", falling back to the
						// notselectapp string when actionName is null; type 0 shows the label
						// alone; type -1 shows the name of the matching go shortcut.
						// getGestureLabel returns null for any other type, and such a row keeps
						// its layout summary.
						String gestureLabel = getGestureLabel(setting.actionType);
						if (setting.actionType == 1 || setting.actionType == 8) {
							String name = setting.actionName;
							if (name != null) {
								gestureItemView.setSummaryText(gestureLabel + "->" + name);
							} else {
								gestureItemView.setSummaryText(gestureLabel + "->" + getString(R.string.notselectapp));
							}
						} else if (setting.actionType == 0) {
							gestureItemView.setSummaryText(gestureLabel);
						} else if (setting.actionType == -1) {
							// The two arrays are parallel. The position whose numeric value equals
							// goShortcutId gives the entry name, and when none matches the summary
							// is left unchanged.
							String[] values = getResources().getStringArray(R.array.gesture_goshortcut_value);
							String[] entries = getResources().getStringArray(R.array.gesture_goshortcut);
							for (int j = 0; j < values.length; j++) {
								if (Integer.parseInt(values[j]) == setting.goShortcutId) {
									String goSetting = entries[j];
									gestureItemView.setSummaryText(gestureLabel + "->" + goSetting);
									break;
								}

							}
						}
					}
				}
			}
		}
		drawerGestureState = prefsManager.getAppDrawerSettings().getDrawerOpenState();
		if (drawerGestureState == 1) {
			appDrawerUpCheckBox.setEnabled(true);
			appDrawerDownCheckBox.setEnabled(true);
		} else if (drawerGestureState == 0) {
			appDrawerUpCheckBox.setEnabled(false);
			appDrawerDownCheckBox.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v) {
		// Turns the clicked row's view id into its gesture id; the mapping must match the ids used
		// in initViews and loadSettings.
		switch (v.getId()) {
			case R.id.up_gesture_setting:
				selectedGesture = 2;
				break;
			case R.id.down_gesture_setting:
				selectedGesture = 3;
				break;
			case R.id.double_up_gesture_setting:
				selectedGesture = 4;
				break;
			case R.id.double_down_gesture_setting:
				selectedGesture = 5;
				break;
			case R.id.double_cilck_gesture_setting:
				selectedGesture = 8;
				break;
			case R.id.home_gesture_setting:
				selectedGesture = 1;
				break;
			case R.id.back_key_gesture_setting:
				selectedGesture = 9;
				break;
			case R.id.clockwise_key_gesture_setting:
				selectedGesture = 10;
				break;
			case R.id.counterclockwise_key_gesture_setting:
				selectedGesture = 11;
				break;
			default:
				break;
		}

		if (v instanceof DeskSettingItemListView) {
			if (gestureSettings != null) {
				GestureSetting setting = (GestureSetting) gestureSettings.get(selectedGesture);
				// The current actionType is turned into the list position shown as preselected:
				// type 0 gives "0", 8 gives "1", -1 gives "2" and 1 gives "3". These are the same
				// indexes getGestureLabel uses in gesture_entries.
				String gesture = getGestureValue(setting.actionType);
				DeskSettingItemListView gestureView = (DeskSettingItemListView) v;
				//传递设置的手势到selector对话框
				if (gesture.equals(String.valueOf(0))) {
					gestureView.getPreferenceNode().getListPreference().setValue("0");
				} else if (gesture.equals(String.valueOf(-1))) {
					gestureView.getPreferenceNode().getListPreference().setValue("2");
				} else if (gesture.equals(String.valueOf(8))) {
					gestureView.getPreferenceNode().getListPreference().setValue("1");
				} else if (gesture.equals(String.valueOf(1))) {
					gestureView.getPreferenceNode().getListPreference().setValue("3");
				}
			}
			// The chooser's answer comes back through onActivityResult with request code 1301. It
			// arrives later on this thread, so selectedView, set on the next line, is in place by
			// then.
			Intent mIntentSelector = new Intent(this, ChooseGestureActionActivity.class);
			startActivityForResult(mIntentSelector, 1301);
			selectedView = (DeskSettingItemListView) v;
		}
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView child, Object value) {
		// For a list row the value is the chosen position in gesture_entries: 1 picks an app
		// (leads to type 8), 2 opens the go-shortcut dialog (type -1), 3 picks a system shortcut
		// (type 1) and 0 resets to the default at once.
		if (child instanceof DeskSettingItemListView) {
			DeskSettingItemListView gestureView = (DeskSettingItemListView) child;
			selectedView = gestureView;
			gestureView.dismissDialog();
			int selectedValue = ((Integer) value).intValue();
			GestureSetting setting = (GestureSetting) gestureSettings.get(selectedGesture);
			switch (selectedValue) {
				case 1:
					startActivityForResultSafely(new Intent(this, AppList.class), 410);
					break;
				case 2:
					showShortcutDialog(gestureView, setting);
					break;
				case 3:
					startPickActivity(1, R.string.title_select_shortcut);
					break;
				// Same reset as setDefaultGesture: type 0 with the first gesture_entries name,
				// saved straight away.
				case 0:
					String label = getGestureLabel(0);
					String[] entries = getResources().getStringArray(R.array.gesture_entries);
					gestureView.setSummaryText(label);
					setting.actionType = 0;
					setting.actionName = entries[0];
					prefsManager.saveGestureSetting(selectedGesture, setting);
					break;
			}
		} else if (child instanceof DeskSettingItemCheckBoxView) {
			// A drawer toggle writes its own boolean key and also sets actionType 1 or 0 on
			// gesture 6 or 7. loadSettings reads that actionType back to check the boxes.
			int id = child.getId();
			boolean flag = ((Boolean) value).booleanValue();
			switch (id) {
				case R.id.appdrawer_up_gesture_setting:
					selectedGesture = 6;
					appDrawerUpCheckBox.setSelected(flag);
					prefsManager.putValue("appdrawer_up_getsture", Boolean.valueOf(flag));
					break;
				case R.id.appdrawer_down_gesture_setting:
					selectedGesture = 7;
					appDrawerDownCheckBox.setSelected(flag);
					prefsManager.putValue("appdrawer_down_gesture", Boolean.valueOf(flag));
					break;
			}
			GestureSetting setting = (GestureSetting) gestureSettings.get(selectedGesture);
			setting.actionType = flag ? 1 : 0;
			prefsManager.saveGestureSetting(selectedGesture, setting);
		}
		// The base class always gets the change as well, whichever branch ran.
		return super.handleSettingChange(child, value);
	}

	/**
	 * Finds the position of the stored goShortcutId in gesture_goshortcut_value and preselects it.
	 * The value passed to the list is that position as a string, or "-1" when no entry matches,
	 * not the matching entry value. The dialog gets the parallel arrays and the current gesture
	 * id.
	 */
	private void showShortcutDialog(DeskSettingItemBaseView child, GestureSetting setting) {
		String[] entries;
		String[] entryValues;
		entryValues = getResources().getStringArray(R.array.gesture_goshortcut_value);
		entries = getResources().getStringArray(R.array.gesture_goshortcut);
		int selectedValue = -1;
		for (int i = 0; i < entryValues.length; i++) {
			if (Integer.parseInt(entryValues[i]) == setting.goShortcutId) {
				selectedValue = i;
				break;
			} else {
				selectedValue = -1;
			}
		}
		EditableListPreference list = new EditableListPreference();
		list.setTitle(getResources().getString(R.string.dock_edit_nextshortcut));
		list.setEntries(entries);
		list.setEntryValues(entryValues);
		PreferenceNode children = new PreferenceNode();
		list.setValue(String.valueOf(selectedValue));
		children.setListPreference(list);
		GestureShortcutDialog dialog = new GestureShortcutDialog(this, this, children, this, child, setting, entryValues, selectedGesture);
		dialog.setButtonVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Maps an actionType to its display name in gesture_entries: 0 to index 0, 8 to 1, -1 to 2 and
	 * 1 to 3. Any other type returns null; for example -1 yields gestures[2].
	 */
	final String getGestureLabel(int gesture) {
		String gestureValue = null;
		String[] gestures; //保存手势
		gestures = getResources().getStringArray(R.array.gesture_entries);
		switch (gesture) {
			case 0:
				gestureValue = gestures[0];
				break;
			case -1:
				gestureValue = gestures[2];
				break;
			case 8:
				gestureValue = gestures[1];
				break;
			case 1:
				gestureValue = gestures[3];
				break;
			default:
				break;
		}
		return gestureValue;
	}

	/**
	 * Returns the actionType as a decimal string for the four known types (0, 8, 1, -1) and null
	 * for any other.
	 */
	private String getGestureValue(int gesutre) {
		String gestureValue = null;
		switch (gesutre) {
			case 0:
				gestureValue = String.valueOf(0);
				break;
			case 8:
				gestureValue = String.valueOf(8);
				break;
			case 1:
				gestureValue = String.valueOf(1);
				break;
			case -1:
				gestureValue = String.valueOf(-1);
				break;
			default:
				break;
		}
		return gestureValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 410 is the AppList result, 1 is the system activity picker, 4 is the
		// shortcut-creating activity chosen from it, and 1301 is ChooseGestureActionActivity.
		switch (requestCode) {
			case 410:
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Intent intent = (Intent) extras.getParcelable("intent");
						if (intent != null) {
							intent.putExtras(extras);
							handleIntentSelected(intent);
						}
					}
				}
				break;
			case 1:
				if (resultCode == RESULT_OK) {
					// ACTION_PICK_ACTIVITY returns an intent for the chosen activity. Starting it
					// with request 4 asks that activity to create the shortcut.
					launchForResult(data, 4);
				}
				break;
			case 4:
				// Runs whatever the resultCode; handleShortcutPicked only checks that data is not
				// null.
				handleShortcutPicked(data);
				break;
			case 1301:
				if (resultCode == RESULT_OK) {
					// The tab defaults to 1 when the extra is missing. Tab 0 carries a chosen app,
					// tab 1 a position in the go-shortcut list, and tab 2 an intent to start for a
					// shortcut.
					int tab = data.getIntExtra("current_tab", 1);
					switch (tab) {
						case 0:
							handleShortcutResult(data);
							break;
						case 1:
							int position = data.getIntExtra("click_position", 0);
							// Position 0 is the default action, and later positions are one past
							// the go-shortcut arrays; for example position 3 selects
							// entryValues[2].
							if (position == 0) {
								setDefaultGesture();
							} else {
								applyGoShortcut(position);
							}
							break;
						case 2:
							launchForResult(data, 4);
							break;
					}
				}
				break;
		}
	}

	/**
	 * 处理手势选择界面返回的Intent
	 *
	 * @param data
	 */
	private void handleShortcutResult(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Intent intent = (Intent) extras.getParcelable("intent");
			if (intent != null) {
				intent.putExtras(extras);
				handleIntentSelected(intent);
			}
		}
	}

	/**
	 * Resets the selected gesture to type 0 with the first gesture_entries name and saves it; the
	 * summary changes only when a row is selected.
	 */
	private void setDefaultGesture() {
		if (gestureSettings != null) {
			GestureSetting setting = (GestureSetting) gestureSettings.get(selectedGesture);
			String label = getGestureLabel(0);
			String[] entries = getResources().getStringArray(R.array.gesture_entries);
			if (selectedView != null) {
				selectedView.setSummaryText(label);
			}
			setting.actionType = 0;
			setting.actionName = entries[0];
			prefsManager.saveGestureSetting(selectedGesture, setting);
		}
	}

	/**
	 * Stores the go-shortcut id at position - 1 as type -1 and shows "label->name". For example
	 * position 1 stores the number in entryValues[0]. Only this path also calls saveSettings after
	 * saving the gesture.
	 */
	private void applyGoShortcut(int position) {
		if (gestureSettings != null) {
			GestureSetting setting = (GestureSetting) gestureSettings.get(selectedGesture);
			String[] entryValues = getResources().getStringArray(R.array.gesture_goshortcut_value);
			String[] entries = getResources().getStringArray(R.array.gesture_goshortcut);
			setting.goShortcutId = Integer.parseInt(entryValues[position - 1]);
			setting.actionType = -1;
			String label = getGestureLabel(setting.actionType);
			if (selectedView != null) {
				selectedView.setSummaryText(label + "->" + entries[position - 1]);
			}
			prefsManager.saveGestureSetting(selectedGesture, setting);
			saveSettings();
		}
	}

	/**
	 * Opens the system picker that lists activities which handle ACTION_CREATE_SHORTCUT, with the
	 * given title.
	 */
	public void startPickActivity(int requestCode, int titleId) {
		Intent pickLite = new Intent(Intent.ACTION_PICK_ACTIVITY);
		Intent content = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		pickLite.putExtra(Intent.EXTRA_INTENT, content);
		pickLite.putExtra(Intent.EXTRA_TITLE, getText(titleId));
		startActivityForResultSafely(pickLite, requestCode);
	}

	/**
	 * Any exception from starting the activity, for instance when no activity handles the intent,
	 * is printed and dropped. In that case no result ever comes back.
	 */
	public void startActivityForResultSafely(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void launchForResult(Intent data, int startActivityRequest) {
		startActivityForResult(data, startActivityRequest);
	}

	/**
	 * The gesture becomes type 8 (app) before the details are stored. If the component cannot be
	 * resolved to an installed activity, the "title" and "uri" extras are used.
	 */
	private void handleIntentSelected(Intent intent) {
		if (intent != null) {
			ShortcutInfo info = resolveShortcutInfo(this, intent);
			GestureSetting setting = null;
			if (gestureSettings != null) {
				setting = (GestureSetting) gestureSettings.get(selectedGesture);
			}
			if (setting != null) {
				setting.actionType = 8;
				if (info != null) {
					applyShortcutInfo(info);
				} else {
					applyUriShortcut(intent);
				}
			}
		}
	}

	/**
	 * Returns null when the component's activity is not found. Otherwise the title is the
	 * activity's label, or its class name when the label is null, and the launch intent uses
	 * NEW_TASK and RESET_TASK_IF_NEEDED.
	 */
	private ShortcutInfo resolveShortcutInfo(Context context, Intent data) {
		ShortcutInfo info = null;
		ComponentName name = data.getComponent();
		PackageManager packageManager = LauncherApplication.getInstance().getApplicationContext().getPackageManager();
		ActivityInfo activityInfo = null;
		try {
			activityInfo = packageManager.getActivityInfo(name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (activityInfo != null) {
			info = new ShortcutInfo();
			info.title = (String) activityInfo.loadLabel(packageManager);
			if (info.title == null) {
				info.title = activityInfo.name;
			}
			info.setActivity(name, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		return info;
	}


	/**
	 * Only an info whose intent has a non-empty URI is stored. The URI becomes intentUri, the
	 * title becomes actionName, and the label comes from the actionType the caller set just
	 * before.
	 */
	private void applyShortcutInfo(ShortcutInfo info) {
		if (info != null && info.intent != null && info.intent.toURI() != null && !"".equals(info.intent.toURI())) {
			String title = null;
			if (info.title != null) {
				title = info.title.toString();
			}
			GestureSetting setting = null;
			setting = (GestureSetting) gestureSettings.get(selectedGesture);
			setting.intentUri = info.intent.toURI();
			setting.actionName = title;
			String label = getGestureLabel(setting.actionType);
			selectedView.setSummaryText(label + "->" + title);
			prefsManager.saveGestureSetting(selectedGesture, setting);
		}
	}

	/**
	 * Acts only when the uri contains "package:". It keeps "#" plus the text between the first and
	 * second "#"; for example "package:p#q" becomes "#q".
	 */
	private void applyUriShortcut(Intent data) {
		Bundle extras = data.getExtras();
		String title = extras.getString("title");
		String uri = extras.getString("uri");
		if (uri.contains("package:")) {
			uri = "#" + uri.split("#")[1];
			GestureSetting setting = (GestureSetting) gestureSettings.get(selectedGesture);
			setting.intentUri = uri;
			setting.actionName = title;
			String label = getGestureLabel(setting.actionType);
			selectedView.setSummaryText(label + "->" + title);
			prefsManager.saveGestureSetting(selectedGesture, setting);
		}
	}

	/**
	 * Settings shortcuts are stored as type 1, so their summary label is gesture_entries[3].
	 */
	private void handleShortcutPicked(Intent data) {
		if (data != null) {
			ShortcutInfo info = resolveSettingsShortcut(this, data);
			((GestureSetting) gestureSettings.get(selectedGesture)).actionType = 1;
			applyShortcutInfo(info);
		}
	}

	/**
	 * Passes the created-shortcut result to ShortcutResolver and returns what it resolves.
	 */
	private ShortcutInfo resolveSettingsShortcut(Context context, Intent data) {
		ShortcutInfo info = null;
		info = ShortcutResolver.resolve(context, data);
		return info;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LauncherApplication.getRenewalManager().removeListener(this);
	}

}
