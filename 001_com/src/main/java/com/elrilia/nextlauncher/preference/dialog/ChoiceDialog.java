/*
 * Single-choice settings dialog. buildView reads the SelectedEntryPreference from the
 * PreferenceNode, fills in the title and a list backed by a ChoiceAdapter, and wires list clicks
 * and both buttons to listeners that share the entry values, the preference and the adapter. The
 * OK button and its divider start hidden, and only setOkButtonVisibility shows them.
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
 * 描述：单选/多选一组合对话框类
 **********************************************************************/
public class ChoiceDialog extends BasePreferenceDialog {
	public View view;
	public ListView listView;
	/**
	 * Copied from the preference on each buildView; it is -1 only until then.
	 */
	public int selectedIndex = -1;
	private ChoiceAdapter adapter;

	public ChoiceDialog(Context context, PreferenceNode controller, ResultCallback scanner) {
		super(context, controller, scanner);
	}

	@Override
	public View buildView() {
		SelectedEntryPreference data = controller.getSelectedPreference();
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflate.inflate(R.layout.desk_setting_dialog_for_singleormulti_choice, null);
		dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
		CharSequence[] values = data.getEntryValues();
		String title = data.getTitle();

		selectedIndex = data.getSelectedIndex();
		TextView textView = (TextView) view.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		textView.setText(title);

		listView = (ListView) view.findViewById(R.id.desk_setting_dialog_singleormulti_list);
		// The adapter survives repeated buildView calls or an earlier setAdapter, but the selected
		// and full-image indexes are reapplied from fresh data each time.
		if (adapter == null) {
			adapter = new ChoiceAdapter(context, data);
		}
		adapter.setSelectedIndex(selectedIndex);
		adapter.setFullImageIndex(fullImageIndex);
		listView.setAdapter(adapter);
		// The listeners capture this adapter and the entry values at build time, so a later
		// setAdapter does not change what they see.
		ChoiceItemClickListener listener = new ChoiceItemClickListener(ChoiceDialog.this, values, data, adapter);
		listView.setOnItemClickListener(listener);

		okButton = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		buttonLine = (ImageView) view.findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);
		ChoiceOkListener okListener = new ChoiceOkListener(ChoiceDialog.this, values, adapter, data);
		okButton.setOnClickListener(okListener);
		okButton.setVisibility(View.GONE);
		buttonLine.setVisibility(View.GONE);

		cancelButton = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancelButton.setOnClickListener(new ChoiceCancelListener(ChoiceDialog.this));
		return view;
	}

	/**
	 * 显示或隐藏确定按钮及其分隔线，期望值为View.GONE or View.VISIBLE
	 */
	@Override
	public void setOkButtonVisibility(int visibility) {
		// Does nothing before buildView has assigned okButton; the divider always follows the
		// button's visibility.
		if (okButton != null) {
			okButton.setVisibility(visibility);
			if (buttonLine != null) {
				buttonLine.setVisibility(visibility);
			}
		}
	}

	/**
	 * Called before buildView, this adapter is kept and used by it; called after, only the list is
	 * switched, not the listeners built with the old adapter.
	 */
	public void setAdapter(ChoiceAdapter adapter) {
		this.adapter = adapter;
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	public void close() {
		dismiss();
	}
}
