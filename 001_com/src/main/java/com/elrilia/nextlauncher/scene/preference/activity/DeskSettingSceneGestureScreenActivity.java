/*
 * Shows and edits the launcher's gesture bindings. There are nine list rows (gesture IDs 1–5 and
 * 8–11), each bound to an action, and two checkboxes (IDs 6 and 7) that switch app-drawer opening
 * on swipe. onCreate first finds the views and registers this activity as their listener, then
 * reads each GestureSetting from PrefManager and writes a summary per row. A click stores the
 * gesture ID in selectedKey and opens a chooser. The chosen action returns through
 * handleSettingChange or onActivityResult, is written into the cached GestureSetting and is saved
 * with saveGestureAsync.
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
import com.elrilia.nextlauncher.preference.activity.ChooseGestureActionActivity;
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.util.CompatUtils;

/**
 * 手势设置界面
 * 
 */
public class DeskSettingSceneGestureScreenActivity extends DeskSettingBaseActivity implements ResultCallback {

	private DeskSettingItemListView homeGestureView;
	private DeskSettingItemListView upGestureView;
	private DeskSettingItemListView downGestureView;
	private DeskSettingItemListView doubleUpGestureView;
	private DeskSettingItemListView doubleDownGestureView;

	private DeskSettingItemCheckBoxView appDrawerUpCheckBox;
	private DeskSettingItemCheckBoxView appDrawerDownCheckBox;

	private DeskSettingItemListView doubleClickGestureView;
	private DeskSettingItemListView backKeyGestureView;
	private DeskSettingItemListView clockwiseKeyGestureView;
	private DeskSettingItemListView counterclockwiseKeyGestureView;

	/**
	 * Gesture ID to row view, using the same IDs as gestureItems.
	 */
	private SparseArray itemViews;  //Map<手势ID, DeskSettingItemListView>
	/**
	 * Gesture ID to the GestureSetting objects read from prefs; edits change these objects in
	 * place before saving, so the cache matches what was saved.
	 */
	private SparseArray gestureItems;  //Map<手势ID, GestureSetting>

