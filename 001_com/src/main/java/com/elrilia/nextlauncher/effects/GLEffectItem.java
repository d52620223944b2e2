/*
 * GL image button that implements Checkable by swapping between a selected and a normal background
 * drawable; the checked flag is its only state.
 */
package com.elrilia.nextlauncher.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.go.gl.widget.GLImageButton;
import com.elrilia.nextlauncher.R;

/**
 * 效果项，由图片和框组成
 */
public class GLEffectItem extends GLImageButton implements Checkable {
	private boolean checked;

	public GLEffectItem(Context context) {
		this(context, null);
	}

	public GLEffectItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLEffectItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		// Unlike EffectItem, the drawable is reloaded on every call, even when the state is
		// unchanged, and the unchecked state also gets a background.
		this.checked = checked;
		setBackgroundDrawable(getResources().getDrawable(
				checked ? R.drawable.icon_effect_selected_bg : R.drawable.icon_effect_normal_bg));
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
