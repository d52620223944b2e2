/*
 * Font variant of the single-choice dialog. buildView inflates the font layout, bolds the
 * font_config2 label, uses the fixed font_typface title instead of the preference title, and backs
 * the list with a FontListAdapter that also holds this dialog. List clicks, OK and cancel go to
 * font-specific listeners that share the entry values, the adapter and the preference. The OK
 * button and its divider start hidden until setOkButtonVisibility is called.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.BasePreferenceDialog;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

/**********************************************************************
 * 描述：字体用单选对话框类
 **********************************************************************/
public class FontChoiceDialog extends BasePreferenceDialog {
	public View view;
	public ListView listView;
	public int selectedIndex = -1;
	private ChoiceAdapter adapter;

	public FontChoiceDialog(Context context, PreferenceNode controller, ResultCallback scanner) {
		super(context, controller, scanner);
	}

    @Override
    public View buildView() {
		SelectedEntryPreference data = controller.getSelectedPreference();
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.desk_setting_dialog_for_font_singlemulti_choice, null);
		TextView fontConfig = (TextView) view.findViewById(R.id.font_config2);
		// setFakeBoldText emboldens the label when it is drawn, whatever its typeface.
		fontConfig.getPaint().setFakeBoldText(true);
		dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
		
		CharSequence[] values = data.getEntryValues();

		// Refreshed from the preference on every build.
		selectedIndex = data.getSelectedIndex();
		TextView textView = (TextView) view.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		textView.setText(R.string.font_typface);

		listView = (ListView) view.findViewById(R.id.desk_setting_dialog_singleormulti_list);
		// Created once and reused on later builds; the selection and full-image index are still
		// reapplied below.
		if (adapter == null) {
			adapter = new FontListAdapter(this, context, data);
		}
		adapter.setSelectedIndex(selectedIndex);
		adapter.setFullImageIndex(fullImageIndex);
		listView.setAdapter(adapter);
		FontItemClickListener listener = new FontItemClickListener(FontChoiceDialog.this, values, data, adapter);
		listView.setOnItemClickListener(listener);

		okButton = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		buttonLine = (ImageView) view.findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);
		// Built with the same adapter and entry values as the item listener above.
		FontOkClickListener okListener = new FontOkClickListener(FontChoiceDialog.this, values, adapter, data);
		okButton.setOnClickListener(okListener);
		// Hidden at build time; only setOkButtonVisibility reveals the button, and its divider
		// with it.
		okButton.setVisibility(View.GONE);
		buttonLine.setVisibility(View.GONE);

		cancelButton = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancelButton.setOnClickListener(new FontCancelClickListener(FontChoiceDialog.this));
		        
		return view;
    }
    
	/**
	 * 显示或隐藏确定按钮及其分隔线，期望值为View.GONE or View.VISIBLE
	 */
	@Override
	public void setOkButtonVisibility(int visibility) {
		// Does nothing before buildView has assigned okButton.
		if (okButton != null) {
			okButton.setVisibility(visibility);
			if (buttonLine != null) {
				buttonLine.setVisibility(visibility);
			}
		}
	}

	public void close() {
		this.dismiss();
	}

}
