/*
 * Set by AppListAdapter.getView on each row's radio button, which getView keeps invisible.
 */
package com.elrilia.nextlauncher;

import android.view.View;

class RadioButtonClickListener implements View.OnClickListener {
	
	final AppListAdapter adapter;
	
	RadioButtonClickListener(AppListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
