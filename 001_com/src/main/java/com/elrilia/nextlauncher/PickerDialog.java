/*
 * Dialog for picking a share target. It lists ShareManager's apps through owner.adapter; tapping a
 * row sends to that app, and cancel closes the dialog, both then refreshing owner's list. The view
 * is built in onCreate, so nothing is inflated until the dialog is first shown.
 */
package com.elrilia.nextlauncher;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilia.nextlauncher.preference.dialog.BaseSettingDialog;

class PickerDialog extends Dialog {
    /**
     * Filled by buildView; onCreate then passes it to BaseSettingDialog.adjustWidth, so buildView
     * must run first.
     */
    public LinearLayout mContentLayout;
	public Context mContext = null;
	
	final ShareManager owner;

	public PickerDialog(ShareManager owner, Context context) {
		super(context, R.style.SettingDialog);
		mContext = context;
        this.owner = owner;
	}
	
	public View buildView() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.desk_setting_dialog_for_singleormulti_choice, null);
		mContentLayout = (LinearLayout)view.findViewById(R.id.dialog_layout);
		
		TextView title = (TextView)view.findViewById(R.id.desk_setting_dialog_singleormulti_title);
        title.setText(mContext.getResources().getString(R.string.choose_share_way));
		
		ListView list = (ListView)view.findViewById(R.id.desk_setting_dialog_singleormulti_list);
        list.setAdapter(owner.adapter);
		list.setOnItemClickListener(new PickerItemClickListener(this));
		
		// OK is hidden because tapping a row acts at once.
		view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).setVisibility(View.GONE);
        view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn).setOnClickListener(new PickerCancelListener(this));
		
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // With a null context, no content view is set.
        if(mContext != null) {
            View view = buildView();
            if(view != null) {
                BaseSettingDialog.adjustWidth(mContentLayout, mContext);
                setContentView(view);
            }
        }
	}
}
