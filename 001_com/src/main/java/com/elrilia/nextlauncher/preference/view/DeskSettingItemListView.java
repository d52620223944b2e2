/*
 * A settings row that keeps one choice from a list in a PreferenceNode, whose
 * SelectedEntryPreference holds the entries, values, dialog title and selected value. Construction
 * fills these from XML, and a click posts ListDialogRunnable to open the dialog, which reports
 * back through accept. accept stores the choice, asks the listener through notifyChange and rolls
 * back if the listener refuses. Every value or entry change ends in updateSummary, which shows the
 * chosen entry. dismissDialog and recycle close and drop any dialog still held.
 */
package com.elrilia.nextlauncher.preference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elrilia.framework.LanguageManager;
import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

/**
 * Setting row that picks one value from a list. The entries and their values come from
 * app:listEntries and app:listValues (or android:entries and android:entryValues), the dialog
 * title from app:dialogTitle. A click
 * opens the choice dialog; the chosen value is shown as summary and handed to the listener.
 */
public class DeskSettingItemListView extends DeskSettingItemBaseView implements ResultCallback {
	PreferenceNode data;
	BaseSettingDialog dialog;
	private SelectedEntryPreference entryPreference;
	private boolean newMarkVisible;

	public DeskSettingItemListView(Context context) {
		this(context, null);
	}

	public DeskSettingItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		data = new PreferenceNode();
		data.setMinValue(0);
		entryPreference = new SelectedEntryPreference();
		data.setSelectedPreference(entryPreference);
		// the gesture screens mark the current action kind in it before choosing another
		data.setStringPreference(new EditableListPreference());
		if (attrs != null) {
			// getAttributeResourceValue returns 0 for a missing attribute or a literal string, so
			// only array resources are taken, and each app: attribute wins over its android:
			// fallback.
			int entries = attrs.getAttributeResourceValue(APP_NS, "listEntries", 0);
			if (entries == 0) {
				entries = attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
			}
			if (entries != 0) {
				setListEntries(entries);
			}
			// Without values the array stays unset, and onClick then never opens the dialog.
			int values = attrs.getAttributeResourceValue(APP_NS, "listValues", 0);
			if (values == 0) {
				values = attrs.getAttributeResourceValue(ANDROID_NS, "entryValues", 0);
			}
			if (values != 0) {
				entryPreference.setEntryValues(context.getResources().getTextArray(values));
			}
			String title = readText(attrs, APP_NS, "dialogTitle");
			// Without app:dialogTitle the dialog reuses the row's title text as it stands after
			// the base constructor.
			entryPreference.setTitle(title != null ? title : titleView.getText().toString());
			// The language manager runs last, so its texts replace those read above; while it has
			// no instance, the XML texts stay.
			LanguageManager languageManager = LanguageManager.peekInstance();
			if (languageManager != null) {
				languageManager.applyListAttributes(this, attrs);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (locked || !isEnabled()) {
			return;
		}
		// The base click runs first. The dialog is posted rather than opened here, so it appears
		// after this click has been handled, and only when there are values to choose from.
		super.onClick(v);
		if (entryPreference.getEntryValues() != null) {
			post(new ListDialogRunnable(this, getId()));
		}
	}

	/**
	 * The dialog's choice: it becomes the value unless the listener refuses it.
	 */
	@Override
	public boolean accept(Object result) {
		if (result == null) {
			return false;
		}
		// The old value is kept so that a refused choice can be undone. For values {"a","b"} with
		// "a" selected, choosing "b" sets "b"; if notifyChange then returns false, the row goes
		// back to "a" and accept returns false. With nothing selected before, old is null and the
		// rollback passes null.
		String old = getSelectedValue();
		setValue(result.toString());
		if (!notifyChange(result.toString())) {
			setValue(old);
			return false;
		}
		return true;
	}

	@Override
	public void onDone() {
	}

	public void setValue(String value) {
		// Both the selection and the stored value take the string; updateSummary then looks up its
		// entry.
		entryPreference.setSelectedValue(value);
		entryPreference.setValue(value);
		updateSummary();
	}

	public void setSelectedValue(String value) {
		setValue(value);
	}

	/**
	 * The list's data, for the dialogs that show it.
	 */
	public PreferenceNode getValue() {
		return data;
	}

	public String getSelectedValue() {
		int index = entryPreference.getSelectedIndex();
		// A negative index means no selection and yields null; otherwise the index is read as a
		// position in the values array.
		return index < 0 ? null : entryPreference.getEntryValues()[index].toString();
	}

	/**
	 * Shows the entry of the current value as summary; without a matching entry the summary stays.
	 */
	public void updateSummary() {
		CharSequence entry = entryPreference.getSelectedEntry();
		if (entry != null) {
			setSummary(entry.toString());
		}
	}

	public void refreshSummary() {
		updateSummary();
	}

	public void refresh() {
		updateSummary();
	}

	public void onValueChanged() {
		updateSummary();
	}

	public void setEntries(CharSequence[] entries) {
		// Entries and values each refresh the summary, so whichever of the two is set last makes
		// the summary appear.
		entryPreference.setEntries(entries);
		updateSummary();
	}

	public void setListEntries(int arrayResId) {
		setEntries(context.getResources().getTextArray(arrayResId));
	}

	public void setEntryValues(CharSequence[] values) {
		entryPreference.setEntryValues(values);
		updateSummary();
	}

	public void setDialogTitle(int resId) {
		entryPreference.setTitle(context.getString(resId));
	}

	public PreferenceNode getPreferenceNode() {
		return data;
	}

	public PreferenceNode getListPreference() {
		return data;
	}

	public void setNewMarkVisible(boolean visible) {
		newMarkVisible = visible;
		setNewFlag(visible);
	}

	public void dismissDialog() {
		// Only a showing dialog is dismissed; recycle then drops the reference either way.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void recycle() {
		dismissDialog();
		dialog = null;
	}

	public void release() {
		recycle();
	}
}
