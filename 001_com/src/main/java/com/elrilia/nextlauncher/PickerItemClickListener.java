/*
 * Row tap: the AppItem comes from the row view's tag, set by AppListAdapter. The item is sent,
 * then ShareManager's dialog is dismissed and its list refreshed.
 */
package com.elrilia.nextlauncher;

import android.view.View;
import android.widget.AdapterView;

class PickerItemClickListener implements AdapterView.OnItemClickListener{
	final PickerDialog dialog;
	
	PickerItemClickListener(PickerDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView a, View v, int position, long id) {
		AppItem item = (AppItem)v.getTag();
		dialog.owner.sendToApp(item);

        dialog.owner.dialog.dismiss();
        dialog.owner.refreshList();
	}
}
