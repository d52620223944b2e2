/*
 * Builds the content of a multi-select settings dialog: a title from the preference summary, a
 * list backed by MultiChoiceAdapter, an OK button handled by MultiChoiceConfirmClickListener, and
 * a cancel button. Row taps go through ItemClickListener, which changes the adapter's checked
 * array and then calls updateOkButton.
 */
package com.elrilia.nextlauncher.preference.dialog;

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
import com.elrilia.nextlauncher.preference.dialog2.MultiSelectPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

public class MultiChoiceDialog extends BaseSettingDialog {
	
 
	public MultiChoiceDialog(final Context context, final PreferenceNode settings, final ResultCallback listener) {
		super(context, settings, listener);
	}
	
	@Override
	public View createContentView() {
	
		final MultiSelectPreference setting = settings.getMultiPreference();
		// Without a multi-select preference there is no content view to show.
		if (setting == null) {
			return null;
		}
		final View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
														R.layout.desk_setting_dialog_for_singleormulti_choice, null);
		// container, button and secondaryButton are fields inherited from BaseSettingDialog and
		// are assigned here.
		container = (LinearLayout) view.findViewById(R.id.dialog_layout);
		// The confirm listener gets the entry values, while the adapter shows the labels from
		// getEntries.
		final CharSequence items[] = setting.getEntryValues();
		String title = setting.getSummary();

		TextView titleText = (TextView) view.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		titleText.setText(title);
		ListView listView = (ListView) view.findViewById(R.id.desk_setting_dialog_singleormulti_list);
		final MultiChoiceAdapter adapter = new MultiChoiceAdapter(context, setting);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this, adapter));
		
		this.button = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		// Sets the OK button's first state from the stored checks, before any tap.
		updateOkButton(adapter.getCheckedState());
		button.setOnClickListener(new MultiChoiceConfirmClickListener(this, adapter, items, setting));
		secondaryButton = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		secondaryButton.setOnClickListener(new MultiChoiceCancelClickListener(this));
		
		return view;
	}

	// The OK button is only enabled while at least one entry is checked.
	public void updateOkButton(final boolean[] checkedState) {
		// Before createContentView has run, button is null and the call does nothing.
		if (button != null) {
			if (checkedState != null) {
				for (boolean checked : checkedState) {
					if (checked) {
						button.setEnabled(true);
						button.setTextColor(context.getResources().getColor(R.color.desk_setting_button_color));
						return;
					}
				}
			}
			// Reached when the array is null or empty, or when every entry in it is false.
			button.setEnabled(false);
			button.setTextColor(context.getResources().getColor(R.color.desk_setting_item_summary_color));
		}
	}

}
