/*
 * Lets the user bind an action to each launcher gesture (home, up, down, double up, double down,
 * double click, back key) and turn two app drawer gestures on or off. The views and GestureSetting
 * objects sit in SparseArrays keyed by the same gesture ids. selectedGesture, set on each click,
 * names the entry that later callbacks change. Choosing an action does one of four things: saves
 * at once, opens a shortcut list dialog, starts the system shortcut picker, or starts AppList with
 * a request code for that gesture. onActivityResult then resolves the returned intent to a label
 * and URI, and saves the result through PrefManager.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.AppList;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.pref.settings.ShortcutResolver;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;

public class DeskSettingSenceGestureScreenActivity extends com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity
		implements
			ResultCallback {

	private DeskSettingItemListView homeGestureItem;
	private DeskSettingItemListView upGestureItem;
	private DeskSettingItemListView downGestureItem;
	private DeskSettingItemListView doubleUpGestureItem;
	private DeskSettingItemListView doubleDownGestureItem;
	private DeskSettingItemCheckBoxView appDrawerUpItem;
	private DeskSettingItemCheckBoxView appDrawerDownItem;
	private DeskSettingItemListView doubleClickItem;
	private DeskSettingItemListView backKeyItem;

	PrefManager prefs;
	/**
	 * Gesture id to GestureSetting, filled by loadSettings for ids 1 to 9. Callbacks change these
	 * objects in place before saving them.
	 */
	private SparseArray gestureSettings;
	/**
	 * Holds the list items under ids 1 to 5, 8 and 9; the two drawer check boxes are not stored
	 * here.
	 */
	private SparseArray gestureItems;
	/**
	 * The last list item that reported a change. The result handlers write their summary to it, so
	 * it must be set by handleSettingChange before a shortcut result arrives.
	 */
	private DeskSettingItemListView currentItem;
	/**
	 * Shared by click, value-change and result callbacks; it stays 0 until the first click or
	 * check box change.
	 */
	int selectedGesture = 0;
	private int gestureMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_scene_gesture_screen);
		initViews();
		loadSettings();
	}

	@Override
	protected void initViews() {
		gestureItems = new SparseArray<DeskSettingItemListView>();
		// Home Gesture
		homeGestureItem = (DeskSettingItemListView) findViewById(R.id.home_gesture_setting);
		gestureItems.put(1, homeGestureItem);
		homeGestureItem.setOnValueChangeListener(this);
		homeGestureItem.setOnClickListener(this);

		// Up Gesture
		upGestureItem = (DeskSettingItemListView) findViewById(R.id.up_gesture_setting);
		gestureItems.put(2, upGestureItem);
		upGestureItem.setOnValueChangeListener(this);
		upGestureItem.setOnClickListener(this);

		// Down Gesture
		downGestureItem = (DeskSettingItemListView) findViewById(R.id.down_gesture_setting);
		gestureItems.put(3, downGestureItem);
		downGestureItem.setOnValueChangeListener(this);
		downGestureItem.setOnClickListener(this);

		// Double Up Gesture
		doubleUpGestureItem = (DeskSettingItemListView) findViewById(R.id.double_up_gesture_setting);
		gestureItems
				.put(4, doubleUpGestureItem);
		doubleUpGestureItem.setOnValueChangeListener(this);
		doubleUpGestureItem.setOnClickListener(this);

		// Double Down Gesture
		doubleDownGestureItem = (DeskSettingItemListView) findViewById(R.id.double_down_gesture_setting);
		gestureItems.put(5,
				doubleDownGestureItem);
		doubleDownGestureItem.setOnValueChangeListener(this);
		doubleDownGestureItem.setOnClickListener(this);

		doubleClickItem = (DeskSettingItemListView) findViewById(R.id.double_cilck_gesture_setting);
		gestureItems
				.put(8, doubleClickItem);
		doubleClickItem.setOnValueChangeListener(this);
		doubleClickItem.setOnClickListener(this);

		backKeyItem = (DeskSettingItemListView) findViewById(R.id.back_key_gesture_setting);
		gestureItems
				.put(9, backKeyItem);
		backKeyItem.setOnValueChangeListener(this);
		backKeyItem.setOnClickListener(this);

		// APP Drawer Up Gesture
		appDrawerUpItem = (DeskSettingItemCheckBoxView) findViewById(R.id.appdrawer_up_gesture_setting);
		appDrawerUpItem.setOnValueChangeListener(this);
		// APP Drawer Down Gesture
		appDrawerDownItem = (DeskSettingItemCheckBoxView) findViewById(R.id.appdrawer_down_gesture_setting);
		appDrawerDownItem.setOnValueChangeListener(this);

	}

	@Override
	protected void loadSettings() {
		prefs = LauncherApplication.getSettingsManager();
		// Gestures are loaded into PrefManager only once; later visits reuse them.
		if (!prefs.isGesturesLoaded()) {
			prefs.loadGestures();
		}

		gestureSettings = new SparseArray<GestureSetting>();
		// Home Gesture
		GestureSetting setting = prefs
				.getGestureSetting(1);
		gestureSettings.put(1, setting);
		// Up Gesture
		setting = prefs
				.getGestureSetting(2);
		gestureSettings.put(2, setting);
		// Down Gesture
		setting = prefs
				.getGestureSetting(3);
		gestureSettings.put(3, setting);
		// Up Up Gesture
		setting = prefs
				.getGestureSetting(4);
		gestureSettings
				.put(4, setting);
		// Down Down Gesture
		setting = prefs
				.getGestureSetting(5);
		gestureSettings.put(5, setting);
		// APP Drawer Up Gesture
		setting = prefs
				.getGestureSetting(6);
		gestureSettings.put(6, setting);
		// APP Drawer Down Gesture
		setting = prefs
				.getGestureSetting(7);
		gestureSettings.put(7, setting);

		setting = prefs
				.getGestureSetting(8);
		gestureSettings.put(8, setting);
		
		setting = prefs
				.getGestureSetting(9);
		gestureSettings.put(9, setting);

		// Reads keys 1 to size(); with the nine entries above, this covers ids 1 to 9. Each
		// setting is dispatched by its own gestureId, not by the loop key.
		if (gestureSettings != null) {
			int numValues = gestureSettings.size();
			for (int i = 0; i < numValues; i++) {
				GestureSetting stype = (GestureSetting) gestureSettings
						.get(i + 1);
				if (stype != null) {
					if (stype.gestureId == 6) {
						// Drawer gestures show only on or off, and any non-zero action type counts
						// as checked.
						boolean isChecked = (stype.actionType != 0);
						appDrawerUpItem.setChecked(isChecked);
					} else if (stype.gestureId == 7) {
						boolean isChecked = (stype.actionType != 0);
						appDrawerDownItem.setChecked(isChecked);
					} else {
						DeskSettingItemListView view = null;
						if (stype.gestureId == 1) {
							view = homeGestureItem;
						}
						else if (stype.gestureId == 2) {
							view = upGestureItem;
						} else if (stype.gestureId == 3) {
							view = downGestureItem;
						} else if (stype.gestureId == 4) {
							view = doubleUpGestureItem;
						} else if (stype.gestureId == 5) {
							view = doubleDownGestureItem;
						} else if (stype.gestureId == 8) {
							view = doubleClickItem;
						}else if (stype.gestureId == 9) {
							view = backKeyItem;
						}
						// The summary is the action title. For types 1 and 8 it adds "->" and the
						// stored name, or the "no app selected" text. For type -1 it adds the
						// matching shortcut label. Type 0 shows the title alone.
						String name = actionToTitle(stype.actionType);
						if (stype.actionType == 1 || stype.actionType == 8) {
							String goShortcutPkgName = stype.actionName;
							if (goShortcutPkgName != null) {
								view.setSummary(name
										+ "->" + goShortcutPkgName);
							} else {
								view.setSummary(name + "->"
										+ getString(R.string.notselectapp));
							}

						} else if (stype.actionType == -1) {
							String[] goshortcutValues = getResources()
									.getStringArray(R.array.gesture_goshortcut_value);
							String[] goshortcut = getResources()
									.getStringArray(R.array.gesture_goshortcut);
							// The value and label arrays are read in parallel by index: if the
							// value at index 2 equals goShortcutId, the label at index 2 is shown.
							// If no value matches, the summary is left unset.
							for (int k = 0; k < goshortcutValues.length; k++) {
								int val = Integer
										.parseInt(goshortcutValues[k]);
								if (val == stype.goShortcutId) {
									view.setSummary(name + "->" + goshortcut[k]);
									break;
								}
							}
						} else if (stype.actionType == 0) {
							view.setSummary(name);
						}
					}
				}
			}
		}

		// The drawer gesture check boxes are enabled only when the drawer open state is 1 and
		// disabled when it is 0; any other value leaves them as they are.
		gestureMode = prefs.getAppDrawerSettings().getDrawerOpenState();
		if (gestureMode == 1) {
			appDrawerUpItem.setEnabled(true);
			appDrawerDownItem.setEnabled(true);
		} else if (gestureMode == 0) {
			appDrawerUpItem.setEnabled(false);
			appDrawerDownItem.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Records which gesture was tapped, so that later value-change and result callbacks act on
		// the same GestureSetting.
		switch (v.getId()) {
			case R.id.up_gesture_setting : {
				selectedGesture = 2;
			}
				break;
			case R.id.down_gesture_setting : {
				selectedGesture = 3;
			}
				break;
			case R.id.double_up_gesture_setting : {
				selectedGesture = 4;
			}
				break;
			case R.id.double_down_gesture_setting : {
				selectedGesture = 5;
			}
				break;
			case R.id.double_cilck_gesture_setting : {
				selectedGesture = 8;
			}
				break;
			case R.id.home_gesture_setting : {
				selectedGesture = 1;
			}
				break;
			case R.id.back_key_gesture_setting : {
				selectedGesture = 9;
			}
			break;
		}

		// Converts the stored action type to the list item value before the list opens: type 0
		// becomes "0", -1 becomes "2", 8 becomes "1", and 1 becomes "3". actionToValue covers only
		// these four types. The item values match the choices handled in handleSettingChange.
		if (v instanceof DeskSettingItemListView) {
			String actionValue = actionToValue(((GestureSetting) gestureSettings
					.get(selectedGesture)).actionType);

			DeskSettingItemListView gesture = ((DeskSettingItemListView) v);
			if (actionValue.equals(String
					.valueOf(0))) {
				gesture.setSelectedValue("0");
			} else if (actionValue.equals(String
					.valueOf(-1))) {
				gesture.setSelectedValue("2");
			} else if(actionValue.equals(String
					.valueOf(8))){
				gesture.setSelectedValue("1");
			} else if (actionValue.equals(String
					.valueOf(1))) {
				gesture.setSelectedValue("3");
			}
			((DeskSettingItemListView) v).onClick(v);
		}
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView item, Object data) {
		// For list items, data is the chosen item value as an Integer, and it applies to the
		// gesture in selectedGesture. The list dialog is dismissed first in every case.
		int id = item.getId();
		if (item instanceof DeskSettingItemListView) {
			currentItem = (DeskSettingItemListView) item;
			currentItem.dismissDialog();
			int num = (Integer) data;
			GestureSetting gestureSetting = (GestureSetting) gestureSettings
					.get(selectedGesture);
			switch (num) {
				case 0 : {
					String name = actionToTitle(0);
					String[] entries = getResources().getStringArray(
							R.array.gesture_entries);
					currentItem.setSummary(name);
					// Choosing "none" is the only option saved at once, using the first gesture
					// entry as the action name.
					gestureSetting.actionType = 0;
					gestureSetting.actionName = entries[0];
					prefs.saveGestureSetting(selectedGesture,
							gestureSetting);
				}
					break;
				// go shortcut
				case 2 : {
					// The shortcut dialog receives the setting and the gesture id, and saves the
					// choice through its own callbacks.
					showNextShortcutDialog(currentItem, gestureSetting);
				}
					break;
				case 3 : {
					// Request code 1 is followed by a second request with code 4 in
					// onActivityResult.
					startShortcutPicker(1, R.string.title_select_shortcut);
				}
				break;
				// app list
				case 1 : {
					Intent intent = new Intent(
							DeskSettingSenceGestureScreenActivity.this,
							AppList.class);
					// request code per gesture
					int requestCode = 0;
					// Request codes per gesture: home 400, up 401, down 402, double click 403,
					// double up 406, double down 407, back key 408. All of them reach the same
					// case in onActivityResult. Any other gesture keeps code 0, which
					// onActivityResult ignores.
					if (selectedGesture == 2) {
						requestCode = 401;
					} else if (selectedGesture == 3) {
						requestCode = 402;
					} else if (selectedGesture == 4) {
						requestCode = 406;
					} else if (selectedGesture == 5) {
						requestCode = 407;
					} else if (selectedGesture == 1) {
						requestCode = 400;
					} else if (selectedGesture == 8) {
						requestCode = 403;
					} else if (selectedGesture == 9) {
						requestCode = 408;
					}
					startActivityForResultSafely(intent, requestCode);

				}
					break;

			}
		} else if (item instanceof DeskSettingItemCheckBoxView) {
			// A check box sets selectedGesture to its drawer id (6 or 7). It stores the raw
			// boolean under its own key, then stores action type 1 or 0 in the matching
			// GestureSetting.
			boolean isChecked = (Boolean) data;
			switch (id) {
				case R.id.appdrawer_up_gesture_setting : {
					selectedGesture = 6;
					appDrawerUpItem.setSelected(isChecked);
					prefs.setValue("appdrawer_up_getsture", isChecked);
				}
					break;
				case R.id.appdrawer_down_gesture_setting : {
					selectedGesture = 7;
					appDrawerDownItem.setSelected(isChecked);
					prefs.setValue("appdrawer_down_gesture", isChecked);
				}
					break;
			}
			GestureSetting gestureSetting = (GestureSetting) gestureSettings
					.get(selectedGesture);
			gestureSetting.actionType = isChecked
					? 1
					: 0;
			prefs.saveGestureSetting(selectedGesture,
					gestureSetting);
		}
		// Every branch ends by calling the base handler, and its result is returned.
		return super.handleSettingChange(item, data);
	}

	private void showNextShortcutDialog(DeskSettingItemBaseView in,
			final GestureSetting gestureSetting) {
		// Finds the index of the stored goShortcutId among the value strings, or -1 when none
		// match, and passes that index as the preference key.
		final String[] goshortcutValues = getResources().getStringArray(
				R.array.sence_gesture_nextshortcut_value);
		String[] goshortcut = getResources().getStringArray(
				R.array.sence_gesture_nextshortcut);
		int stareListDialogItem = -1;
		for (int i = 0; i < goshortcutValues.length; i++) {
			int val = Integer.parseInt(goshortcutValues[i]);
			if (val == gestureSetting.goShortcutId) {
				stareListDialogItem = i;
				break;
			}
		}
		final DeskSettingItemBaseView item = in;
		EditableListPreference dialogBuilder = new EditableListPreference();
		dialogBuilder.setTitle(getResources().getString(
				R.string.title_goLauncher_shortcut_dialog));
		dialogBuilder.setEntries(goshortcut);
		dialogBuilder.setEntryValues(goshortcutValues);
		PreferenceNode itemBuilder = new PreferenceNode();
		dialogBuilder.setKey(String.valueOf(stareListDialogItem));
		itemBuilder.setListPreference(dialogBuilder);
		ShortcutPickerDialog dialog = new ShortcutPickerDialog(this, this,
				itemBuilder, this, item, gestureSetting, goshortcutValues,
				selectedGesture);
		// The buttons are hidden, so the dialog is closed from its list.
		dialog.setButtonVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * The title index equals the list item value used in onClick: 0 gives entries[0], 8 gives [1],
	 * -1 gives [2], and 1 gives [3]. Any other type returns null.
	 */
	final String actionToTitle(int action) {
		String name = null;
		String[] entries = getResources().getStringArray(R.array.gesture_entries);
		switch (action) {
			case 0 : {
				name = entries[0];
			}
				break;
			case 1 : {
				name = entries[3];
			}
				break;
			case -1 : {
				name = entries[2];
			}
				break;
			case  8:{
				name = entries[1];
			}
			break;
		}
		return name;
	}

	private String actionToValue(int action) {
		String val = null;
		switch (action) {
			case 0 : {
				val = String.valueOf(0);
			}
				break;
			case 1 : {
				val = String.valueOf(1);
			}
				break;
			case -1 : {
				val = String.valueOf(-1);
			}
				break;
			case  8:{
				val = String.valueOf(8);
			}
			break;
		}
		return val;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 1 is the system activity picker returning a shortcut-creating activity; that intent
		// is launched again with code 4 to get the real shortcut. Code 4 is handled whatever the
		// result code, and applyPickedShortcut returns early on null data.
		switch (requestCode) {
			case 1 : {
				if (Activity.RESULT_OK == resultCode) {
					startForResult(data, 4);
				}
			}
				break;
			case 4 : {
				applyPickedShortcut(data);
			}
				break;
			case 400 :
			case 401 :
			case 402 :
			case 403 :
			case 406 :
			case 407 :
			case 408 : {
				if (Activity.RESULT_OK == resultCode) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// AppList returns the chosen intent under "intent". The other extras are
						// copied onto it, so "title" and "uri" reach applyUriShortcut if the
						// component cannot be resolved.
						Intent intent = (Intent) bundle.getParcelable("intent");
						if (intent != null) {
							intent.putExtras(bundle);
							handleShortcutResult(intent);
						}
					}
				}
			}
				break;

		}
	}

	public void startShortcutPicker(int requestCode, int titleRes) {
		// ACTION_PICK_ACTIVITY with an ACTION_CREATE_SHORTCUT filter asks the system to list the
		// activities that can create shortcuts.
		Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		Intent shortcutFilter = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		intent.putExtra(Intent.EXTRA_INTENT, shortcutFilter);
		intent.putExtra(Intent.EXTRA_TITLE, getText(titleRes));
		startActivityForResultSafely(intent, requestCode);
	}

	/**
	 * Catches any exception from the launch, such as a missing activity, and only prints it.
	 * startForResult below has no such guard.
	 */
	public void startActivityForResultSafely(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startForResult(Intent data, int requestCode) {
		startActivityForResult(data, requestCode);
	}

	/**
	 * Sets action type 8 before the target is applied, so the summary uses the app title. It
	 * prefers activity info resolved from the intent's component, and falls back to the URI extras
	 * when that info cannot be built.
	 */
	private void handleShortcutResult(Intent data) {
		if (data == null) {
			return;
		}
		ShortcutInfo info = resolveShortcut(this, data);
		GestureSetting gestureSetting = null;
		if (gestureSettings != null) {
			gestureSetting = (GestureSetting) gestureSettings.get(selectedGesture);
		}
		if (gestureSetting != null) {
			gestureSetting.actionType = 8;
			if (info != null) {
				applyShortcut(info);
			} else {
				applyUriShortcut(data);
			}
		}
	}

	/**
	 * Looks up the component through PackageManager. The label falls back to the activity class
	 * name, and the method returns null when the component is not found. The stored intent
	 * launches with NEW_TASK and RESET_TASK_IF_NEEDED.
	 */
	private ShortcutInfo resolveShortcut(Context context, Intent data) {
		ShortcutInfo info = null;
		Intent intent = data;
		ComponentName appComponentName = intent.getComponent();
		PackageManager pm = LauncherApplication.getInstance().getApplicationContext().getPackageManager();
		ActivityInfo ainfo = null;
		try {
			ainfo = pm.getActivityInfo(appComponentName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ainfo != null) {
			info = new ShortcutInfo();
			info.title = (String) ainfo.loadLabel(pm);
			if (info.title == null) {
				info.title = ainfo.name;
			}
			info.setActivity(appComponentName, Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		return info;
	}

	/**
	 * Returns without saving when there is no intent or its URI is empty. Otherwise it stores the
	 * URI and label, writes the summary to currentItem and saves. The caller must set actionType
	 * first, because the title comes from it.
	 */
	private void applyShortcut(ShortcutInfo info) {
		if (info == null || info.intent == null || info.intent.toURI() == null
				|| "".equals(info.intent.toURI())) {
			return;
		}
		String label = null;
		if (info.title != null) {
			label = info.title.toString();
		}
		GestureSetting setting = (GestureSetting) gestureSettings
				.get(selectedGesture);
		setting.intentUri = info.intent.toURI();
		setting.actionName = label;
		String action = actionToTitle(setting.actionType);
		currentItem.setSummary(action + "->" + label);
		prefs.saveGestureSetting(selectedGesture, setting);

	}

	/**
	 * Only a uri containing "package:" is saved, keeping "#" plus the part after the first "#".
	 * For example, "package:x#frag" becomes "#frag". Any other uri is ignored.
	 */
	private void applyUriShortcut(Intent data) {
		Bundle extras = data.getExtras();
		String label = extras.getString("title");
		String pkgName = extras.getString("uri");
		String packageUri = null;
		if (pkgName.contains("package:")) {
			String[] uris = pkgName.split("#");
			packageUri = "#" + uris[1];
			GestureSetting setting = (GestureSetting) gestureSettings
					.get(selectedGesture);
			setting.intentUri = packageUri;
			setting.actionName = label;
			String action = actionToTitle(setting.actionType);
			currentItem.setSummary(action + "->" + label);
			prefs.saveGestureSetting(selectedGesture, setting);
		}
	}

	private void applyPickedShortcut(Intent data) {
		if (data == null) {
			return;
		}
		ShortcutInfo info = resolveShortcutInfo(this, data);
		GestureSetting setting = (GestureSetting) gestureSettings
				.get(selectedGesture);
		// Type 1 is set before applyShortcut. If no ShortcutInfo can be built, the type changes in
		// memory but is not saved.
		setting.actionType = 1;
		applyShortcut(info);
	}

	private ShortcutInfo resolveShortcutInfo(Context context, Intent data) {
		return ShortcutResolver.createShortcutInfo(context, data);
	}

	@Override
	public boolean accept(Object data) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDone() {
		// do nothing
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
