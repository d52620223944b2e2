package com.elrilia.nextlauncher.preview;

import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnClickListener;

class PreviewClickListener implements OnClickListener {
	final Preview preview;

	PreviewClickListener(Preview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(GLView view) {
		preview.clickAction = new ScreenTapRunnable(this);
		// The task is always stored. When animState is STATE_BUSY it stays in clickAction instead of
		// running now.
		if (preview.animState != Preview.STATE_BUSY) {
			preview.clickAction.run();
			preview.clickAction = null;
		}
	}
}
