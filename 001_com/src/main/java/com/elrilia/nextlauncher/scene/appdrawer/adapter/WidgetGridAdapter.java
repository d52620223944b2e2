/*
 * Feeds the widget tab's grid one cell per AppDrawerItem. setData copies the caller's list into
 * the adapter's own list and notifies observers, and getView builds or reuses a frame holding an
 * image child and a title child. The frame's tag is the item, so the click and long-click
 * listeners can find which widget was touched. Listeners are attached only when a frame is built,
 * so both setters must be called before the grid first asks for views.
 */
package com.elrilia.nextlauncher.scene.appdrawer.adapter;

import android.content.Context;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DwdgetsImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the drawer's widget tab: a frame per widget holding its preview image and its
 * name, tagged with the widget's item. The grid view loads the previews once the page is laid out
 * (Appdrawer3DWidgetsGridView.updatePendingPages).
 */
public class WidgetGridAdapter extends GLBaseAdapter {

	private Context context;
	/**
	 * Own copy of the items; later changes to the list passed in show only after another setData
	 * call.
	 */
	private List<AppDrawerItem> items = new ArrayList<AppDrawerItem>();
	private GLView.OnClickListener clickListener;
	private GLView.OnLongClickListener longClickListener;

	public WidgetGridAdapter(Context context, List<AppDrawerItem> items) {
		this.context = context;
		setData(items);
	}

	public void setData(List<AppDrawerItem> data) {
		// Null data leaves the adapter empty rather than failing.
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Shows again what changed in the widgets, for example after a preview finished loading.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(GLView.OnClickListener listener) {
		clickListener = listener;
	}

	public void setOnItemLongClickListener(GLView.OnLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever setData reorders or removes items.
		return position;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		AppDrawerItem item = items.get(position);
		GLFrameLayout frame;
		Appdrawer3DwdgetsImageView image;
		GLTextViewWrapper title;
		// A recycled frame's children are found again by the ids set below; only its tag and title
		// are updated, and it keeps the listeners it was built with.
		if (convertView instanceof GLFrameLayout) {
			frame = (GLFrameLayout) convertView;
			image = (Appdrawer3DwdgetsImageView) frame.findViewById(R.id.appdrawer_widgetview);
			title = (GLTextViewWrapper) frame.findViewById(R.id.app_name);
		} else {
			frame = new GLFrameLayout(context);
			image = new Appdrawer3DwdgetsImageView(context, null);
			image.setId(R.id.appdrawer_widgetview);
			frame.addView(image);
			title = new GLTextViewWrapper(context);
			title.setId(R.id.app_name);
			frame.addView(title);
			frame.setOnClickListener(clickListener);
			frame.setOnLongClickListener(longClickListener);
		}
		frame.setTag(item);
		title.setText(item.title);
		return frame;
	}
}
