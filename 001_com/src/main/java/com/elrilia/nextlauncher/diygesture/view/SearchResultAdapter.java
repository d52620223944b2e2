/*
 * List adapter for gesture search results. It binds each GestureItem's gesture icon, tag and name
 * into a row. It uses the view-holder pattern: a row's three views are looked up once on inflation
 * and kept in the row's tag.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrilia.data.GestureItem;
import com.elrilia.nextlauncher.R;

import java.util.List;

/**
 * 手势搜索结果数据适配器
 *
 */
public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Must be non-null and hold GestureItem objects, since getCount calls size() and every read
	 * casts.
	 */
	private List items;
	private LayoutInflater inflater = null;

	public SearchResultAdapter(Context context, List items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gesture_recognise_search_result_item , null);

			// The holder is created only for newly inflated rows and stored with setTag, so
			// recycled rows skip the findViewById calls.
			holder = new SearchResultViewHolder(this);
			holder.iconView = (DiyGestureItemView ) convertView.findViewById(R.id.my_gesture_item_icon);
			holder.typeNameView = (TextView) convertView.findViewById(R.id.my_gesture_item_type_name);
			holder.nameView = (TextView) convertView.findViewById(R.id.my_gesture_item_name);

			convertView.setTag(holder);
		} else
			holder = (SearchResultViewHolder) convertView.getTag();
		holder.iconView.setGesture(((GestureItem)items.get(position)).getGesture());
		holder.typeNameView.setText(((GestureItem)items.get(position)).getTag());
		holder.nameView.setText(((GestureItem)items.get(position)).getName());
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public GestureItem getItemAt(int position) {
		return (GestureItem)items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; click handling uses the position instead.
		return 0;
	}
}
