package com.elrilia.nextlauncher.preference.dialog;

import android.content.Context;

import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

public class DialogFactory { 
	/**
	 * Chooses the dialog by node.getMinValue(): 0 and 6 give ChoiceDialog, 7 gives ChoiceDialog
	 * with SingleSummaryChoiceAdapter, 5 gives SingleChoiceDialog, 1 gives MultiChoiceDialog. Any other
	 * value, or a null context or node, returns null, so callers must check.
	 */
	public static BaseSettingDialog create(Context context, PreferenceNode node, ResultCallback callback) {
		BaseSettingDialog dlg = null;
		if (context != null && node != null) {
			switch (node.getMinValue()) {
			case 0:
			case 6:
				dlg = new ChoiceDialog(context, node, callback);
				break;
			case 5:
				dlg = new SingleChoiceDialog(context, node, callback);
				break;
			case 7:
				ChoiceDialog cd = new ChoiceDialog(context, node, callback);
				dlg = cd;
				// Set before the view exists; createContentView keeps this adapter.
				cd.setAdapter(new SingleSummaryChoiceAdapter(context,
						node.getSelectedPreference()));
				break;
			case 1:
				dlg = new MultiChoiceDialog(context, node, callback);
				break;
			default:
				break;
			}
		}
		
		return dlg;
	}
}
