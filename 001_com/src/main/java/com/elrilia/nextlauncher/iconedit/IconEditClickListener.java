/*
 * Forwards every click to onStart of the owning IconEditLayer, whichever view was clicked.
 */
package com.elrilia.nextlauncher.iconedit;

import android.view.View;

class IconEditClickListener implements View.OnClickListener {

	final IconEditLayer layer;
	
	IconEditClickListener(IconEditLayer layer) {
		this.layer = layer;
	}
	
	@Override
	public void onClick(View v) {
		layer.onStart();
	}

}
