/*
 * A settings row whose check box only displays state: the row itself takes the click, flips the
 * box through CheckBoxToggleRunnable and records that the value changed. Callers set the starting
 * state with setChecked and read it back with isChecked. isChanged reports whether a click
 * happened since setChanged(false) was last called.
 */
package com.elrilia.nextlauncher.preference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.elrilia.nextlauncher.pref.SettingItemListener;

/**
 * Setting row with a check box. A click flips the box and hands the new state to the listener.
 */
public class DeskSettingItemCheckBoxView extends DeskSettingItemBaseView {
	CheckBox checkBox;
	SettingItemListener listener;
	private boolean changed;

	public DeskSettingItemCheckBoxView(Context context) {
		this(context, null);
	}

	public DeskSettingItemCheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkBox = new CheckBox(context);
		// The box takes neither clicks nor focus, so every touch reaches the row's onClick and the
		// box never flips on its own.
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		addView(checkBox);
	}

	@Override
	public void onClick(View v) {
		if (locked || !isEnabled()) {
			return;
		}
		// The listener field is refreshed from the base view's settingListener on every click,
		// before the toggle runs.
		listener = settingListener;
		// The toggle runs right here rather than being posted, so the box already holds its new
		// state when changed is set and the base click handling runs.
		new CheckBoxToggleRunnable(this).run();
		changed = true;
		super.onClick(v);
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public void setChecked(Boolean checked) {
		// A null Boolean counts as unchecked.
		checkBox.setChecked(checked != null && checked.booleanValue());
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setTipsVisible(boolean visible) {
		// The tip shows only when asked for and the summary has text; an empty summary stays gone
		// even when visible is true.
		summaryView.setVisibility(visible && summaryView.getText().length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		checkBox.setEnabled(enabled);
	}
}
