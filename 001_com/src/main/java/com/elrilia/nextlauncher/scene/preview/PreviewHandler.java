/*
 * Handler for the scene. Message 1 runs the long press and forces a drag-target lookup, but only
 * while sceneState is 0.
 */
package com.elrilia.nextlauncher.scene.preview;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {
	
	final PreviewScene scene;

	PreviewHandler(PreviewScene scene)
	{
		this.scene = scene;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 1:
			if (scene.sceneState == 0)
			{
				scene.onLongPress();
				scene.dragController.forceFindTarget();
			}
			break;
		}
		super.handleMessage(message);
	}
}
