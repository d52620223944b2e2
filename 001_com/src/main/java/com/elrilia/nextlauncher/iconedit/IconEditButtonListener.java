/*
 * A click on any view it is attached to ends editing by calling exitEdit on the owning
 * IconEditLayer.
 */
package com.elrilia.nextlauncher.iconedit;

import android.view.View;

class IconEditButtonListener implements View.OnClickListener {

	final IconEditLayer layer;
	
	IconEditButtonListener(IconEditLayer layer) {
		this.layer = layer;
	}
	
	@Override
	public void onClick(View v) {
		layer.exitEdit();
	}

}
