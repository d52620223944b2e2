/*
 * A Handler on the drag controller's side that hides the controller's hint view when it gets the
 * hide-drag-info message.
 */
package com.elrilia.nextlauncher.drag;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HintHideHandler extends Handler{

	final DragController owner;

	HintHideHandler(DragController owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg){
		// MSG_HIDE_DRAGINFO hides the owner's hint view if one exists. All other codes are ignored.
		switch(msg.what){
		case DragController.MSG_HIDE_DRAGINFO:
			// The hint view may not exist yet, so the null check keeps a late message harmless.
			if(owner.hintView != null){
				owner.hintView.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
}
