package com.elrilia.nextlauncher.preference.dialog;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

/**
 * Applies one clicked font. It rejects missing fonts, updates the radios, then either opens the
 * child setting or saves and reports the value.
 */
class FontApplyRunnable implements Runnable {
	final FontItemClickListener listener;
	final int position;
	final View view;
	final AdapterView parent;
	FontApplyRunnable(FontItemClickListener l, int p, View v, AdapterView a) {
		listener = l;
		position = p;
		view = v;
		parent = a;
	}
	
	@Override
	public void run() {
		String fontname = listener.items[position].toString();
		Typeface face = FontManager.getInstance(listener.dialog.context).getTypeface(listener.dialog.context, fontname);
		// Only "DEFAULT [system]" may resolve to Typeface.DEFAULT. Any other name that does is
		// treated as not found, and nothing is saved.
		if(!fontname.equals("DEFAULT [system]")){
			if(Typeface.DEFAULT == face){
				Toast.makeText(listener.dialog.context, R.string.font_not_fount, Toast.LENGTH_LONG).show();
				return;
			}
		}
		listener.dialog.selectedIndex = position;
		fontname = listener.items[listener.dialog.selectedIndex].toString();
		listener.settings.setDisplayText(fontname);
		listener.adapter.setSelectedIndex(position);
		RadioButton tmp = (RadioButton)view.findViewById(R.id.desk_setting_dialog_item_radiobtn);
		tmp.setChecked(true);

		// make its RadioButton as not checked, this is the reason to add this
		// loop with setChecked(false)
		// the loop get the parent view of the convertView, it is the
		// ListView(adapter view)
		// the loop get the view that belong to current list, every view contain
		// only one RadioButton
		// only the radiobtn of convertView should be set checked, all others
		// should set not checked.
		final int size = parent.getChildCount();
		for (int i = 0; i < size; ++i) {
			View currentView = parent.getChildAt(i);
			// The clicked row is skipped so it stays the single checked radio among the attached
			// rows.
			if (currentView == null || currentView == view) {
				continue;
			}
			RadioButton radioBtn = (RadioButton) currentView
					.findViewById(R.id.desk_setting_dialog_item_radiobtn);
			radioBtn.setChecked(false);
		}
		
		int curIndex = listener.dialog.settings.getMaxValue();
		// When the clicked position is the node's child index, the child dialog replaces this one
		// and no value is saved. A value of -1 means there is no child.
		if (curIndex == position && curIndex != -1) {
			PreferenceNode node = listener.dialog.settings.getNext();
			if (node == null) return;
			if (listener.dialog.settings.getMaxValue() == position) {
				BaseSettingDialog dialog = null;
				if (node.getMultiPreference() != null) {
					dialog = DialogFactory.create(
							listener.dialog.context, node, listener.dialog.listener);
				} else if (node.getChoicePreference() != null) {
					dialog = DialogFactory.create(
							listener.dialog.context, node, listener.dialog.listener);
				}
				
				if (dialog != null) {
					dialog.show();
				}
				listener.dialog.close();
			}
		} else {
			// The value is stored on the preference, then reported, then the dialog closes.
			listener.settings.setSelectedValue(fontname);
			listener.dialog.listener.accept(fontname);
			listener.dialog.dismiss();
		}
	}

}
