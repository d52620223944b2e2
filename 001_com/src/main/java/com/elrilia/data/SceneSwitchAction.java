/*
 * Asks for confirmation before switching to the 3D scene: execute builds a themed dialog on the
 * launcher host's activity, with title, tip and OK text taken from the owner's context. The switch
 * happens only through Scene3dConfirmListener on OK.
 */
package com.elrilia.data;

import android.app.AlertDialog;

import com.go.gl.GLActivity;
import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

class SceneSwitchAction implements Action {
	final RecommendedItemRegistry owner;

	SceneSwitchAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		// The host activity must be a GLActivity, or this cast throws before any dialog appears.
		AlertDialog.Builder alertDialogBuilder = new ThemedDialogBuilder((GLActivity) LauncherApplication.getLauncherHost().getActivity());
		alertDialogBuilder.setTitle(owner.context.getString(R.string.attention_title));
		alertDialogBuilder.setMessage(owner.context.getString(R.string.switch_to_3d_tip));
		alertDialogBuilder.setPositiveButton(owner.context.getString(R.string.ok), new Scene3dConfirmListener(this));
		alertDialogBuilder.show();
	}
}
