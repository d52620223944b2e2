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
		// Message 1 hides the owner's hint view if one exists. All other codes are ignored.
		switch(msg.what){
		case 1:
			if(owner.hintView != null){
				owner.hintView.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
}
