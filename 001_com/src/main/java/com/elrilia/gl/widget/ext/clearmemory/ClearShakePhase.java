/*
 * A timed stage of the clear effect that moves a framebuffer-rendered panel of light strips,
 * blinking lightning icons and a percentage readout up the screen. onStart records the percentage
 * before and after updateMemoryInfo. update picks the icon set, computes the vertical offset
 * startIndex, sends a clip rect to the launcher host and sets the readout text. draw2 renders the
 * panel into the layer framebuffer under an SRC_IN mask and draws it translated by startIndex.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import com.elrilia.framework.ModelFlags;

import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.gau.common.util.display.DrawUtils;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;

class ClearShakePhase extends ClearPhase {
	int startIndex;
	int startPercent;
	int percent;

	Rect clipRect = new Rect();

	GLDrawable topIcon;
	GLDrawable offsetIcon;
	GLDrawable lastIcon;

	ClearShakePhase(MemoryClearEffectLayer layer, long start, long end) {
		super(layer, start, end);
	}

	@Override
	void onStart() {
		// startPercent is the value before the refresh and percent the value after, so the readout
		// can run from one to the other through zero.
		startPercent = MemoryClearEffectLayer.memoryPercent;
		layer.updateMemoryInfo();
		percent = MemoryClearEffectLayer.memoryPercent;
	}

	@Override
	void update(float step) {

		// (int)(step * 15) changes 15 times over the phase and its parity swaps light and normal
		// icons; e.g. step 0.1 gives 1, odd, so the normal set.
		if ((int) (step * 15) % 2 == 0) {
			topIcon = layer.lightningLeftLight;
			offsetIcon = layer.lightningRightLight;
			lastIcon = layer.lightningLight;
		}else {
			topIcon = layer.lightningLeftNormal;
			offsetIcon = layer.lightningRightNormal;
			lastIcon = layer.lightningNormal;
		}

		// This blankSize is 1.7 times the one draw2 uses; e.g. a larger side of 1920 gives 391.
		int blankSize = (int)(Math.max(layer.getHeight(),
				layer.getWidth()) * 0.12f * 1.7f);

		int from1 = layer.getHeight() - blankSize;
		int to1 = -blankSize;
		
		// For the first 8% the mask narrows toward the centre and the panel stays at the start
		// offset height minus the framebuffer height limit.
		if (step < 0.08f) {
			float progress = step / 0.08f;
			int width = layer.getWidth();
			layer.blankDrawable.setBounds((int) (width * progress / 2), 0, width
					- (int) (width * progress / 2),
					blankSize);
			
			int blankHeight = layer.getHeight() - layer.framebuffer.getHeightLimit();
			startIndex = blankHeight;
		}  else {
			// The remaining 92% maps to progress 0..3; e.g. step 0.54 gives progress 1.5.
			float progress = (step - 0.08f) / 0.92f * 3;
			float interpolation;

			int from;
			int to;
			// Up to progress 2.2 the panel eases from the start offset to half of it, then over
			// the last 0.8 the anticipate interpolator carries it to -blankSize, above the top.
			if (progress < 2.2f) {
				interpolation = MemoryClearEffectLayer.easeInOutInterpolator.getInterpolation(progress / 2.2f);
				from = layer.getHeight() - layer.framebuffer.getHeightLimit();
				to = (layer.getHeight() - layer.framebuffer.getHeightLimit()) / 2;
			} else {
				interpolation = MemoryClearEffectLayer.anticipateInterpolator
						.getInterpolation((progress - 2.2f) / 0.8f);
				from = (layer.getHeight() - layer.framebuffer.getHeightLimit()) / 2;
				to = -blankSize;
			}

			layer.blankDrawable.setBounds(0, 0, 0, 0);

			// Linear blend of from and to by the interpolated fraction.
			startIndex = (int) (from * (1 - interpolation) + to * interpolation);
			
			// Clip rect runs from the top of the layer to half a blankSize below the panel offset.
			clipRect.set(0, 0, layer.getWidth(), startIndex + blankSize / 2);
			// ModelFlags.getModel() selects which activity class the launcher host is cast to.
			if(ModelFlags.getModel()){
				((LauncherSceneActivity)LauncherApplication.getLauncherHost()).setAnimationRect(clipRect);
			}else{
				((LauncherActivity)LauncherApplication.getLauncherHost()).setAnimationRect(clipRect);
			}
			
		}

		int currPercent = percent;
		// With step doubled, the readout falls from startPercent to 0 over the first 30% of the
		// phase, climbs from 0 to percent up to 80%, then stays at percent; e.g. raw step 0.55
		// gives 1.1 - 0.6 = 0.5, half of percent.
		step *= 2;
		if (step < 0.6f) {
			step /= 0.6f;
			currPercent = (int) (startPercent * (1 - step) + 0 * step);
		} else if (step >= 0.6f && step < 1.6f) {
			step -= 0.6f;
			currPercent = (int) (percent * step + 0 * (1 - step));
		}

		if(layer.cleanerPercentText != null)
			layer.cleanerPercentText.setText(String.valueOf(currPercent) + "%");
		if(layer.percentText != null)
			layer.percentText.setText(String.valueOf(currPercent) + "%");

	}

	@Override
	void draw2(GLCanvas canvas) {
		// Uses the unscaled 12% blankSize for strip and mask layout.
		int blankSize = (int) (0.12f * Math.max(layer.getWidth(),
				layer.getHeight()));
		layer.framebuffer.bind(canvas);
		layer.framebuffer.setClearColorOnBind(0x00000000);

		canvas.save();

		canvas.reset();

		canvas.save();
		
		// Squashes the light strips to half height about y = blankSize / 2.
		canvas.scale(1f, 0.5f, 0, blankSize / 2);
		
		// The left and right strips leave a centred gap of blankSize minus 15 dp between them.
		layer.screenLightLeft.setBounds(
				0, 
				0, 
				( 
						layer.getWidth() - blankSize + 
							DrawUtils.dip2px(
									15f
								)
				) / 2, 
				blankSize);
		layer.screenLightLeft.draw(canvas);

		
		layer.screenLightRight.setBounds(
				(layer.getWidth() + blankSize - 
							DrawUtils.dip2px(
									15f
								)
						) / 2,
				0, layer.getWidth(), blankSize);
		layer.screenLightRight.draw(canvas);

		canvas.restore();

		canvas.save();
		layer.screenLightCircle.draw(canvas);
		if(topIcon != null)
			topIcon.draw(canvas);
		if(offsetIcon != null)
			offsetIcon.draw(canvas);
		if(lastIcon != null)
			lastIcon.draw(canvas);
		
		canvas.restore();

		layer.screenBackground.draw(canvas);
		if(layer.cleanerPercentText != null)
			layer.cleanerPercentText.draw(canvas);

		// SRC_IN paints the blank drawable only over pixels the panel already drew.
		canvas.setBlendMode(PorterDuff.Mode.SRC_IN);
		layer.blankDrawable.draw(canvas);
		canvas.restore();

		layer.framebuffer.unbind(canvas);

		canvas.save();
		// Places the rendered panel at the vertical offset computed in update.
		canvas.translate(0, startIndex);
		canvas.setBlendMode(null);
		layer.framebuffer.getDrawable().draw(canvas);
		canvas.restore();

	}

}
