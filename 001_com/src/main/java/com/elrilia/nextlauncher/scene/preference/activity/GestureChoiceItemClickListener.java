package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;

class GestureChoiceItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GestureChoiceDialog dialog;
  
  GestureChoiceItemClickListener(GestureChoiceDialog paramGestureChoiceDialog)
  {
    this.dialog = paramGestureChoiceDialog;
  }
  
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.dialog.selectedIndex = paramInt;
    RadioButton radioButton = (RadioButton)paramView.findViewById(R.id.desk_setting_dialog_item_radiobtn);
    radioButton.setChecked(true);
    // Only visible rows are children of the list, so only their radio buttons are unchecked here.
    int count = paramAdapterView.getChildCount();
    int i = 0;
    while (i < count)
    {
      View view = paramAdapterView.getChildAt(i);
      if ((view != null) && (view != paramView))
      {
        RadioButton radioBtn = (RadioButton)view.findViewById(R.id.desk_setting_dialog_item_radiobtn);
        radioBtn.setChecked(false);
      }
      i += 1;
    }
    this.dialog.dismiss();
    // Choosing an action clears any shortcut, marked by -1.
    this.dialog.gestureSetting.goShortcutId = Integer.parseInt(this.dialog.gestureValues[paramInt]);
    this.dialog.gestureSetting.actionType = -1;
    
    String shortCut = this.dialog.ownerActivity.getGestureName(this.dialog.gestureSetting.actionType);
    if (this.dialog.settingItem != null)
    {
      // This array is indexed by the same position, so it must be at least as long as the list.
      String[] arr2 = this.dialog.ownerActivity.getResources().getStringArray(R.array.sence_gesture_nextshortcut);
      this.dialog.settingItem.setSummary(shortCut + "->" + arr2[paramInt]);
    }
    // Saved asynchronously, then the scene stop runs and the listener receives the selected key.
    this.dialog.ownerActivity.prefs.saveGestureAsync(this.dialog.ownerActivity.selectedKey, this.dialog.gestureSetting);
    this.dialog.ownerActivity.onSceneStop();
    this.dialog.listener.accept(Integer.valueOf(this.dialog.ownerActivity.selectedKey));
  }
}
