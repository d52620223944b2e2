/*
 * Set by AppListAdapter.getView on each row's radio button alongside RadioButtonClickListener; the
 * button stays invisible.
 */
package com.elrilia.nextlauncher;

import android.widget.CompoundButton;

class RadioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final AppListAdapter adapter;
	
	RadioCheckedChangeListener(AppListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
}
