/*
 * Chooser dialog that lists the manager's share targets. onCreate builds its view once through
 * createContentView. That method sets the title, attaches the manager's adapter and wires row taps
 * to ShareItemClickListener and Cancel to CancelClickListener; both close the dialog and clear the
 * manager's list.
 */
package com.elrilia.nextlauncher;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilia.nextlauncher.preference.dialog.SettingDialog;

class ShareChooserDialog extends Dialog {

    public LinearLayout contentLayout;
    final ShareManager manager;
    public Context context = null;

    public ShareChooserDialog(ShareManager managerRef, Context context) {
        super(context, R.style.SettingDialog);
        manager = managerRef;
        this.context = context;
    }

    protected void onCreate(Bundle savedIntanceState) {
        super.onCreate(savedIntanceState);
        // With no context, no view is built and the dialog stays empty.
        if (context == null) {
            return;
        }
        // Must run before adjustLayoutWidth, because createContentView is what assigns
        // contentLayout.
        View content = createContentView();
        if (content != null) {
        	SettingDialog.adjustLayoutWidth(contentLayout, context);
            setContentView(content);

        }
    }

    public View createContentView() {
        View v;
        LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = i.inflate(R.layout.desk_setting_dialog_for_singleormulti_choice, null);
		contentLayout = (LinearLayout) v
				.findViewById(R.id.dialog_layout);
        ((TextView)v.findViewById(R.id.desk_setting_dialog_singleormulti_title)).setText(
                context.getResources().getString(R.string.choose_share_way));
        ListView sharelist = (ListView)v.findViewById(R.id.desk_setting_dialog_singleormulti_list);
        // Uses the adapter the manager holds at the moment this view is built.
        sharelist.setAdapter(manager.adapter);

        sharelist.setOnItemClickListener(new ShareItemClickListener(this));
        
        ((Button)v.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn)).setVisibility(View.GONE);
        
        ((Button)v.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn)).setOnClickListener(new CancelClickListener(this));

        return v;
    }
}
