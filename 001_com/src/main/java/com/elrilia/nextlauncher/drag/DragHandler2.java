package com.elrilia.nextlauncher.drag;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DragHandler2 extends Handler{

	final DragController owner0;

	DragHandler2(DragController h0){
		owner0 = h0;
	}
	
	@Override
	public void handleMessage(Message msg){
		// Message 1 hides the owner's hint view if one exists. All other codes are ignored.
		switch(msg.what){
		case 1:
			if(owner0.hintView != null){
				owner0.hintView.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
}
