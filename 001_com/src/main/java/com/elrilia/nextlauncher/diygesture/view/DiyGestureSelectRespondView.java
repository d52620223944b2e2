/*
 * Shows a list of three response types, each an icon paired with an entry of a string array, and
 * opens pickers for them. SelectRespondClickListener receives this view and the hosting activity,
 * and it calls the pick methods. Those start activities for result with request codes 10, 11 and
 * 12, so the results reach the activity's onActivityResult and not this view.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.AppList;

import java.util.ArrayList;
import java.util.HashMap;

public class DiyGestureSelectRespondView extends LinearLayout {

	private Dialog dialog = null;
	private ListView listView;
	private SimpleAdapter adapter;

	public DiyGestureSelectRespondView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, because this cast runs before anything else.
		Activity activity = (Activity) context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.gesture_select_response_view, this);
		listView = (ListView) findViewById(R.id.selectResponseListView);
		adapter = buildAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SelectRespondClickListener(this, activity));
	}

	final void pickApp(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AppList.class);
		activity.startActivityForResult(intent, 10);
	}

	final void pickShortcut(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, NextShortcutView.class);
		activity.startActivityForResult(intent, 11);

	}

	/**
	 * Asks the system to choose among activities that handle ACTION_CREATE_SHORTCUT. If no chooser
	 * exists, a toast is shown instead of throwing.
	 */
	static void pickShortcutActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK_ACTIVITY);
		intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		intent.putExtra(Intent.EXTRA_TITLE, activity.getText(R.string.title_select_shortcut));
		try {
			activity.startActivityForResult(intent, 12);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Activity not founded.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Row i pairs icons[i] with types[i]. If the string array does not have exactly three entries,
	 * this returns null and the list gets no adapter.
	 */
	private SimpleAdapter buildAdapter(Context context) {
		SimpleAdapter adapter = null;
		Resources res = context.getResources();
		int[] icons = new int[] { R.drawable.dock_add_app, R.drawable.screen_edit_go_shortcut, R.drawable.dock_add_shortcut, };
		String[] types = res.getStringArray(R.array.gesture_dialog_types);
		if (icons.length != types.length) {
			return null;
		}
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < types.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("itemIcon", icons[i]);
			item.put("itemText", types[i]);
			items.add(item);
		}
		// The "itemIcon" and "itemText" keys are bound, in the same order, to the icon and text
		// views of gesture_dialog_item.
		adapter = new SimpleAdapter(context, items, R.layout.gesture_dialog_item, new String[] { "itemIcon", "itemText" },
				new int[] { R.id.gesture_dialog_item_icon, R.id.gesture_dialog_item_text });
		return adapter;
	}

	public void dismissDialog() {
		// Nulling after the dismiss makes repeated calls do nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