	PrefManager prefs;
	/**
	 * Row whose summary is rewritten when an asynchronous result arrives; set on click and on
	 * value change.
	 */
	private DeskSettingItemListView currentItemView;
	/**
	 * Gesture ID of the row last clicked or checkbox last toggled, shared by all callbacks to
	 * route results; 0 matches no entry until the first click.
	 */
	int selectedKey = 0;
	/**
	 * Drawer open state from the app drawer settings; only 1 and 0 change the checkboxes.
	 */
	private int drawerState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.desk_setting_scene_gesture_screen);
		// Must run before onLoadViews, which writes summaries and check states into the views
		// found here.
		onLoadSettings();
		onLoadViews();
	}

	@Override
	protected void onLoadSettings() {
		itemViews = new SparseArray();  //Map<手势ID, DeskSettingItemListView>

		homeGestureView = (DeskSettingItemListView) findViewById(R.id.home_gesture_setting);
		itemViews.put(1, homeGestureView);
		homeGestureView.setOnValueChangeListener(this);
		homeGestureView.setOnClickListener(this);
		// The home row keeps its listeners but is disabled where CompatUtils reports no
		// home-gesture support.
		boolean bEnable = CompatUtils.isHomeGestureSupported(this);
		homeGestureView.setEnabled(bEnable);

		upGestureView = (DeskSettingItemListView) findViewById(R.id.up_gesture_setting);
		itemViews.put(2, upGestureView);
		upGestureView.setOnValueChangeListener(this);
		upGestureView.setOnClickListener(this);

		downGestureView = (DeskSettingItemListView) findViewById(R.id.down_gesture_setting);
		itemViews.put(3, downGestureView);
		downGestureView.setOnValueChangeListener(this);
		downGestureView.setOnClickListener(this);

		doubleUpGestureView = (DeskSettingItemListView) findViewById(R.id.double_up_gesture_setting);
		itemViews.put(4, doubleUpGestureView);
		doubleUpGestureView.setOnValueChangeListener(this);
		doubleUpGestureView.setOnClickListener(this);

		doubleDownGestureView = (DeskSettingItemListView) findViewById(R.id.double_down_gesture_setting);
		itemViews.put(5, doubleDownGestureView);
		doubleDownGestureView.setOnValueChangeListener(this);
		doubleDownGestureView.setOnClickListener(this);

		//GestureSurface手势
		doubleClickGestureView = (DeskSettingItemListView) findViewById(R.id.double_cilck_gesture_setting);
		itemViews.put(8, doubleClickGestureView);
		doubleClickGestureView.setOnValueChangeListener(this);
		doubleClickGestureView.setOnClickListener(this);

		//返回键手势
		backKeyGestureView = (DeskSettingItemListView) findViewById(R.id.back_key_gesture_setting);
		itemViews.put(9, backKeyGestureView);
		backKeyGestureView.setOnValueChangeListener(this);
		backKeyGestureView.setOnClickListener(this);

		//顺时针手势
		clockwiseKeyGestureView = (DeskSettingItemListView) findViewById(R.id.clockwise_key_gesture_setting);
		itemViews.put(10, clockwiseKeyGestureView);
		clockwiseKeyGestureView.setOnValueChangeListener(this);
		clockwiseKeyGestureView.setOnClickListener(this);

		//逆时针手势
		counterclockwiseKeyGestureView = (DeskSettingItemListView) findViewById(R.id.counterclockwise_key_gesture_setting);
		itemViews.put(11, counterclockwiseKeyGestureView);
		counterclockwiseKeyGestureView.setOnValueChangeListener(this);
		counterclockwiseKeyGestureView.setOnClickListener(this);

		//上滑开启应用抽屉
		appDrawerUpCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.appdrawer_up_gesture_setting);
		// The checkboxes get only a value listener, not a click listener, so they reach
		// handleSettingChange but never onClick.
		appDrawerUpCheckBox.setOnValueChangeListener(this);

		//下滑开启应用抽屉
		appDrawerDownCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.appdrawer_down_gesture_setting);
		appDrawerDownCheckBox.setOnValueChangeListener(this);
	}

	@Override
	protected void onLoadViews() {
		prefs = LauncherApplication.getSettingsManager();

		// Gestures are loaded once into PrefManager; later screens reuse the loaded set.
		if (!prefs.isGesturesLoaded()) {
			prefs.loadGestures();
		}
		gestureItems = new SparseArray();  // Map<手势ID, GestureSetting>
		GestureSetting gestureHome = prefs.getGesture(1);
		gestureItems.put(1, gestureHome);

		GestureSetting gestureUp = prefs.getGesture(2);
		gestureItems.put(2, gestureUp);

		GestureSetting gestureDown = prefs.getGesture(3);
		gestureItems.put(3, gestureDown);

		GestureSetting gestureDoubleUp = prefs.getGesture(4);
		gestureItems.put(4, gestureDoubleUp);

		GestureSetting gestureDoubleDown = prefs.getGesture(5);
		gestureItems.put(5, gestureDoubleDown);

		//<< 其它手势选项
		GestureSetting gestureSurfaceclick = prefs.getGesture(8);
		gestureItems.put(8, gestureSurfaceclick);

		GestureSetting backKeyGesture = prefs.getGesture(9);
		gestureItems.put(9, backKeyGesture);

		GestureSetting clockwiseGesture = prefs.getGesture(10);
		gestureItems.put(10, clockwiseGesture);

		GestureSetting counterclockwisekeyGesture = prefs.getGesture(11);
		gestureItems.put(11, counterclockwisekeyGesture);

		//<< CheckBoxView选项
		GestureSetting appdrawerUpCheckBox = prefs.getGesture(6);
		gestureItems.put(6, appdrawerUpCheckBox);

		GestureSetting appdrawerDownCheckBox = prefs.getGesture(7);
		gestureItems.put(7, appdrawerDownCheckBox);

		// Reads keys 1 through size(); with the eleven contiguous IDs 1–11 stored above, every
		// entry is visited. A gap or an ID above the count would be skipped.
		if (gestureItems != null) {
			int typeCount = gestureItems.size();
			for (int i = 0; i < typeCount; i++) {
				GestureSetting gs = (GestureSetting) gestureItems.get(i + 1);
				if (gs != null) {
					if (gs.gestureId == 6) {
						// Any nonzero actionType counts as checked, matching the 1/0 written by
						// handleSettingChange.
						boolean isChecked = (gs.actionType == 0) ? false : true;
						appDrawerUpCheckBox.setChecked(isChecked);
					} else if (gs.gestureId == 7) {
						boolean isChecked = (gs.actionType == 0) ? false : true;
						appDrawerDownCheckBox.setChecked(isChecked);
					} else {
						DeskSettingItemListView v = null;
						if (gs.gestureId == 1) {
							v = homeGestureView;
						} else if (gs.gestureId == 2) {
							v = upGestureView;
						} else if (gs.gestureId == 3) {
							v = downGestureView;
						} else if (gs.gestureId == 4) {
							v = doubleUpGestureView;
						} else if (gs.gestureId == 5) {
							v = doubleDownGestureView;
						} else if (gs.gestureId == 8) {
							v = doubleClickGestureView;
						} else if (gs.gestureId == 9) {
							v = backKeyGestureView;
						} else if (gs.gestureId == 10) {
							v = clockwiseKeyGestureView;
						} else if (gs.gestureId == 11) {
							v = counterclockwiseKeyGestureView;
						}
						String shortCutNames = null;
						String type = getGestureName(gs.actionType);

						// Types 8 and 1 hold a picked app or shortcut whose label is in
						// actionName, shown as "type->name", or the notselectapp text when no
						// label was stored.
						if ((gs.actionType == 8) || (gs.actionType == 1)) {
							shortCutNames = gs.actionName;
							if (shortCutNames != null) {
								v.setSummaryText(type + "->" + shortCutNames);
							} else {
								v.setSummaryText(type + "->" + getString(R.string.notselectapp));
							}
						} else if (gs.actionType == -1) {
							String[] mValues = getResources().getStringArray(R.array.sence_gesture_nextshortcut_value);
							String[] mShortcutNames = getResources().getStringArray(R.array.sence_gesture_nextshortcut);
							int mValue = gs.goShortcutId;
							for (int index = 0; index < mValues.length; index++) {
								int mKey = Integer.parseInt(mValues[index]);
								if (mKey == mValue) {
									v.setSummaryText(type + "->" + mShortcutNames[index]);
									break;
								}
							}
						} else if (gs.actionType == 0) {
							v.setSummaryText(type);
						}

					}
				}
			}
		}

		// Any state other than 1 or 0 leaves the checkboxes as the layout defines them.
		drawerState = prefs.getAppDrawerSettings().getDrawerOpenState();
		if (drawerState == 1) {
			appDrawerUpCheckBox.setEnabled(true);
			appDrawerDownCheckBox.setEnabled(true);
		} else if (drawerState == 0) {
			appDrawerUpCheckBox.setEnabled(false);
			appDrawerDownCheckBox.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v) {
		// Maps the clicked row to its gesture ID, using the same numbering as onLoadSettings.
		switch (v.getId()) {
			case R.id.up_gesture_setting :
				selectedKey = 2;
				break;
			case R.id.down_gesture_setting :
				selectedKey = 3;
				break;
			case R.id.double_up_gesture_setting :
				selectedKey = 4;
				break;
			case R.id.double_down_gesture_setting :
				selectedKey = 5;
				break;
			case R.id.double_cilck_gesture_setting :
				selectedKey = 8;
				break;
			case R.id.home_gesture_setting :
				selectedKey = 1;
				break;
			case R.id.back_key_gesture_setting :
				selectedKey = 9;
				break;
			case R.id.clockwise_key_gesture_setting :
				selectedKey = 10;
				break;
			case R.id.counterclockwise_key_gesture_setting :
				selectedKey = 11;
				break;
			default :
				break;
		}
		// Only list rows open the chooser; the checkbox rows are handled in handleSettingChange.
		if (v instanceof DeskSettingItemListView) { 
			GestureSetting gs = (GestureSetting) gestureItems.get(selectedKey);  
			String selectedGesture = getGestureValueKey(gs.actionType);
			DeskSettingItemListView itemView = (DeskSettingItemListView) v;  

			// Converts the stored actionType into the key of the row's preference node: 0→"0",
			// 8→"1", -1→"2", 1→"3". This order matches the handleSettingChange cases and the
			// getGestureName indexes.
			if (selectedGesture.equals(String.valueOf(0))) {
				itemView.getPreferenceNode().getStringPreference().setKey("0");
			} else if (selectedGesture.equals(String.valueOf(-1))) {
				itemView.getPreferenceNode().getStringPreference().setKey("2");
			} else if (selectedGesture.equals(String.valueOf(8))) {
				itemView.getPreferenceNode().getStringPreference().setKey("1");
			} else if (selectedGesture.equals(String.valueOf(1))) {
				itemView.getPreferenceNode().getStringPreference().setKey("3");
			}

			// Request 1301 is handled in onActivityResult; currentItemView set here is the row
			// that result will update.
			Intent intent_select = new Intent(this, ChooseGestureActionActivity.class);
			startActivityForResult(intent_select, 1301);
			currentItemView = (DeskSettingItemListView) v;		
		}
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView view, Object value) {  
		if (view instanceof DeskSettingItemListView) {
			DeskSettingItemListView itemView = (DeskSettingItemListView) view;
			currentItemView = itemView;
			currentItemView.dismissDialog();
			int gestureType = (Integer) value;
			GestureSetting gs = (GestureSetting) gestureItems.get(selectedKey);  

			switch (gestureType) {
				case 0 :
					String type = getGestureName(0);
					String[] mTypes = getResources().getStringArray(R.array.gesture_entries);

					itemView.setSummaryText(type);
					gs.actionType = 0;
					// Clearing also resets actionName to the label of the first gesture entry.
					gs.actionName = mTypes[0];
					prefs.saveGestureAsync(selectedKey, gs);
					break;

				case 1 : 
					Intent intent_1 = new Intent(this, AppList.class);
					int requestCode = 0;
					// Each gesture gets its own code in 400–408, but onActivityResult treats them
					// all alike and finds the gesture through selectedKey.
					switch (selectedKey) {
						case 1 :
							requestCode = 400;
							break;
						case 2 :
							requestCode = 401;
							break;
						case 3 :
							requestCode = 402;
							break;
						case 4 :
							requestCode = 406;
							break;
						case 5 :
							requestCode = 407;
							break;
						case 8 :
							requestCode = 403;
							break;
						case 9 :
							requestCode = 408;
							break;
						case 10 :
							requestCode = 404;
							break;
						case 11 :
							requestCode = 405;
							break;
					}
					// Option 1 picks an app; its result is saved as actionType 8 by
					// handleShortcutIntent.
					startActivityForResultSafely(intent_1, requestCode);
					break;

				case 2 : // open shortcut
					// Option 2 picks a launcher shortcut from a dialog, stored as actionType -1
					// with goShortcutId.
					showShortcutChooser(itemView, gs);
					break;
				case 3 :
					// Option 3 starts a two-step flow: request 1 returns the chosen shortcut
					// creator, which is launched with request 4, and its result is saved as
					// actionType 1.
					pickShortcut(1, R.string.title_select_shortcut);
					break;

				default :
					break;
			}
		} else if (view instanceof DeskSettingItemCheckBoxView) {
			// A checkbox toggle also moves selectedKey to 6 or 7, so the shared lookup below finds
			// the matching setting.
			int id = view.getId();
			switch (id) {
				case R.id.appdrawer_up_gesture_setting :
					selectedKey = 6;
					boolean value_1 = (Boolean) value;
					appDrawerUpCheckBox.setSelected(value_1);
					// The drawer toggle is stored twice: as a boolean pref here and as the
					// gesture's actionType below.
					prefs.setValue("appdrawer_up_getsture", value_1);
					break;

				case R.id.appdrawer_down_gesture_setting :
					selectedKey = 7;
					boolean value_2 = (Boolean) value;
					appDrawerDownCheckBox.setSelected(value_2);
					prefs.setValue("appdrawer_down_gesture", value_2);
					break;

				default :
					break;
			}

			GestureSetting gs = (GestureSetting) gestureItems.get(selectedKey);
			// true becomes actionType 1 and false becomes 0, the mapping onLoadViews reads back.
			if (((Boolean) value).booleanValue()) {
				gs.actionType = 1;
			} else {
				gs.actionType = 0;
			}
			prefs.saveGestureAsync(selectedKey, gs);
		}
		// Both branches always pass the change on to the base class and return its result.
		return super.handleSettingChange(view, value);
	}

	private void showShortcutChooser(DeskSettingItemBaseView v, GestureSetting gestureSetting) {
		// The two arrays are parallel: value strings parse to shortcut IDs, and names are their
		// labels at the same index.
		String[] mValues = getResources().getStringArray(R.array.sence_gesture_nextshortcut_value);
		String[] mShortcutNames = getResources().getStringArray(R.array.sence_gesture_nextshortcut);
		// Stays -1 when goShortcutId is not in the list, so the node key becomes "-1".
		int mIndex = -1;
		for (int i = 0; i < mValues.length; i++) {
			int mKey = Integer.parseInt(mValues[i]);
			if (mKey == gestureSetting.goShortcutId) {
				mIndex = i;
				break;
			}
		}
		EditableListPreference listPreference = new EditableListPreference();
		listPreference.setSummary(getResources().getString(R.string.title_goLauncher_shortcut_dialog));
		listPreference.setEntries(mShortcutNames);
		listPreference.setEntryValues(mValues);
		PreferenceNode node = new PreferenceNode();
		listPreference.setKey(String.valueOf(mIndex));
		node.setStringPreference(listPreference);
		// The dialog gets the value array and selectedKey so it can write the chosen shortcut into
		// this gesture.
		GestureChoiceDialog mDialog = new GestureChoiceDialog(this, this, node, this, v, gestureSetting, mValues,
				selectedKey);
		mDialog.setButtonVisibility(View.GONE);
		mDialog.show();
	}
	
	@Override
	public boolean accept(Object value) {
		return false;
	}

	/**
	 * 获取手势名称
	 * 
	 * @param gestureId 动作类型
	 * @return  String 手势名称
	 */
	final String getGestureName(int gestureId) {
		String[] mTypes = getResources().getStringArray(R.array.gesture_entries);
		switch (gestureId) {
			case 1:
				return mTypes[3];
			case 8 :
				return mTypes[1];
			case -1 :
				return mTypes[2];
			case 0 :
				return mTypes[0];

			default :
				break;
		}
		return null;
	}

	/**
	 * Returns the value as a string for the four known action types and null for any other.
	 */
	private String getGestureValueKey(int gestureValue) {
		switch (gestureValue) {
			case 1 :
				return String.valueOf(1);

			case -1 :
				return String.valueOf(-1);

			case 0 :
				return String.valueOf(0);

			case 8 :
				return String.valueOf(8);

			default :
				break;
		}
		return null;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1 :
				if (resultCode == Activity.RESULT_OK) {
					// Result of the system picker: data is the chosen shortcut creator's intent,
					// launched again with request 4.
					startActivityForResultSimple(data, 4);
				}
				break;
			case 4 :
				// Runs without a resultCode check; applyShortcutIntent only guards against null
				// data.
				applyShortcutIntent(data);
				break;

			case 400 :
			case 401 :
			case 402 :
			case 408 :
			case 404 :
			case 405 :
			case 406 :
			case 407 :
			case 403 :
				if (resultCode == Activity.RESULT_OK) {
					Bundle data_bundle = data.getExtras();
					if (data_bundle != null) {
						// The nested "intent" extra is the target intent; the outer extras are
						// copied onto it so applyUriIntent can read "title" and "uri".
						Intent intent_info = (Intent) data_bundle.getParcelable("intent");
						if (intent_info != null) {
							intent_info.putExtras(data_bundle);
							handleShortcutIntent(intent_info);
						}
					}
				}
				break;

			case 1301 :
				if (resultCode == Activity.RESULT_OK) {
					// current_tab selects the flow: 0 is a picked app, 1 is a launcher shortcut, 2
					// is a shortcut creator to launch. A missing value counts as 1.
					int chooseType = data.getIntExtra("current_tab", 1);
					switch (chooseType) {
						case 0:
							handlePickedIntent(data);
							break;
						case 1:
							// click_position 0 means clear the gesture; other values are 1-based
							// indexes into the shortcut list.
							final int option = data.getIntExtra("click_position", 0);
							if (option == 0){
								clearGestureAction();
							}else{
								applyShortcutResult(option);
							}
							break;
						case 2:
							startActivityForResultSimple(data, 4);
							break;
						default :
							break;
					}
				}
				break;

			default :
				break;
		}
	}
	
	/**
	 * Sets the selected gesture back to actionType 0 with the first entry's label and saves it.
	 * The summary is updated only when a row is recorded.
	 */
	private void clearGestureAction() {
		GestureSetting gs = (GestureSetting) gestureItems.get(selectedKey);
		String type = getGestureName(0);
		String[] mTypes = getResources().getStringArray(R.array.gesture_entries);
		if (currentItemView != null) {
			currentItemView.setSummaryText(type);
		}
		gs.actionType = 0;
		gs.actionName = mTypes[0];
		prefs.saveGestureAsync(selectedKey, gs);
	}
	
	/**
	 * option is 1-based: option 2 reads mValues[1] and mShortcutNames[1].
	 */
	private void applyShortcutResult(int option){
		GestureSetting gs = (GestureSetting) gestureItems.get(selectedKey);
		String[] mValues = getResources().getStringArray(R.array.sence_gesture_nextshortcut_value);
		String[] mShortcutNames = getResources().getStringArray(R.array.sence_gesture_nextshortcut);
		gs.goShortcutId = Integer.parseInt(mValues[option - 1]);
		gs.actionType = -1;
		String type = getGestureName(gs.actionType);
		if (currentItemView != null) {
			currentItemView.setSummaryText(type + "->" + mShortcutNames[option - 1]);
		}
		prefs.saveGestureAsync(selectedKey, gs);
		// Called after saving, once the gesture is stored as a launcher shortcut.
		onSceneStop();
	}
	
	private void handlePickedIntent(Intent data){
		Bundle data_bundle = data.getExtras();
		if (data_bundle != null) {
			Intent intent_info = (Intent) data_bundle.getParcelable("intent");
			if (intent_info != null) {
				intent_info.putExtras(data_bundle);
				handleShortcutIntent(intent_info);
			}
		}
	}

	/**
	 * Opens the system shortcut picker
	 */
	public void pickShortcut(int requestCode, int title) {
		// ACTION_PICK_ACTIVITY wrapping ACTION_CREATE_SHORTCUT asks the system to list apps that
		// offer shortcuts, under the given title.
		Intent mainIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		Intent pickIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		mainIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
		mainIntent.putExtra(Intent.EXTRA_TITLE, getText(title));
		startActivityForResultSafely(mainIntent, requestCode);
	}

	public void startActivityForResultSafely(Intent mainIntent, int requestCode) {
		// Any exception from starting the activity, such as no matching activity, is printed and
		// dropped, so no result ever arrives.
		try {
			super.startActivityForResult(mainIntent, requestCode);
		} catch (Exception e) {  
			e.printStackTrace();
		}

	}

	/**
	 * Unlike startActivityForResultSafely, exceptions here propagate to the caller.
	 */
	public void startActivityForResultSimple(Intent data, final int requestCode) {
		startActivityForResult(data, requestCode);
	}

	private void handleShortcutIntent(Intent intent) {
		if (intent != null) {
			ShortcutInfo sc = createShortcutInfo(DeskSettingSceneGestureScreenActivity.this, intent);   
			GestureSetting gestureSetting = null;
			if (gestureItems != null) {
				gestureSetting = (GestureSetting) gestureItems.get(selectedKey);
			}
			if (gestureSetting != null) {
				// actionType is set before applying so the summary uses the type-8 label. The
				// saved object then keeps type 8 whichever path follows.
				gestureSetting.actionType = 8;   
				if (sc != null) {
					applyShortcutInfo(sc);
				} else {
					applyUriIntent(intent);
				}
			}
		}
	}

	/**
	 * create ShortcutInfo with Intent
	 * 
	 * @param context
	 * @param data
	 */
	private ShortcutInfo createShortcutInfo(Context context, Intent data) {
		// Returns null when the intent's component cannot be resolved; the caller then falls back
		// to applyUriIntent.
		ShortcutInfo info = null;
		ComponentName component = data.getComponent();
		PackageManager packageManager = LauncherApplication.getInstance().getApplicationContext().getPackageManager();
		ActivityInfo activityInfo = null;
		try {
			activityInfo = packageManager.getActivityInfo(component, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (activityInfo != null) {
			info = new ShortcutInfo();
			// The activity label is cast to String; the class name is the fallback when it is
			// null.
			info.title = (String) activityInfo.loadLabel(packageManager);
			if (info.title == null) {
				info.title = activityInfo.name;
			}
			// The stored launch intent uses new-task and reset-task-if-needed flags.
			info.setActivity(component,
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		return info;
	}

	private void applyShortcutInfo(ShortcutInfo shortcut) {
		String intent_uri = null;
		// Nothing is written or saved when the shortcut, its intent or its URI is missing or
		// empty.
		if (shortcut != null && shortcut.intent != null) {
			intent_uri = shortcut.intent.toURI();
			if (intent_uri != null && !"".equals(intent_uri)) {
				String shortcutName = null;
				if (shortcut.title != null) {
					shortcutName = shortcut.title.toString();
				}
				GestureSetting gestureSetting = (GestureSetting) gestureItems.get(selectedKey);

				gestureSetting.intentUri = shortcut.intent.toURI();
				gestureSetting.actionName = shortcutName;
				String type = getGestureName(gestureSetting.actionType);
				currentItemView.setSummaryText(type + "->" + shortcutName);
				prefs.saveGestureAsync(selectedKey, gestureSetting);
			}
		}
	}

	private void applyUriIntent(Intent data) {
		String intent_uri = null;
		Bundle bundle = data.getExtras();
		// Reads the "title" and "uri" extras that onActivityResult copied from the outer result
		// bundle.
		String shortcutName = bundle.getString("title");
		intent_uri = bundle.getString("uri");
		// Only URIs containing "package:" are kept, reduced to "#" plus the text after the first
		// "#". For example, "package:a.b#Intent;end" becomes "#Intent;end". Other URIs save
		// nothing.
		if (intent_uri.contains("package:")) {
			intent_uri = "#" + intent_uri.split("#")[1];
			GestureSetting gestureSetting = (GestureSetting) gestureItems.get(selectedKey);
			gestureSetting.intentUri = intent_uri;
			gestureSetting.actionName = shortcutName;
			String type = getGestureName(gestureSetting.actionType);
			currentItemView.setSummaryText(type + "->" + shortcutName);
			prefs.saveGestureAsync(selectedKey, gestureSetting);
		}
	}

	private void applyShortcutIntent(Intent data) {
		if (data != null) {
			ShortcutInfo sc = resolveShortcut(DeskSettingSceneGestureScreenActivity.this, data);
			GestureSetting gestureSetting = (GestureSetting) gestureItems.get(selectedKey);
			// actionType 1 is set in memory first; if resolution returns null, applyShortcutInfo
			// saves nothing.
			gestureSetting.actionType = 1;
			applyShortcutInfo(sc);
		}
	}

	/**
	 * 解析intent数据
	 * @param context
	 * @param data Intent
	 */
	private ShortcutInfo resolveShortcut(Context context, Intent data) {
		// Delegates entirely to ShortcutResolver.
		return ShortcutResolver.resolve(context, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Only delegates to the base class.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDone() {

	}

	@Override
	protected void onDestroy() {
		// Only delegates to the base class.
		super.onDestroy();
	}

}
