/*
 * Font list adapter that takes its row views from ChoiceAdapter and only changes the text face, so
 * each row shows its font name drawn in that font.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

class FontListAdapter extends ChoiceAdapter {

	final FontChoiceDialog dialog;

	FontListAdapter(FontChoiceDialog d, Context context, SelectedEntryPreference p) {
		super(context, p);
		dialog = d;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ctv = super.getView(position, convertView, parent);
		TextView tv = (TextView) ctv.findViewById(R.id.desk_setting_dialog_item_text);
		// The cast needs getItem to return the font name as a String; the name is then resolved
		// through the FontManager singleton for this context.
		String fontname = (String) getItem(position);
		Typeface face = FontManager.getInstance(context).getTypeface(context, fontname);
		// Set on every call, recycled rows included, so a reused view never keeps the typeface of
		// the row it showed before.
		tv.setTypeface(face);
		return ctv;
	}

}
