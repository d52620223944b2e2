/*
 * Feeds the effect picker's horizontal list from EffectSettingView's package-private state. The
 * count comes from effectIcons, and each row shows the icon at that position. The row's tag
 * carries the matching effect type, which onItemClick reads back. The checked mark follows the
 * panel's current mode. Convert views are reused as EffectItem instances.
 */
package com.elrilia.nextlauncher.effects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class EffectAdapter extends BaseAdapter {

	final EffectSettingView owner;

	public EffectAdapter(EffectSettingView owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.effectIcons.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new EffectItem(owner.context);
		}

		EffectItem item = ((EffectItem) view);
		item.setPreviewImage((Integer) owner.effectIcons.get(position));
		// Falls back to tag 0 when effectTypes is shorter than effectIcons, so the tag is never
		// null for the Integer cast in onItemClick.
		view.setTag(position < owner.effectTypes.size() ? (Integer) owner.effectTypes.get(position) : 0);
		// Every item is checked while plain random is selected. Outside custom-random mode, only
		// the item equal to currentEffect is checked. In custom-random mode, an item is checked
		// when its type string is in customEffects.
		item.setChecked(owner.randomButton.isSelected() ? true : !owner.randomCustomButton.isSelected()
				&& owner.currentEffect == (Integer) owner.effectTypes.get(position) ? true : owner.randomCustomButton
				.isSelected() && owner.customEffects.contains(String.valueOf(owner.effectTypes.get(position))));
		return view;
	}
}
