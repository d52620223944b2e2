/*
 * Overlay layer that places a titled UpdateInstructionsView on a dimmed, full-size background and
 * starts hidden. It is shown through LayerManager or show(boolean). It closes when back is handled
 * or when a tap reaches the layer's own click listener.
 */
package com.elrilia.nextlauncher.update.instructions;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;

/**
 * The update instructions shown over the launcher; back or a tap outside the buttons closes them.
 */
public class UpdateInstructionsLayer extends FrameLayout implements ManagedLayer, View.OnClickListener {

	public UpdateInstructionsLayer(Context context) {
		super(context);
		UpdateInstructionsView content = new UpdateInstructionsView(context, true);
		content.setBackgroundColor(0xee202020);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.CENTER));
		setBackgroundColor(0x99000000);
		// Taps that no child consumes, such as those on the dim area, reach this listener and
		// close the layer; the buttons consume their own taps.
		setOnClickListener(this);
		setVisibility(GONE);
	}

	/**
	 * Shows the instructions over the launcher.
	 */
	public static void show(Context context) {
		LayerManager.getInstance().showUpdateInstructions();
	}

	public void show(boolean animate) {
		setVisibility(VISIBLE);
		if (animate) {
			startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		}
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		hide();
	}

	@Override
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Back closes the instructions while they show.
	 */
	public boolean handleBack(boolean shortcut) {
		if (isShowing()) {
			hide();
			return true;
		}
		return false;
	}

	/**
	 * Other keys are never taken, so they pass on to whatever handles them next.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}
}
