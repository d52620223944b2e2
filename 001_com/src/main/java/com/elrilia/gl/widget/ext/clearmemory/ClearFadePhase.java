/*
 * A timed stage of the clear effect that shows the final percentage, narrows a mask band and then
 * fades the brand image and hint text. update computes bounds and alpha, and draw2 renders into
 * the layer framebuffer before drawing the result shifted down by offsetY.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import android.graphics.PorterDuff;

import com.go.gl.graphics.GLCanvas;

class ClearFadePhase extends ClearPhase {

	ClearFadePhase(MemoryClearEffectLayer layer, long start, long end) {
		super(layer, start, end);
	}

	float offsetY = 0f;

	int alpha = 255;

	@Override
	void onStart() {

		String text = String.valueOf(MemoryClearEffectLayer.memoryPercent) + "%";
		if(layer.percentText != null){
			layer.percentText.setText(text);
		}
	}

	@Override
	void update(float step) {
		if (layer.blankDrawable != null) {
			int blankSize = (int) (0.12f * Math.max(layer.getHeight(),
					layer.getWidth()));
			int width = layer.getWidth();
			// In the first 20% the step is rescaled to 0..1 and the mask shrinks from full width
			// toward the centre; e.g. step 0.1 (0.5 rescaled) on a 1000 px wide layer spans x
			// 250..750.
			if (step < 0.2f ) {
				step /= 0.2f ;
				layer.blankDrawable.setBounds((int) (width * step / 2), 0, width
						- (int) (width * step / 2),
						(int) (blankSize * 1.2f));
			} else {
				// Alpha holds at 255 until step 0.8, then falls linearly to 0 at step 1; e.g. step
				// 0.9 gives 255 - 127 = 128.
				if (step >= 0.8f) {
					alpha = 255 - (int) (255 * (step - 0.8f) / 0.2f);
				} else {
					alpha = 255;
				}
				layer.blankDrawable.setBounds(0, 0, 0, 0);
			}
			
			int pw = layer.cleanerHintText.getWidth();
			int ph = layer.cleanerHintText.getHeight();
			int left = (width - pw) / 2;
			// Centres the hint text vertically in the band of height blankSize, pushed down by a
			// twentieth of blankSize (half of blankSize / 10).
			int top = (blankSize - ph + blankSize / 10) / 2;
			int right = (width + pw) / 2;
			int bottom = (blankSize + ph + blankSize / 10) / 2;
			layer.cleanerHintText.setBounds(left, top, right, bottom);

			// Draws the framebuffer with its top blankSize above the layer's vertical centre.
			offsetY = layer.getHeight() / 2 - blankSize;
		}
	}

	@Override
	void draw2(GLCanvas canvas) {
		if (layer.screenBrand == null || layer.blankDrawable == null) {
			return;
		}

		layer.framebuffer.bind(canvas);
		layer.framebuffer.setClearColorOnBind(0x00000000);

		canvas.save();

		canvas.reset();
		
		canvas.save();
		// Stretches the brand 1.1 times horizontally about the layer centre, but only when its
		// bitmap is no wider than the layer's shorter side.
		canvas.scale(layer.screenBrand.getBitmap().getWidth() > Math.min(layer.getWidth(),
				layer.getHeight()) ? 1 : 1.1f, 1, layer.getWidth() / 2,
				layer.framebuffer.getHeightLimit() / 2);
		layer.screenBrand.setAlpha(alpha);
		layer.screenBrand.draw(canvas);
		canvas.restore();
		
		if(layer.cleanerHintText != null){
			layer.cleanerHintText.setAlpha(alpha);
			layer.cleanerHintText.draw(canvas);			
		}

		// SRC_IN paints the blank drawable only where the brand and hint already left alpha in the
		// framebuffer.
		canvas.setBlendMode(PorterDuff.Mode.SRC_IN);
		layer.blankDrawable.draw(canvas);

		canvas.restore();

		layer.framebuffer.unbind(canvas);

		canvas.save();
		canvas.translate(0, offsetY);
		// Clears the blend mode so the framebuffer is composited normally rather than masked.
		canvas.setBlendMode(null);
		layer.framebuffer.getDrawable().draw(canvas);
		canvas.restore();
	}

}
