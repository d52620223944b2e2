package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.language.widget.DeskTextView;
import com.elrilia.nextlauncher.preference.dialog.SettingDialog;

/**
 * Dialog with a single slider for DeskSettingSceneIconActivity's custom grid column count.
 * onCreate builds the content through buildContentView. That method wires the slider to the
 * activity with bindRowSlider, sets its start value and installs the confirm and cancel listeners,
 * which apply or undo the choice on the activity. Both buttons dismiss the dialog through the
 * activity's modeDialog field.
 */
class ModeDialog
  extends Dialog
{
  public LinearLayout contentLayout;
  final DeskSettingSceneIconActivity activity;
  /**
   * If this stays null, onCreate shows no content.
   */
  public Context context = null;
  
  public ModeDialog(DeskSettingSceneIconActivity activity, Context context)
  {
    super(context, R.style.SettingDialog);
    this.activity = activity;
    this.context = context;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // With no context, or when buildContentView returns null, the dialog is created empty.
    // adjustLayoutWidth needs contentLayout, which only buildContentView sets, so it must run
    // after that call.
    if (this.context == null) {
      return;
    }
    View contentView = buildContentView();
    if (contentView == null) {
      return;
    }
    SettingDialog.adjustLayoutWidth(this.contentLayout, this.context);
    setContentView(contentView);
  }
  
  public View buildContentView()
  {
    LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
    View view = inflater.inflate(R.layout.seekbar_one, null);
    this.contentLayout = (LinearLayout)view.findViewById(R.id.dialog_layout);
    // bindRowSlider runs before the activity's rowSeekBar and rowValueText are used below.
    this.activity.bindRowSlider(view);
    
    // The slider picks the column count of the custom layout. It starts at the stored column
    // count, clamped to rowOffset..8: rowOffset 3 with 4 stored shows 4, 10 stored shows 8.
    int actualMinRow = this.activity.scenePrefs.getColNum(false);
    int rowInt = Math.max(this.activity.rowOffset, actualMinRow);
    rowInt = Math.min(8, rowInt);
    
    String rowText = String.valueOf(rowInt);
    // The slider position comes from the activity's rowToProgress, while the text shows the
    // clamped count itself.
    this.activity.rowSeekBar.setProgress(this.activity.rowToProgress(rowInt));
    this.activity.rowValueText.setText(rowText);
    
    TextView titleView = (TextView)view.findViewById(R.id.desk_setting_dialog_singleormulti_title);
    titleView.setText(this.context.getResources().getString(R.string.screen_column_dialog_msg));
    DeskTextView messageView = (DeskTextView)view.findViewById(R.id.rowSettingMessage);
    messageView.setText(this.context.getResources().getString(R.string.screen_column_dialog_msg));
    
    Button confirmBtn = (Button)view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
    confirmBtn.setOnClickListener(new IconColumnConfirmClickListener(this));
    
    Button cancelBtn = (Button)view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
    cancelBtn.setOnClickListener(new IconColumnCancelClickListener(this));
    
    return view;
  }
}
