/*
 * Dialog built in code: a vertical layout with a bold check box above one row of ten colour
 * swatches. Both controls report to the OnColorChangeListener with the current bold flag and the
 * current colour, so every report carries the whole style. Only a swatch click also dismisses the
 * dialog.
 */
package com.elrilia.nextlauncher.pref;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.R;

/**
 * Label style picker: a bold check box and a row of colour swatches. Every change is told to the
 * listener; a swatch also closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Swatch colours, shown left to right in this order; each swatch's tag holds its colour, which
	 * onClick reads back.
	 */
	private static final int[] COLORS = { Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK,
			Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };

	private final OnColorChangeListener listener;
	private boolean bold;
	private int color;

	public ColorPickerDialog(Context context, OnColorChangeListener listener, boolean bold, int color) {
		super(context);
		this.listener = listener;
		this.bold = bold;
		this.color = color;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		CheckBox boldBox = new CheckBox(context);
		boldBox.setText(R.string.font_bold_style);
		// The state is set before the listener is attached, so the starting state is not reported
		// as a change.
		boldBox.setChecked(bold);
		boldBox.setOnCheckedChangeListener(this);
		root.addView(boldBox);
		LinearLayout swatches = new LinearLayout(context);
		// This is 32 dp in pixels: at a density of 2.0 each swatch is 64 by 64 pixels.
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		for (int c : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(c);
			swatch.setTag(Integer.valueOf(c));
			swatch.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// These margins are raw pixels and are not scaled by density.
			lp.setMargins(2, 2, 2, 2);
			swatches.addView(swatch, lp);
		}
		root.addView(swatches);
		setContentView(root);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		bold = isChecked;
		listener.onColorChanged(bold, color);
	}

	public void onClick(View v) {
		color = ((Integer) v.getTag()).intValue();
		listener.onColorChanged(bold, color);
		dismiss();
	}
}
