/*
 * Supplies the cells of the effect grid in the effect switch panel, one GLEffectItem per entry of
 * EffectSwitchPanelScene.EFFECT_IDS. Each cell shows the icon at the same position in effectIcons
 * and is tagged with that effect id. Its checked state is worked out again from the panel's
 * mEffect and its random toggle every time the cell is bound.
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

public class EffectIconAdapter extends GLBaseAdapter {

	final EffectSwitchPanelScene panel;
	
	/**
	 * Icons are matched to EFFECT_IDS by position, so this array needs at least as many entries as
	 * EFFECT_IDS has, or getView fails for the extra positions.
	 */
	private final int[] effectIcons = new int[]
	{
		R.drawable.effect_icon_center_amplify,
		R.drawable.effect_icon_z_zoom,
		R.drawable.effect_icon_shake,
		R.drawable.effect_icon_x_shake,
		R.drawable.effect_icon_center_shake,
		R.drawable.effect_none
	};

	private int mode;
	
	public EffectIconAdapter(EffectSwitchPanelScene panel, int mode) {
		this.panel = panel;
		this.mode = mode;
	}
	
	@Override
	public int getCount() {
		return EffectSwitchPanelScene.EFFECT_IDS.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		GLView item;
		// A cell is built only when no recycled view is passed in; a recycled cell keeps its 59 dp
		// size and scale type and only gets a new icon, tag and checked state below.
		if (convertView == null) {
			int itemSize = ScreenUtil.dpToPx(59);
			item = new GLEffectItem(GLView.getApplicationContext());			
			((GLEffectItem) item).setScaleType(GLImageView.ScaleType.FIT_CENTER);
			item.setFocusable(false);
			GLAbsListView.LayoutParams lp = new GLAbsListView.LayoutParams(itemSize, itemSize);
			item.setLayoutParams(lp);
		} else {
			item = convertView;
		}

		int[] effectIds = EffectSwitchPanelScene.EFFECT_IDS;
		int[] effectIcons = this.effectIcons;
		int curEffectId = this.panel.mEffect;
		boolean random = this.panel.mIconClickEffectRandom.isSelected();
		
		GLEffectItem effectItem = (GLEffectItem) item;
		effectItem.setImageResource(effectIcons[position]);
		effectItem.setTag(Integer.valueOf(effectIds[position]));
		// With random selected every cell starts checked; otherwise only the cell whose id equals
		// panel.mEffect is checked.
		effectItem.setChecked(random || curEffectId == effectIds[position]);
		// In random mode the last position is unchecked again, so with six ids positions 0 to 4
		// show checked and position 5 does not.
		if (random && position == effectIds.length - 1) {
			effectItem.setChecked(false);
		}
		
		return item;
	}
	
}
