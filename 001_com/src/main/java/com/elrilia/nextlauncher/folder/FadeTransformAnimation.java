package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;

final class FadeTransformAnimation extends Animation {
	final float startAlpha;
	final float endAlpha;
	final GLView layer;

	FadeTransformAnimation(float startAlpha, float endAlpha, GLView layer) {
		super();
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
		this.layer = layer;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D transformation) {
		// Linear interpolation truncated to int, e.g. start 0, end 255, time 0.5 gives 127.5,
		// stored as 127.
		int alpha = (int) (startAlpha + (endAlpha - startAlpha)
				* interpolatedTime);

		if (layer instanceof UserFolderDialog) {
			((UserFolderDialog) layer).setAlpha(alpha);
		} else if (layer instanceof FolderSelectAppView) {
			((FolderSelectAppView) layer).getContentView().setAlpha(alpha);
			((FolderSelectAppView) layer).setAlpha(alpha);
			((FolderSelectAppView) layer).getBackground().setAlpha(alpha);
		}

		// After the type-specific step, any non-null layer also gets its own alpha set, plus its
		// background's alpha when it has a background.
		if (layer != null) {
			layer.setAlpha(alpha);
			if (layer.getBackground() != null) {
				layer.getBackground().setAlpha(alpha);
			}
		}
	}
}
