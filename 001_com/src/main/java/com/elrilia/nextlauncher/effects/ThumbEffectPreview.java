/*
 * GL view that previews touch particle effects. Selecting an effect loads it into
 * TouchParticleEffect and stores it in the effect prefs. The first applyEffect starts a worker
 * thread running ThumbEffectAnimator, and later ones only set the dirty flag. prepareEffectExit
 * clears visible and tells the listener the preview is detached.
 */
package com.elrilia.nextlauncher.effects;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;

public class ThumbEffectPreview extends GLView implements EffectHost {
	

	private Thread worker;
	boolean dirty = false;
	boolean visible = true;
	boolean selected = false;

	Handler handler = new ThumbEffectTouchHandler(this);

	private PreviewListener listener;

	private EffectPrefs prefs;

	public ThumbEffectPreview(Context context) {
		super(context);
		init();
	}

	public ThumbEffectPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		visible = true;
		prefs = LauncherApplication.getSettingsManager().getEffectPrefs();
	}

	@Override
	public int getSelectedEffect() {
		return 0;
	}

	@Override
	public void selectEffect(int effect) {
		TouchParticleEffect.getInstance().loadEffect(getContext(), effect);
		prefs.setTouchEffect(effect,true);
	}

	@Override
	public void applyEffect(boolean removeOverlay, int[] effects, boolean overlayOnly) {
		// Only one worker is created per view; worker is never reset here, so every later call
		// takes the dirty branch.
		if (worker == null) {
			worker = new Thread(new ThumbEffectAnimator(this));
			worker.start();
		} else {
			dirty = true;
		}
	}

	@Override
	public void queueAction(EffectAction act) {
	}

	@Override
	public void setEffect(int type, int[] params) {
	}

	@Override
	public void prepareEffectExit() {
		visible = false;
		if (listener != null) {
			listener.onPreviewDetached(this);
		}
	}

	@Override
	public boolean isAnimating() {
		// Reports the selected flag, not whether the worker thread is running.
		return selected;
	}

	@Override
	public void setEffectCallback(PreviewListener listener) {
		this.listener = listener;
	}

}
