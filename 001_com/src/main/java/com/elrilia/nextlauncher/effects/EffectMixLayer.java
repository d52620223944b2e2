/*
 * A FrameLayout layer that inflates the effect mix layout into itself, reports that it is showing
 * while visible, takes no key events and removes itself from LayerManager on back.
 */
package com.elrilia.nextlauncher.effects;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;

/**
 * Layer 36 when EffectMixSettingLayer.enabled is off: the effect mix list without the live
 * preview of the setting layer. Back closes it.
 */
public class EffectMixLayer extends FrameLayout implements ManagedLayer {
	/** Layer id in LayerManager. */
	public static final int LAYER_ID = 36;

	public EffectMixLayer(Context context) {
		super(context);
		// Attaches to this view as the parent, so the layout's root goes inside this frame.
		LayoutInflater.from(context).inflate(R.layout.effect_mix_layout, this, true);
	}

	@Override
	public boolean isShowing() {
		// Showing means only VISIBLE; both INVISIBLE and GONE count as not showing.
		return getVisibility() == VISIBLE;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// No key is consumed here, so every key passes on.
		return false;
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		if (isShowing()) {
			// Removed by its layer id; when it is not visible, back is not consumed and the next
			// handler gets it.
			LayerManager.getInstance().removeLayer(LAYER_ID);
			return true;
		}
		return false;
	}
}
