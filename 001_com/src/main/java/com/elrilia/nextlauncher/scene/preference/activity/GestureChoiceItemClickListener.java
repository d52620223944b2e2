package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;

/**
 * Reacts to a tap in GestureChoiceDialog. It moves the radio mark to the tapped row, closes the
 * dialog and saves the tapped shortcut as the gesture's target. After saving it calls the owner
 * activity's onSceneStop and passes the activity's selectedKey to the dialog's ResultCallback.
 */
class GestureChoiceItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GestureChoiceDialog dialog;
  
  GestureChoiceItemClickListener(GestureChoiceDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void onItemClick(AdapterView parent, View itemView, int position, long id)
  {
    this.dialog.selectedIndex = position;
    RadioButton radioButton = (RadioButton)itemView.findViewById(R.id.desk_setting_dialog_item_radiobtn);
    radioButton.setChecked(true);
    int count = parent.getChildCount();
    int i = 0;
    // Only rows currently laid out are children of the list, so the loop unchecks those and leaves
    // off-screen rows alone.
    while (i < count)
    {
      View view = parent.getChildAt(i);
      if ((view != null) && (view != itemView))
      {
        RadioButton radioBtn = (RadioButton)view.findViewById(R.id.desk_setting_dialog_item_radiobtn);
        radioBtn.setChecked(false);
      }
      i += 1;
    }
    this.dialog.dismiss();
    // gestureValues[position] is parsed into the shortcut id and actionType is set to -1. For
    // example, "7" at position 2 gives goShortcutId 7.
    this.dialog.gestureSetting.goShortcutId = Integer.parseInt(this.dialog.gestureValues[position]);
    this.dialog.gestureSetting.actionType = -1;
    
    String shortCut = this.dialog.ownerActivity.getGestureName(this.dialog.gestureSetting.actionType);
    if (this.dialog.settingItem != null)
    {
      String[] shortcutNames = this.dialog.ownerActivity.getResources().getStringArray(R.array.sence_gesture_nextshortcut);
      // The summary reads "<gesture name>-><shortcut name>". The shortcut name comes from the
      // sence_gesture_nextshortcut array at the same position, so that array must line up with
      // gestureValues.
      this.dialog.settingItem.setSummary(shortCut + "->" + shortcutNames[position]);
    }
    this.dialog.ownerActivity.prefs.saveGestureAsync(this.dialog.ownerActivity.selectedKey, this.dialog.gestureSetting);
    this.dialog.ownerActivity.onSceneStop();
    this.dialog.listener.accept(Integer.valueOf(this.dialog.ownerActivity.selectedKey));
  }
}
