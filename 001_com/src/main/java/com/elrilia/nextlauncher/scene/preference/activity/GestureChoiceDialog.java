package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.preference.dialog.SingleChoiceAdapter;
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;

/**
 * Single-choice dialog that binds a gesture to a shortcut target for
 * DeskSettingSceneGestureScreenActivity. createContentView builds the list from the
 * PreferenceNode's string preference. Its fields are shared with the listeners it installs:
 * GestureChoiceItemClickListener reads gestureSetting, gestureValues, settingItem and
 * ownerActivity to save the pick. Choosing an entry therefore both saves and closes. The OK button
 * is hidden and cancel only dismisses.
 */
class GestureChoiceDialog
  extends BaseSettingDialog
{
  /**
   * Row shown as chosen, -1 until set. The constructor's value is replaced by the preference key
   * when the view is built, and the item listener overwrites it on a pick.
   */
  int selectedIndex = -1;
  final DeskSettingSceneGestureScreenActivity ownerActivity;
  DeskSettingItemBaseView settingItem;
  GestureSetting gestureSetting;
  /**
   * Shortcut ids as strings, indexed like the list entries. The item listener parses the tapped
   * one into goShortcutId.
   */
  String[] gestureValues;
  
  public GestureChoiceDialog(DeskSettingSceneGestureScreenActivity activity, Context context, PreferenceNode settings, ResultCallback listener, DeskSettingItemBaseView settingItem, GestureSetting gestureSetting, String[] gestureValues, int selectedIndex)
  {
    super(context, settings, listener);
    this.ownerActivity = activity;
    this.settingItem = settingItem;
    this.gestureSetting = gestureSetting;
    this.gestureValues = gestureValues;
    this.selectedIndex = selectedIndex;
  }
  
  @Override
  public View createContentView()
  {
    EditableListPreference preference = this.settings.getStringPreference();
    
    LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
    View view = inflater.inflate(R.layout.desk_setting_dialog_for_singleormulti_choice, null);
    // container is a BaseSettingDialog field, pointed here at the dialog_layout view of the
    // inflated layout.
    this.container = ((LinearLayout)view.findViewById(R.id.dialog_layout));
    
    CharSequence[] entries = preference.getEntries();
    int[] entryIds = preference.getIntValues();
    String title = preference.getTitle();
    
    // The key must be a numeric string: key "3" preselects row 3, while a non-numeric key throws
    // NumberFormatException.
    int key = Integer.parseInt(String.valueOf(preference.getKey()));
    this.selectedIndex = key;
    
    TextView titleView = (TextView)view.findViewById(R.id.desk_setting_dialog_singleormulti_title);
    titleView.setText(title);
    
    ListView listView = (ListView)view.findViewById(R.id.desk_setting_dialog_singleormulti_list);
    SingleChoiceAdapter adapter = new SingleChoiceAdapter(this.context, entries, entryIds);
    adapter.setSelectedIndex(this.selectedIndex);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new GestureChoiceItemClickListener(this));
    
    Button okBtn = (Button)view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
    okBtn.setOnClickListener(new GestureChoiceOkClickListener(this));
    // OK is hidden because a list tap already saves and dismisses.
    okBtn.setVisibility(View.GONE);
    Button cancelBtn = (Button)view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
    cancelBtn.setOnClickListener(new GestureChoiceCancelClickListener(this));
    return view;
  }
}
