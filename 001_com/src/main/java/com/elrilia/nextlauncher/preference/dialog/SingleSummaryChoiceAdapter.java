/*
 * Renders one single-choice row per item. The row's radio button is set from the adapter's
 * selected index. Rows 1 and 2 also show a fixed summary string, while every other row hides its
 * summary line.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

/**
 * Single-choice rows. The radio button marks getSelectedIndex().
 */
public class SingleSummaryChoiceAdapter extends ChoiceAdapter {

	public SingleSummaryChoiceAdapter(final Context context, final SelectedEntryPreference setting) {
		super(context, setting);
	}

	@Override
	public View getView(final int position, final View convertview, final ViewGroup parent) {
		View view = null;
		
		// Inflates only when no recycled view is handed in; otherwise that view is filled again.
		if (convertview == null) {
		    view = LayoutInflater.from(context).inflate(
		            R.layout.desk_setting_singlesummary_item, null);
		} else {
		    view = convertview;
		}
		TextView title = (TextView) view.findViewById(R.id.desk_setting_dialog_item_text);
		// position indexes items, which comes from ChoiceAdapter.
		title.setText(items[position]);
		
		final RadioButton radioBtn = (RadioButton) view.findViewById(R.id.desk_setting_dialog_item_radiobtn);
        // Both states are set because a recycled view keeps its last check.
        if (this.getSelectedIndex() == position) {
            radioBtn.setChecked(true);
        } else {
            radioBtn.setChecked(false);
        }
        
        // Only the second and third entries carry a summary line.
        TextView summary = (TextView) view.findViewById(R.id.desk_setting_dialog_item_summary);
        // Summaries are tied to fixed positions 1 and 2, so reordering the entries would attach
        // them to the wrong rows.
        if (position == 1) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(R.string.effect_first_summary);
        } else if (position == 2) {
        	summary.setVisibility(View.VISIBLE);
        	summary.setText(R.string.speed_first_summary);
        } else {
        	// Hidden explicitly because a recycled view may come from row 1 or 2.
        	summary.setVisibility(View.GONE);
        }
		 
		return view;
	}
}
