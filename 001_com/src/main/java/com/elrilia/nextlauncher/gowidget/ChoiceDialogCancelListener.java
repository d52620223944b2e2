/*
 * Runs when the pick layer's collapse fade ends: it hides the layer and may post the picked item
 * to the host.
 */
package com.elrilia.nextlauncher.gowidget;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.framework.LauncherApplication;

/**
 * Ends the collapse of the pick layer once its fade is over. locate is the one animateOut was
 * given: back (0) closes the layer, a click (1) closes it and hands the clicked item to the host
 * (message 2007) to be added, and a started pick (2) leaves the layer to the drag, which closes it
 * when it ends.
 */
class ChoiceDialogCancelListener implements AnimationCallback {

	final WidgetPickLayer layer;
	final int locate;

	ChoiceDialogCancelListener(WidgetPickLayer layer, int locate) {
		this.layer = layer;
		this.locate = locate;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		// While a pick is being dragged the layer has to stay up, so nothing happens here.
		if (locate == 2) {
			return;
		}
		GLView picked = layer.pickedView;
		layer.hideLayer();
		// Only a picked view whose tag is a WidgetItem is posted; a null pick just hides the
		// layer.
		if (locate == 1 && picked != null && picked.getTag() instanceof WidgetItem) {
			// The item is sent as the only element of the message's object array.
			LauncherApplication.sendMessage(-1, layer, 2007, 0, new Object[] { picked.getTag() });
		}
	}

}
