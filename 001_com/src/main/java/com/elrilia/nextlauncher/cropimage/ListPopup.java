/*
 * Shows a list in a focusable drop-down popup that closes on outside touches. The caller sets an
 * adapter and a click listener, then calls showAt, which sizes the window from the item count.
 * selectedIndex is shared with MenuAdapter, which checks the radio button of that row.
 */
package com.elrilia.nextlauncher.cropimage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrilia.nextlauncher.R;

public class ListPopup {
	private PopupWindow popupWindow;
	private ListView listView;
	int selectedIndex;
	Context context;
	ListPopup(Context context) {
		listView = new ListView(context);
		this.context = context;
		
		/*******添加自定义布局 设置ListView******************************************************/
		final int dividerColor=context.getResources().getColor(R.color.crop_divider_color);
		final int dividerHeight=context.getResources().getDimensionPixelOffset(R.dimen.crop_item_divider_height);//设置ListView分隔线的高度
		
		listView.setDivider(new ColorDrawable(dividerColor));// 设置ListView分隔线的颜色
		listView.setDividerHeight(dividerHeight);
		listView.setHeaderDividersEnabled(false);//去掉ListView头部的分隔线
		listView.setSelector(new BitmapDrawable());//去掉点击的背景色
		listView.setVerticalFadingEdgeEnabled(false);// 去掉上下阴影
		// A transparent cache colour hint, so scrolling does not paint a solid colour behind the
		// rows.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		popupWindow = new PopupWindow(listView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		// Rebinds the visible rows so their radio buttons follow the new index; if no adapter is
		// set yet, only the index is stored.
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void showAt(View parent, int x, int y) {
		// An adapter must be set before this call. Height is the row count times item height plus
		// divider: 3 rows of 48 px with a 1 px divider give 147 px.
		int count = listView.getAdapter().getCount();
		final int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.crop_item_height) + listView.getDividerHeight();
		final int paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.crop_view_padding_left);

		popupWindow.setHeight(count * itemHeight);
		// Width fills the parent minus the left padding, matching the horizontal offset passed to
		// showAsDropDown.
		popupWindow.setWidth(parent.getWidth() - paddingLeft);

		popupWindow.showAsDropDown(parent, paddingLeft, y);
		popupWindow.update();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

}
