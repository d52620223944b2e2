/*
 * Adapter that reads AppList's shortcuts directly and shows each one as an icon, a title and a
 * hidden radio button; the activity owns and replaces the list.
 */
package com.elrilia.nextlauncher.pref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.R;

class AppListAdapter extends BaseAdapter {
	final AppList activity;

	public AppListAdapter(AppList act, Context context) {
		activity = act;
	}

	public int getCount() {
		synchronized (activity.lock) {
			// Locked so the count is read consistently with the handler's swap of shortcuts.
			return (activity.shortcuts != null ? activity.shortcuts.size() : 0);
		}
	}

	public Object getItem(int position) {
		// Returns null for an empty list or a position past the end; any other position is used as
		// given.
		if (activity.shortcuts == null || activity.shortcuts.size() == 0 || position >= activity.shortcuts.size()) {
			return null;
		} else {
			return activity.shortcuts.get(position);
		}
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int size = activity.shortcuts.size() - 1;

		// Out-of-range positions get no view: with 3 shortcuts, size is 2, so position 3 returns
		// null.
		if ((position < 0) || (position > size)) {
			return null;
		}

		// Recycled rows are reused; only a fresh row inflates the layout.
		if (view == null) {
			view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.desk_setting_singledialog_item, null);
		}
		ShortcutInfo info = (ShortcutInfo) activity.shortcuts.get(position);

		ImageView icon = (ImageView) view.findViewById(R.id.desk_setting_dialog_item_icon);
		// The icon bitmap is rebuilt from its native-memory copy on each bind.
		icon.setImageBitmap(BitmapTexture.restoreBitmapFromNativeMemory(info.getIcon()));
		icon.setVisibility(View.VISIBLE);

		TextView textView = (TextView) view.findViewById(R.id.desk_setting_dialog_item_text);
		textView.setText(info.title);
		view.setTag(info);

		RadioButton radioBtn = (RadioButton) view.findViewById(R.id.desk_setting_dialog_item_radiobtn);
		// The radio button stays invisible, and new listeners are attached on every bind,
		// replacing the earlier ones.
		radioBtn.setVisibility(View.INVISIBLE);
		radioBtn.setOnClickListener(new AppItemClickListener(this));
		radioBtn.setOnCheckedChangeListener(new AppItemCheckListener(this));

		return view;
	}
}
