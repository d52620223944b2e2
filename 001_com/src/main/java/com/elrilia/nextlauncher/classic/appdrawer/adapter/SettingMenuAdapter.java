/*
 * Supplies the text rows of the drawer's setting menu: each item is read as an AppNameHolder and
 * its name is shown in a text view, reusing the recycled view when it already is one.
 */
package com.elrilia.nextlauncher.classic.appdrawer.adapter;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.nextlauncher.appdrawer.data.AppNameHolder;

import java.util.List;

/**
 * Rows of the 2D drawer's setting menu: one text line per entry.
 */
public class SettingMenuAdapter extends GLArrayAdapter {

	public SettingMenuAdapter(Context context, int textViewResourceId, List items) {
		super(context, textViewResourceId, items);
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		// A recycled view is reused only when it is a text wrapper; any other view, or null, gets
		// a new wrapper, so the caller may pass null.
		GLTextViewWrapper text = convertView instanceof GLTextViewWrapper ? (GLTextViewWrapper) convertView
				: new GLTextViewWrapper(getContext());
		// Every item must be an AppNameHolder, or the cast throws ClassCastException.
		AppNameHolder holder = (AppNameHolder) getItem(position);
		text.setText(holder.name);
		return text;
	}
}
