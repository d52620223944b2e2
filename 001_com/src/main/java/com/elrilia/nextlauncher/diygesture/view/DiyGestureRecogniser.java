/*
 * Runs an activity where the user draws a gesture and triggers the matching action. onCreate
 * applies the full-screen preference and inflates the layout. Only when external storage is
 * mounted does it wire the views and result list, attach to DiyGestureManager, and send the user
 * to the add screen if the library is empty. onGesturePerformed handles the result: no match shows
 * a warning with a redraw option, one match runs at once and closes, and several matches list up
 * to three. onDestroy detaches and releases the manager unless DiyGestureManager.skipRelease is
 * set.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.data.GestureItem;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.activity.ChooseGestureActionActivity;
import com.elrilia.util.PreferenceUtil;

import java.util.ArrayList;

public class DiyGestureRecogniser extends Activity implements GestureOverlayView.OnGesturePerformedListener, View.OnClickListener {

	private LinearLayout uiLayout;
	private ImageView addImage;
	private ImageView manageImage;
	private GestureOverlayView overlayView;
	private TextView drawOneGestureText;
	private Button cancelOneButton;
	private Button addResponseButton;
	private Button reDrawButton;
	private Button backRedrawButton;
	private Button selectResponseBackButton;
	private LinearLayout cancelLayout;
	private LinearLayout reDrawLayout;
	private LinearLayout warmingLayout;
	private LinearLayout recogniserLayout;
	private LinearLayout resultLayout;
	private LinearLayout selectResponseLayout;
	private DiyGestureItemView drawResultView;
	private DiyGestureManager gestureManager;
	private ArrayList matchedActions;
	private Gesture gesture;
	private SearchResultAdapter resultAdapter;
	ArrayList displayedActions;
	private ListView resultListView;
	private float strokeWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EffectPrefs prefs = LauncherApplication.getSettingsManager().getEffectPrefs();
		// 隐藏状态栏的实现
		if (prefs.isFullScreen()) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!prefs.isFullScreen()) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.gesture_recogniser);
		// When storage is missing, isSdCardMounted has already finished the activity, so every
		// view field and gestureManager stay null.
		if (isSdCardMounted()) {
			initViews();
			GestureUtils.setLayoutSize(DiyGestureRecogniser.this, uiLayout);
			initResultList();
			gestureManager = DiyGestureManager.getInstance(this);
			// Paired with the detach in onDestroy.
			DiyGestureManager.attach(DiyGestureManager.recogniserClient);
			checkGestureLibrary();
		}
	}

	public void initViews() {
		uiLayout = (LinearLayout) findViewById(R.id.uiLayout);
		addImage = (ImageView) findViewById(R.id.addBtn);
		addImage.setOnClickListener(this);
		manageImage = (ImageView) findViewById(R.id.manageBtn);
		manageImage.setOnClickListener(this);
		cancelOneButton = (Button) findViewById(R.id.cancleOneBtn);
		cancelOneButton.setOnClickListener(this);
		addResponseButton = (Button) findViewById(R.id.addResponseBtn);
		addResponseButton.setOnClickListener(this);
		reDrawButton = (Button) findViewById(R.id.reDrawBtn);
		reDrawButton.setOnClickListener(this);
		backRedrawButton = (Button) findViewById(R.id.backRedrawBtn);
		backRedrawButton.setOnClickListener(this);
		selectResponseBackButton = (Button) findViewById(R.id.selectResponseBackBtn);
		selectResponseBackButton.setOnClickListener(this);

		drawOneGestureText = (TextView) findViewById(R.id.drawOneGestureText);
		drawResultView = (DiyGestureItemView) findViewById(R.id.drawResultImageView);
		warmingLayout = (LinearLayout) findViewById(R.id.warmingLayout);
		cancelLayout = (LinearLayout) findViewById(R.id.cancleLayout);
		reDrawLayout = (LinearLayout) findViewById(R.id.reDrawLayout);
		recogniserLayout = (LinearLayout) findViewById(R.id.recongniserLayout);
		resultLayout = (LinearLayout) findViewById(R.id.reslutLayout);
		selectResponseLayout = (LinearLayout) findViewById(R.id.selectResponseLayout);

		overlayView = (GestureOverlayView) findViewById(R.id.overlayView);
		overlayView.setGestureStrokeSquarenessTreshold(0.0f);
		// Kept in a field because onGesturePerformed passes the same width to
		// GestureUtils.addCirclesToStrokes, and GestureDotListener receives it too.
		strokeWidth = getResources().getDimension(R.dimen.gesture_stroke_width);
		overlayView.setGestureStrokeWidth(strokeWidth);

		final GestureDotListener dotListener = new GestureDotListener(strokeWidth);
		overlayView.addOnGestureListener(dotListener);
		overlayView.addOnGesturePerformedListener(this);

	}

	public void initResultList() {
		displayedActions = new ArrayList();
		resultAdapter = new SearchResultAdapter(DiyGestureRecogniser.this, displayedActions);
		resultListView = (ListView) findViewById(R.id.resultListView);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(new SearchResultClickListener(this));
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Stored so the add button and onActivityResult can use the drawn gesture. The overlay
		// stays disabled until resetDrawing turns it back on.
		this.gesture = gesture;
		GestureUtils.addCirclesToStrokes(gesture, strokeWidth);
		drawResultView.setGesture(gesture);
		drawResultView.setVisibility(View.VISIBLE);
		overlayView.setEnabled(false);
		matchedActions = gestureManager.recognize(gesture);
		final int matchedGestureSize = matchedActions.size();
		if (matchedGestureSize == 0) {
			warmingLayout.setVisibility(View.VISIBLE);
			drawOneGestureText.setVisibility(View.GONE);
			reDrawLayout.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.GONE);
		} else if (matchedGestureSize == 1) {
			// A single match runs at once, with a zero-size Rect at the middle of the bottom
			// screen edge: on a 1080x1920 screen that is (540,1920,540,1920). The finish is posted
			// through cancelLayout, so it runs after this callback.
			final GestureItem matchedAction = (GestureItem) matchedActions.get(0);
			final int height = LauncherApplication.getScreenHeight();
			final int width = LauncherApplication.getScreenWidth();
			final Rect rect = new Rect(width / 2, height, width / 2, height);
			matchedAction.perform(rect, this);
			setResult(RESULT_OK);
			cancelLayout.post(new FinishActivityRunnable(this));
		} else if (matchedGestureSize > 1) {
			showTopResults();
		}
	}

	/**
	 * Copies at most the first three matches in order: 5 matches show 3, and 2 show 2. Clearing in
	 * place keeps the list instance handed to the adapter in initResultList.
	 */
	public void showTopResults() {
		if (displayedActions == null) {
			displayedActions = new ArrayList();
		} else {
			displayedActions.clear();
		}
		final int size = matchedActions.size();
		final int max = 3;
		int count;
		if (size > max) {
			count = max;
		} else {
			count = size;
		}
		for (int i = 0; i < count; i++) {
			final GestureItem action = (GestureItem) matchedActions.get(i);
			displayedActions.add(action);
		}
		// The layout switches only when something was copied, but the adapter is notified either
		// way.
		if (displayedActions.size() > 0) {
			recogniserLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
		}
		resultAdapter.notifyDataSetChanged();
	}

	public void resetDrawing() {
		// overlayView is null when storage was missing, so then this does nothing.
		if (overlayView != null) {
			gesture = null;
			drawResultView.setVisibility(View.GONE);
			overlayView.setEnabled(true);
			overlayView.clear(false);
			overlayView.removeAllViews();
			warmingLayout.setVisibility(View.GONE);
			drawOneGestureText.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.VISIBLE);
			reDrawLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The drawn gesture goes along under "is_add_gesture" only when one exists. Both paths
			// finish this activity.
			case R.id.addBtn:
				final Intent addIntent = new Intent(DiyGestureRecogniser.this, DiyGestureAddActivity.class);
				if (gesture != null) {
					addIntent.putExtra("is_add_gesture", gesture);
					startActivity(addIntent);
				} else {
					startActivity(addIntent);
				}
				finish();
				break;
			case R.id.manageBtn:
				final Intent manageIntent = new Intent(DiyGestureRecogniser.this, MyGesture.class);
				startActivity(manageIntent);
				finish();
				break;
			case R.id.cancleOneBtn:
				finish();
				break;
			case R.id.addResponseBtn:
				final Intent addResponseIntent = new Intent(DiyGestureRecogniser.this, ChooseGestureActionActivity.class);
				addResponseIntent.putExtra("is_diy_gesture", true);
				// The result of request 1301 reaches onActivityResult, which hands it to
				// GestureUtils with the current gesture.
				startActivityForResult(addResponseIntent, 1301);
				break;
			case R.id.reDrawBtn:
				resetDrawing();
				break;
			case R.id.backRedrawBtn:
				recogniserLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
				resetDrawing();
				break;
			case R.id.selectResponseBackBtn:
				recogniserLayout.setVisibility(View.VISIBLE);
				selectResponseLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public void checkGestureLibrary() {
		// With an empty library, the add screen opens with "check_gesture_size" set and this
		// activity finishes. Otherwise 100 is written under "cancle_diygesture_time" in the
		// "diy_gesture" preferences.
		if (gestureManager.getGestureCount() == 0) {
			Intent intent = new Intent(DiyGestureRecogniser.this, DiyGestureAddActivity.class);
			intent.putExtra("check_gesture_size", true);
			startActivity(intent);
			finish();
		} else {
			PreferenceUtil store = PreferenceUtil.getInstance();
			store.init(this, 0, "diy_gesture");
			store.putInt("cancle_diygesture_time", 100);

		}
	}

	public boolean isSdCardMounted() {
		// The activity finishes before the toast is shown, and callers still get the false result
		// to skip their setup.
		final boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!mounted) {
			finish();
			Toast.makeText(this, getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
		}
		return mounted;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GestureUtils.handleActivityResult(DiyGestureRecogniser.this, gestureManager, gesture, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GestureUtils.setLayoutSize(DiyGestureRecogniser.this, uiLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A one-shot flag: when set, this destroy leaves the manager attached, and the flag is
		// cleared for the next one.
		if (DiyGestureManager.skipRelease) {
			DiyGestureManager.skipRelease = false;
			return;
		}
		if (gestureManager != null) {
			DiyGestureManager.detach(DiyGestureManager.recogniserClient);
			DiyGestureManager.release();
			gestureManager = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Any exception from the default back handling is printed and swallowed, so back never
		// crashes the activity.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
