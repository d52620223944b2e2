/*
 * List adapter for the gesture items. Each row shows the item's gesture icon, tag and name. Only
 * the row at selectedPosition also shows a grid of four menu actions, and GestureMenuClickListener
 * handles taps on that grid. The click listeners change selectedPosition and then refresh the
 * list, and getView reads it again on each rebuild. Deleting a gesture goes through the listener
 * field.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elrilia.data.GestureItem;
import com.elrilia.nextlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <br>类描述: 手势列表数据适配器
 */
public class GestureListAdapter extends BaseAdapter {

	GestureListChangeListener listener;
	Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Holds GestureItem objects, since getView and the menu listener cast each element to
	 * GestureItem. A null list from the constructor is replaced with an empty one, so getCount
	 * never sees null.
	 */
	ArrayList gestures = null;
	
	/**
	 * Index of the row whose menu is open, or -1 when none is.
	 */
	int selectedPosition = -1;
	
	public GestureListAdapter(Context context, ArrayList gestures) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.gestures = gestures;
		
		if(this.gestures == null) {
			this.gestures = new ArrayList();
		}
	}

	@Override
	public int getCount() {
		return gestures.size();
	}

	@Override
	public Object getItem(int pos) {
		
		return gestures.get(pos);
	}

	@Override
	public long getItemId(int id) {
		// The row's position doubles as its id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = null;
		if(convertView != null) {
			// Reused and inflated rows are both cast to LinearLayout, so the root of the item
			// layout must be a LinearLayout or the cast throws.
			v = (LinearLayout) convertView;
		} else {
			v = (LinearLayout) inflater.inflate(R.layout.my_gesture_list_item, null);
		}
		
		DiyGestureItemView iconView = (DiyGestureItemView) v.findViewById(R.id.my_gesture_item_icon);
		TextView typeNameView = (TextView) v.findViewById(R.id.my_gesture_item_type_name);
		TextView nameView = (TextView) v.findViewById(R.id.my_gesture_item_name);
		
		GestureItem item = (GestureItem) gestures.get(position);
		
		iconView.setGesture(item.getGesture());
		typeNameView.setText(item.getTag());
		nameView.setText(item.getName());
		
		// 每个item里面有个GridView，用来显示手势的操作菜单
		// 当选中了某一个gesture后，该gride显示出来，并为其设置adapter
		// 若没有被选中，有该GridView消失
		GridView menuGrid = (GridView) v.findViewById(R.id.gesture_menu);
		// Recycled rows may come from a previously selected row, so the grid is hidden first and
		// shown again only for the current selection.
		menuGrid.setVisibility(View.GONE);
		if(selectedPosition == position) {
			menuGrid.setVisibility(View.VISIBLE);
			menuGrid.setClickable(false);
			menuGrid.setFocusable(false); //防止gridView抢占list的点击事件
			// A new menu adapter and click listener are built each time the selected row is bound.
			// If buildMenuAdapter returns null, the grid is shown with no items.
			menuGrid.setAdapter(buildMenuAdapter(context));
			menuGrid.setOnItemClickListener(new GestureMenuClickListener(this));		
		}
		return v;
	}
	
	/**
	 * <br>功能简述:设置当前选中的gesture item位置
	 * @param pos
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * <br>功能简述:构造一个gesture item的下面操作菜单的adapter
	 * @param context
	 * @return 图标与名字数量不一致时返回null
	 */
	private SimpleAdapter buildMenuAdapter(Context context) {
		Resources res = context.getResources();
		// Icon order fixes the tap positions GestureMenuClickListener switches on: 0 edit the
		// drawing, 1 info, 2 delete, 3 open. The string array must list four names in the same
		// order.
		int mIcons[] = { R.drawable.gesture_menu_item_drawgesture, R.drawable.gesture_menu_item_info,
				R.drawable.gesture_menu_item_delete, R.drawable.gesture_menu_item_open};
		String names[] = res.getStringArray(R.array.gesture_menu_item_names);
		if(mIcons.length != names.length) {
			// With, say, three names for four icons, no menu is built and the caller gets null.
			return null;
		}
		
		ArrayList menuItems = new ArrayList();
		Map	itemObject = null;
		// Each map holds one icon and one name. SimpleAdapter binds "itemIcon" to the image view
		// and "itemText" to the text view, matching by index in the from and to arrays.
		for(int i=0; i<names.length; i++) {
			itemObject = new HashMap();
			itemObject.put("itemIcon", mIcons[i]);
			itemObject.put("itemText", names[i]);
			menuItems.add(itemObject);
		}
		// mIcons是int类型的Resource id, names是String类型的名字
		// 最后一个参数是对应的图片和文字控件id
		SimpleAdapter adapter = new SimpleAdapter(
				context,
				menuItems,
				R.layout.gesture_menu_item,
				new String[]{"itemIcon", "itemText"},
				new int[]{R.id.gesture_menu_item_image, R.id.gesture_menu_item_text}
			);
		return adapter;
	}
	
	public void setListener(GestureListChangeListener listener) {
		this.listener = listener;
	}
}
