/*
 * Supplies one icon cell per effect for the effect panel's grid, in one of two modes. Mode 0 uses
 * the click-effect values and icons; any other mode uses the menu-effect values and icons. Each
 * cell is tagged with its effect value. A cell is checked when the panel's random toggle for that
 * mode is selected, which checks every cell, or when its value equals the panel's current effect
 * for that mode.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAbsListView;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.GLEffectItem;

public class EffectGridAdapter extends GLBaseAdapter {
	
	final EffectSwitchPanel panel;
	/**
	 * Mode 0 icons, indexed by position in parallel with clickEffectValues; the arrays must be the
	 * same length, since getCount uses the values array.
	 */
	private final int normalIconIds[] = {
			R.drawable.effect_icon_default,
			R.drawable.effect_icon_jellyshake_updown,
			R.drawable.effect_icon_jellyshake_leftright,
			R.drawable.effect_icon_enlarge,
			R.drawable.effect_icon_halo,
			R.drawable.effect_icon_elasticity,
			R.drawable.effect_icon_none};
	/**
	 * Icons for the other mode, parallel to menuEffectValues in the same way.
	 */
	private final int menuIconIds[] = {
			R.drawable.effect_iconmenu_default,
			R.drawable.effect_iconmenu_spring,
			R.drawable.effect_iconmenu_ripple,
			R.drawable.effect_iconmenu_bubble,
			R.drawable.effect_iconmenu_track};
	private int mode;
	
	public EffectGridAdapter(EffectSwitchPanel panel, int mode) {
		super();
		this.panel = panel;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return mode == 0 ? EffectSwitchPanel.clickEffectValues.length 
					: EffectSwitchPanel.menuEffectValues.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are provided; the effect value is carried in each view's tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		GLView view = convertView;
		if (view == null) {
			// New cells are 59dp squares, fit-centred and not focusable; recycled cells keep these
			// settings.
			view = new GLEffectItem(GLView.getApplicationContext());
			((GLEffectItem)view).setScaleType(GLImageView.ScaleType.FIT_CENTER);
			view.setFocusable(false); 
			final int l = ScreenUtil.dpToPx(59);
			view.setLayoutParams(new GLAbsListView.LayoutParams(l, l)); 
		}
		
		int[] effectValues;
		int[] iconIds;
		effectValues = mode == 0 ? EffectSwitchPanel.clickEffectValues : EffectSwitchPanel.menuEffectValues;
		iconIds = mode == 0 ? normalIconIds : menuIconIds;
		int effect = mode == 0 ? panel.clickEffect : panel.menuEffect; 
		boolean random = mode == 0 ? panel.clickRandomView.isSelected() : panel.menuRandomView.isSelected();
		((GLEffectItem)view).setImageResource(iconIds[position]);
		view.setTag(effectValues[position]);
		// For example, with random off and clickEffect equal to clickEffectValues[2], only
		// position 2 is checked.
		boolean checked = random;
		if (!checked) {
			checked = effect == effectValues[position];
		}
		((GLEffectItem)view).setChecked(checked);
		return view;
	}
	
}
