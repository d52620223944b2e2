/*
 * List adapter over the shortcuts of a NextShortcutListActivity. It keeps no copy and reads the
 * activity's shortcuts field each time it needs the list, so it follows whatever list is currently
 * assigned there. Each row shows one ShortcutInfo's icon and title.
 */
package com.elrilia.nextlauncher.pref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.R;

class ShortcutListAdapter extends BaseAdapter {

	final NextShortcutListActivity activity;

	public ShortcutListAdapter(NextShortcutListActivity activity, Context context) {
		this.activity = activity;
	}

	public int getCount() {
		// Counting under the activity lock keeps it from running during the swap; a null list counts
		// as zero.
		synchronized (this.activity.lock) {
			int i = 0;
			if (this.activity.shortcuts != null) {
				i = this.activity.shortcuts.size();
			}
			return i;
		}
	}

	public Object getItem(int position) {
		// Null for a null or empty list, or for a position at or past its size.
		Object i = null;
		if ((this.activity.shortcuts != null)
				&& (this.activity.shortcuts.size() != 0)
				&& (position < this.activity.shortcuts.size())) {

			i = this.activity.shortcuts.get(position);
		}
		return i;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With an empty list lastIndex is -1, so every position fails the check and null is
		// returned.
		int lastIndex = this.activity.shortcuts.size() - 1;
		if ((position >= 0) && (position <= lastIndex)) {
			// A recycled row is reused, and its icon, visibility, title and tag are all set again
			// below, so nothing from its previous shortcut remains.
			view = convertView;
			if (view == null) {
				view = LayoutInflater.from(
						this.activity.getApplicationContext()).inflate(
						R.layout.desk_setting_singledialog_item, null);
			}
			ShortcutInfo info = (ShortcutInfo) this.activity.shortcuts.get(position);

			ImageView image = (ImageView) view
					.findViewById(R.id.desk_setting_dialog_item_icon);
			image.setImageBitmap(BitmapTexture
					.restoreBitmapFromNativeMemory(info.getIcon()));
			image.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.desk_setting_dialog_item_text))
					.setText(info.title);
			// The tag carries the shortcut this row shows, so code holding only the view can reach
			// it.
			view.setTag(info);
		}
		return view;
	}
}
