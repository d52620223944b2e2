/*
 * An image view drawn rotated by angle degrees about its centre; LoadingView advances angle while
 * it spins.
 */
package com.elrilia.nextlauncher.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

	public int angle = 0;
	public boolean rotating = false;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.rotate(angle, this.getWidth() / 2, this.getHeight() / 2);
		super.draw(canvas);
	}

}
