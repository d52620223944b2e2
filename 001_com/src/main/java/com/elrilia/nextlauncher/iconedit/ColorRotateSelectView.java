/*
 * Builds one TintedDrawable per color of a fixed list, each with its own instance of the
 * selected-mark drawable, and hands them to RotateScrollView. The selection is tied to the title
 * color in the icon settings: updateSelection moves the row to the saved color, and
 * getSelectedColor reads the tint of the item selected now.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;
import android.graphics.Color;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.ScreenUtil;
import com.go.gl.graphics.GLDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Title color row of the icon edit page: one tinted mark a color, the last one the clear color.
 */
public class ColorRotateSelectView extends RotateScrollView {
	/**
	 * The order here is the order of the row. Transparent must stay recognisable as the last
	 * entry.
	 */
	private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.RED, 0xffff8800, Color.YELLOW,
			Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY, Color.TRANSPARENT };

	public ColorRotateSelectView(Context context, float radius, float itemAngle) {
		super(context, radius, itemAngle, ScreenUtil.dpToPx(40));
		List<TintedDrawable> items = new ArrayList<TintedDrawable>();
		for (int color : COLORS) {
			GLDrawable mark = GLDrawable.getDrawable(getResources(), R.drawable.icon_edit_text_selected_mark);
			// Bounds are set to the mark's intrinsic size before it is wrapped.
			mark.setBounds(0, 0, mark.getIntrinsicWidth(), mark.getIntrinsicHeight());
			items.add(new TintedDrawable(color, mark));
		}
		addItems(items);
		// The row starts at the saved color without animation.
		updateSelection(false);
	}

	public int getSelectedColor() {
		TintedDrawable item = (TintedDrawable) getSelectedItem();
		// With no item selected, white is reported.
		return item == null ? Color.WHITE : item.tintColor;
	}

	/** Turns to the saved title color; a color not in the row leaves the selection. */
	public void updateSelection(boolean isAnimate) {
		int saved = LauncherApplication.getSettingsManager().getIconSettings().getTitleColor();
		// Alpha is masked off, so a saved 0x80ff0000 still matches RED.
		int color = saved & 0x00ffffff;
		List items = getItems();
		for (int i = 0; i < items.size(); i++) {
			int tint = ((TintedDrawable) items.get(i)).tintColor;
			// Transparent is compared as a whole. Otherwise its RGB of 0 would match BLACK, which
			// comes first in the row.
			if (saved == Color.TRANSPARENT ? tint == saved : (tint & 0x00ffffff) == color) {
				// The move is animated only when the row is visible and animation was asked for.
				// Otherwise scrollByItems is used.
				if (isVisible() && isAnimate) {
					scrollToIndex(i);
				} else {
					scrollByItems(i);
				}
				// The first matching entry wins.
				break;
			}
		}
	}
}
