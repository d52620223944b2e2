/*
 * Turns off child and padding clipping on the layer's frame container before the collapse starts.
 */
package com.elrilia.nextlauncher.gowidget;

import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.R;

/**
 * Starts the collapse of the pick layer: as for the fly-in, the frame stops clipping its children,
 * so the items pushed out beyond it are still drawn while they leave.
 */
class ChoiceDialogOkListener implements Runnable {

	final WidgetPickLayer layer;

	ChoiceDialogOkListener(WidgetPickLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		GLViewGroup layout = (GLViewGroup) layer.findViewById(R.id.frame_container);
		// When the layer has no frame container, the run does nothing.
		if (layout != null) {
			layout.setClipChildren(false);
			layout.setClipToPadding(false);
		}
	}

}
