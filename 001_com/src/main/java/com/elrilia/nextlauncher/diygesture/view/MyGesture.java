/*
 * Activity listing the saved custom gestures. It registers as DiyGestureManager's listener and
 * builds the list once the manager is ready, either during creation or later in onGesturesLoaded.
 * The list adapter, scroll listener and click listener it creates each receive the activity
 * itself, and its non-private fields hold the selection, the visible range and the current
 * preview. Results from the app, shortcut and chooser screens rewrite the selected GestureItem in
 * place and store it with updateGesture.
 */
package com.elrilia.nextlauncher.diygesture.view;

import com.elrilia.framework.ModelFlags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureStroke;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrilia.data.GestureItem;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;
import com.elrilia.nextlauncher.diygesture.logic.GestureLoadListener;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.settings.ShortcutResolver;

import java.util.ArrayList;

public class MyGesture extends Activity implements View.OnClickListener,
		GestureLoadListener, GestureListChangeListener {
	private ImageView fingerButton = null;
	private ImageView plusButton = null;

	ListView gestureList = null;
	GestureListAdapter adapter;
	ArrayList gestures;

	private LinearLayout noGestureInfo = null;

	/**
	 * Selected index and first and last visible indices, where -1 means not known yet.
	 * startLoadTask does nothing while startIndex is -1.
	 */
	int selectedIndex = -1;
	int startIndex = -1;
	int endIndex = -1;

	int scrollOffset = 0;
	Gesture currentGesture = null;
	DiyGestureItemView itemView = null;
	Path path = null;
	byte[] buffer = new byte[0];

	/**
	 * Set when a VisibleGesturePreviewTask is cancelled, and cleared just before a new one starts.
	 * shortcutStopped does the same for the GesturePreviewTask.
	 */
	boolean cancelling = false;
	private VisibleGesturePreviewTask loadTask = null;
	private GesturePreviewTask shortcutTask = null;

	boolean shortcutStopped = false;

	private long frameDuration = (long) 800;

	/**
	 * Becomes true on the first loadGestures, so onGesturesLoaded builds the list at most once.
	 */
	private boolean initialized = false;
	private DiyGestureManager gestureManager;
	
	Handler handler = new GestureMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EffectPrefs prefs = LauncherApplication.getSettingsManager().getEffectPrefs();
		if (prefs.isFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!prefs.isFullScreen()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.my_gesture);
		gestureManager = DiyGestureManager.getInstance(this);
		// The listener is set before initViews, so when the manager is not ready yet
		// onGesturesLoaded can still build the list later.
		gestureManager.setListener(this);
		DiyGestureManager.setMode(DiyGestureManager.DEFAULT_MODE);
		initViews();
	}

	private void initViews() {
		if (gestureManager.isReady()) {
			loadGestures();
		}
		fingerButton = (ImageView) findViewById(R.id.my_gesture_finger);
		fingerButton.setOnClickListener(this);
		plusButton = (ImageView) findViewById(R.id.my_gesture_plus);
		plusButton.setOnClickListener(this);
	}

	private void loadGestures() {
		initialized = true;
		gestures = gestureManager.getGestures();
		adapter = new GestureListAdapter(this, gestures);
		// An empty list shows no_gesture_info and skips setupAdapter, so gestureList stays null
		// and onResume sets up an adapter instead.
		if (adapter.getCount() <= 0) {
			noGestureInfo = (LinearLayout) findViewById(R.id.no_gesture_info);
			noGestureInfo.setVisibility(View.VISIBLE);
		} else {
			setupAdapter(adapter);
		}
	}

	public void onClick(View v) {
		// Both buttons clear the list selection after starting their activity. An OK result for
		// request 14 from the recogniser finishes this screen.
		switch (v.getId()) {
		case R.id.my_gesture_plus:
			Intent newGestureIntent = new Intent(this, DiyGestureAddActivity.class);
			startActivity(newGestureIntent);
			resetSelection();
			break;
		case R.id.my_gesture_finger:
			Intent diyGestureIntent = new Intent(this, DiyGestureRecogniser.class);
			startActivityForResult(diyGestureIntent, 14);
			resetSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * -1 marks no selection. With it, applyShortcut, applyAppIntent and case 13 of
	 * onActivityResult change nothing.
	 */
	public void resetSelection() {
		if (adapter != null) {
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
		}
	}

	private void setupAdapter(GestureListAdapter adapter) {
		adapter.setListener(this);
		gestureList = (ListView) findViewById(R.id.my_gesture_list);
		gestureList.setAdapter(adapter);
		gestureList
				.setOnScrollListener(new GestureListScrollListener(this));
		gestureList
				.setOnItemClickListener(new GestureItemSelectListener(this, adapter));
		startLoadTask();
	}

	/**
	 * Only the last two visible items scroll. The last one (endIndex - 1) targets selectedPosition
	 * - scrollOffset + 2, and the one before it targets selectedPosition - scrollOffset + 3. For
	 * example, endIndex 8, scrollOffset 2 and selection 7 give position 7. Any other selection, or
	 * a result of 0 or less, does not move the list.
	 */
	public void scrollToItem(int selectedPosition) {
		int position = 0;
		if (endIndex - 1 == selectedPosition) {
			position = selectedPosition - scrollOffset + 2;
		}

		if (endIndex - 2 == selectedPosition) {
			position = selectedPosition - scrollOffset + 3;
		}

		if (position > 0) {
			int offset = (int) this.getResources().getDimension(
					R.dimen.gesture_select_last_move_height);
			gestureList.setSelectionFromTop(position, offset);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the list exists, its hint view is hidden once there are items, and the adapter is
		// invalidated. Otherwise a new adapter over gestures is set up, which also starts the
		// preview task when startIndex allows.
		if (gestureList != null) {
			GestureListAdapter adapter = ((GestureListAdapter) gestureList
					.getAdapter());
			if (adapter.getCount() > 0 && noGestureInfo != null) {
				noGestureInfo.setVisibility(View.GONE);
			}
			adapter.notifyDataSetInvalidated();
		} else {
			setupAdapter(new GestureListAdapter(this, gestures));
		}
	}

	@Override
	protected void onPause() {
		cancelLoadTask();
		cancelShortcutTask();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelLoadTask();
		cancelShortcutTask();
		
		// skipReset spares the manager one reset and is cleared here. Otherwise DEFAULT_MODE is
		// released and DiyGestureManager.release() is called.
		if (DiyGestureManager.skipReset) {
			DiyGestureManager.skipReset = false;
		} else {
			DiyGestureManager.releaseMode(DiyGestureManager.DEFAULT_MODE);
			DiyGestureManager.release();
		}
	}

	/**
	 * Rewrites the selected item in place as type 2 with the gesture_goshortcut tag, clears its
	 * intent and stores the URI, then saves it. A selection out of range, including -1, changes
	 * nothing.
	 */
	private void applyShortcut(String shortcutName, String shortcutUri) {
		GestureListAdapter adapter = (GestureListAdapter) gestureList
				.getAdapter();
		int position = adapter.getSelectedPosition();
		if (position >= 0 && position < adapter.getCount()) {
			String tag = getString(R.string.gesture_goshortcut);
			GestureItem item = (GestureItem) adapter
					.getItem(position);
			item.setItemType(2);
			item.setIntent(null);
			item.setTag(tag);
			item.setName(shortcutName);
			item.setUri(shortcutUri);
			DiyGestureManager.getInstance(MyGesture.this).updateGesture(
					item);
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Does the same as applyShortcut for an app: type 1, the gesture_app tag, the intent from
	 * app_intent, and a cleared URI. Null data changes nothing.
	 */
	private void applyAppIntent(Intent data) {
		if (data != null) {
			Intent appIntent = data.getParcelableExtra("app_intent");
			String appName = data.getStringExtra("app_name");
			GestureListAdapter adapter = (GestureListAdapter) gestureList.getAdapter();
			int position = adapter.getSelectedPosition();
			if (position >= 0 && position < adapter.getCount()) {
				String tag = getString(R.string.gesture_app);
				GestureItem item = (GestureItem) adapter.getItem(position);
				item.setItemType(1);
				item.setIntent(appIntent);
				item.setTag(tag);
				item.setUri(null);
				item.setName(appName);
				DiyGestureManager.getInstance(MyGesture.this).updateGesture(item);
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Uses the same request codes as GestureUtils.handleActivityResult, but each result edits the
	 * selected existing item instead of adding a new one. Only request 14 finishes this activity.
	 * Request 12 forwards the returned Intent as request 13, whose resolved shortcut is stored as
	 * type 3.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				applyAppIntent(data);
			}
			break;
		case 11:
			if (resultCode == RESULT_OK && data != null) {
				String shortcutName = data.getStringExtra("app_name");
				String shortcutUri = data.getStringExtra("nextshortcut_key");
				if (shortcutName != null) {
					applyShortcut(shortcutName, shortcutUri);
				}
			}
			break;
		case 12:
			if (resultCode == RESULT_OK) {
				startActivityForResult(data, 13);
			}
			break;
		case 13:
			if (resultCode == RESULT_OK) {
				ShortcutInfo shortcutInfo = parseShortcut(this, data);
				if (null != shortcutInfo) {
					Intent appIntent = shortcutInfo.intent;
					String name = shortcutInfo.title;
					if (appIntent != null) {
						GestureListAdapter adapter = (GestureListAdapter) gestureList
								.getAdapter();
						int position = adapter.getSelectedPosition();
						if (position >= 0 && position < adapter.getCount()) {
							String tag = getString(R.string.gesture_shortcut);
							GestureItem item = (GestureItem) adapter
									.getItem(position);
							item.setItemType(3);
							item.setIntent(appIntent);
							item.setTag(tag);
							item.setUri(null);
							item.setName(name);
							DiyGestureManager.getInstance(MyGesture.this)
									.updateGesture(item);
							adapter.notifyDataSetInvalidated();
						}
					}
				}
			}
			break;
		case 14:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		case 1301:
			if (resultCode == RESULT_OK) {
				int tabPosition = data.getIntExtra("current_tab", 1);
				switch (tabPosition) {
				case 0:
					applyAppIntent(data);
					break;
				case 2:
					startActivityForResult(data, 13);
					break;
				case 1:
					if (data != null) {
						int positon = data.getIntExtra("click_position",
								0);
						int shortcutID = ModelFlags.getModel() ? R.array.sence_gesture_nextshortcut_value
								: R.array.gesture_goshortcut_value;
						int shortcutArrayID = ModelFlags.getModel() ? R.array.sence_gesture_nextshortcut
								: R.array.gesture_goshortcut;
						String shortcutName = getResources().getStringArray(
								shortcutArrayID)[positon];
						if (shortcutName != null) {
							String shortcutUri = getResources()
									.getStringArray(shortcutID)[positon];
							applyShortcut(shortcutName, shortcutUri);
						}
					}
					break;
				}
			}
			break;
		}
	}

	private ShortcutInfo parseShortcut(Context context, Intent data) {
		return ShortcutResolver.resolve(context, data);
	}

	/**
	 * For the first screen (startIndex 0, endIndex unset), endIndex is taken as 6. An unfinished
	 * task is cancelled with cancelling raised, and the calling thread sleeps 20 ms before the
	 * flag is cleared and a new task starts.
	 */
	private void startLoadTask() {
		if (startIndex != -1) {
			if (startIndex == 0 && endIndex == -1) {
				endIndex = 6;
			}
			if (loadTask != null
					&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				cancelling = true;
				loadTask.cancel(true);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			cancelling = false;
			loadTask = new VisibleGesturePreviewTask(MyGesture.this);
			loadTask.execute();
		}
	}
	
	/**
	 * Acts only on an unfinished task. If the selected index lies within startIndex..endIndex, the
	 * item view gets currentGesture back.
	 */
	final void cancelLoadTask() {
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			cancelling = true;
			loadTask.cancel(true);
			loadTask = null;
			if (selectedIndex >= startIndex && selectedIndex <= endIndex
					&& gestures != null) {
				itemView.setGesture(currentGesture);
			}
		}
	}
	
	/**
	 * Clears shortcutStopped and starts a new task without stopping any earlier one. Cancelling is
	 * done by onListChanged, onPause and onDestroy.
	 */
	final void startShortcutTask() {
		shortcutStopped = false;
		shortcutTask = new GesturePreviewTask(MyGesture.this);
		shortcutTask.execute();
	}

	/**
	 * Works like cancelLoadTask but without the range check: whenever gestures is set, itemView
	 * gets currentGesture back.
	 */
	final void cancelShortcutTask() {
		if (shortcutTask != null
				&& shortcutTask.getStatus() != AsyncTask.Status.FINISHED) {
			shortcutStopped = true;
			shortcutTask.cancel(true);
			shortcutTask = null;
			if (gestures != null) {
				itemView.setGesture(currentGesture);
			}
		}
	}

	/**
	 * Counts points as half the floats in each stroke's x,y array, then divides frameDuration by
	 * that count. For example, strokes of 40 and 60 floats give 50 points, and 800 / 50 = 16 per
	 * point.
	 */
	private long computeDelay(ArrayList strokes) {
		int pointsLength = 0;
		int strokeCount = strokes.size();
		for (int i = 0; i < strokeCount; i++) {
			GestureStroke stroke = (GestureStroke) strokes.get(i);
			pointsLength += stroke.points.length;
		}
		int count = pointsLength / 2;
		long delay = frameDuration / count;
		
		return delay;
	}

	@Override
	public void onListChanged() {
		cancelShortcutTask();
	}

	@Override
	public void onGesturesLoaded() {
		// Only the first ready signal builds the list.
		if (!initialized) {
			loadGestures();
		}
	}


	/**
	 * How long each drawn point of a preview waits, so that a preview takes about
	 * PREVIEW_TIME whatever the gesture's size: 0 without points.
	 */
	long getGestureTime(ArrayList<GestureStroke> strokes) {
		int points = 0;
		for (int i = 0; i < strokes.size(); i++) {
			points += strokes.get(i).points.length / 2;
		}
		// For example, 250 points give 1000 / 250 = 4 per point.
		return points == 0 ? 0 : PREVIEW_TIME / points;
	}

	static final long PREVIEW_TIME = 1000;
}
