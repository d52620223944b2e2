/*
 * Lets the user draw a new custom gesture, checks it against the stored ones, and then opens a
 * screen to pick the action it should trigger. Each finished stroke reaches onGesturePerformed,
 * which asks the shared gesture manager for matches. Any match shows the conflict panel; otherwise
 * showGesture keeps the stroke in the gesture field and locks the overlay. That field is what
 * onActivityResult hands on once the action chooser returns. The manager is registered as the add
 * type in onCreate and unregistered and released in onDestroy, so the two calls stay paired.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.data.GestureItem;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.activity.ChooseGestureActionActivity;

import java.util.ArrayList;

public class DiyGestureAddActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener,
		View.OnClickListener, LoadCancellable {
	public DiyGestureManager gestureManager;
	private LinearLayout addLayout;
	private LinearLayout uiLayout;
	private GestureOverlayView overlayView;
	private DiyGestureItemView drawResultView;
	LinearLayout firstOpenLayout;
	private LinearLayout cancelLayout;
	private Button cancelAddBtn;
	private LinearLayout reDrawBtnLayout;
	private Button reDrawBtn;
	private Button nextBtn;
	private LinearLayout selectResponseLayout;
	private DiyGestureSelectRespondView respondView;
	private Button upBtn;
	private Button cancelSelectResponseBtn;
	private LinearLayout conflictLayout;
	private DiyGestureConflictView conflictView;
	private LinearLayout conflictTipsLayout;
	private DiyGestureItemView conflictItemIcon;
	private TextView conflictItemType;
	private TextView conflictItemName;
	private Button conflictReDrawBtn;
	private Button cancelConflictBtn;
	/**
	 * The accepted stroke, or null while none is accepted, after a conflict, or after a redraw;
	 * onActivityResult passes it on as it stands.
	 */
	private Gesture gesture;
	private float strokeWidth;
	/**
	 * Matches returned by the manager for the last stroke; only the first element is ever read.
	 */
	private ArrayList conflictGestures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EffectPrefs ptf = LauncherApplication.getSettingsManager().getEffectPrefs();
		// The else branch clears the flag, so the window follows the setting whichever way it was
		// left before.
		if (ptf.isFullScreen()) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!ptf.isFullScreen()) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setContentView(R.layout.gesture_add);
		initViews();
		// Sizes the root layout; onConfigurationChanged repeats this so the size follows rotation.
		GestureUtils.setLayoutSize(this, uiLayout);
		checkGestureSize();
		// A gesture passed in the intent can be shown before the manager is fetched below, because
		// showGesture never touches the manager.
		handleIntentGesture();
		gestureManager = DiyGestureManager.getInstance(this);
		// Paired with the unregister and release in onDestroy; strokes can only be recognised
		// after this point.
		DiyGestureManager.register(DiyGestureManager.TYPE_ADD);
	}

	private void initViews() {
		uiLayout = (LinearLayout) findViewById(R.id.uiLayout);
		addLayout = (LinearLayout) findViewById(R.id.addLayout);
		overlayView = (GestureOverlayView) findViewById(R.id.overlayView);
		overlayView.setGestureStrokeSquarenessTreshold(0);
		// One stroke width is shared by the overlay, the add listener, the circles added to
		// strokes and the conflict view, so every rendering of a stroke has the same thickness.
		strokeWidth = getResources().getDimension(R.dimen.gesture_stroke_width);
		overlayView.setGestureStrokeWidth(strokeWidth);
		DiyGestureAddListener listener = new DiyGestureAddListener(this, strokeWidth);
		overlayView.addOnGestureListener(listener);
		overlayView.addOnGesturePerformedListener(this);
		drawResultView = (DiyGestureItemView) findViewById(R.id.drawResultImageView);
		firstOpenLayout = (LinearLayout) findViewById(R.id.firstOpenLayout);
		cancelLayout = (LinearLayout) findViewById(R.id.cancleBtnLayout);
		cancelAddBtn = (Button) findViewById(R.id.cancelAddBtn);
		cancelAddBtn.setOnClickListener(this);
		reDrawBtnLayout = (LinearLayout) findViewById(R.id.reDrawBtnLayout);
		reDrawBtn = (Button) findViewById(R.id.reDrawBtn);
		reDrawBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		selectResponseLayout = (LinearLayout) findViewById(R.id.selectResponseLayout);
		respondView = (DiyGestureSelectRespondView) findViewById(R.id.diyGestureRespondView);
		upBtn = (Button) findViewById(R.id.upBtn);
		upBtn.setOnClickListener(this);

		cancelSelectResponseBtn = (Button) findViewById(R.id.cancelSelectResponseBtn);
		cancelSelectResponseBtn.setOnClickListener(this);

		conflictLayout = (LinearLayout) findViewById(R.id.conflictLayout);
		conflictView = (DiyGestureConflictView) findViewById(R.id.conflictDrawResultImageView);
		conflictItemIcon = (DiyGestureItemView) findViewById(R.id.my_gesture_item_icon);
		conflictTipsLayout = (LinearLayout) findViewById(R.id.conflictTipsViewLayout);
		conflictItemType = (TextView) findViewById(R.id.my_gesture_item_type_name);
		conflictItemName = (TextView) findViewById(R.id.my_gesture_item_name);
		conflictReDrawBtn = (Button) findViewById(R.id.conflictReDrawBtn);
		conflictReDrawBtn.setOnClickListener(this);

		cancelConflictBtn = (Button) findViewById(R.id.cancelConflictBtn);
		cancelConflictBtn.setOnClickListener(this);
	}

	public void checkGestureSize() {
		// Defaults to false, so the first-open hint appears only when the caller asks for it;
		// nothing in this screen hides it again.
		boolean doFirstLoad = getIntent().getBooleanExtra("check_gesture_size", false);
		if (doFirstLoad) {
			firstOpenLayout.setVisibility(View.VISIBLE);
		}
	}

	public void handleIntentGesture() {
		// A null extra means nothing was pre-drawn, and the overlay stays open for drawing.
		Gesture gesture = getIntent().getParcelableExtra("is_add_gesture");
		if (gesture != null) {
			showGesture(gesture);
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Recognition runs on the stroke as drawn, before addCirclesToStrokes is applied to it.
		conflictGestures = gestureManager.recognize(gesture);
		GestureUtils.addCirclesToStrokes(gesture, strokeWidth);
		// Even a single match counts as a conflict, and only the first match is described.
		// Clearing the held gesture means a later action result carries null.
		if (conflictGestures.size() >= 1) {
			conflictView.setGesture(strokeWidth, gesture);
			// The conflict view calls cancelLoading on this activity when its animation ends,
			// which reveals the conflict tips.
			conflictView.setListener(this);

			GestureItem conflictItem = (GestureItem) conflictGestures.get(0);
			Gesture conflictGestureItem = conflictItem.getGesture();
			conflictItemIcon.setGesture(conflictGestureItem);

			conflictItemType.setText(conflictItem.getTag());
			conflictItemName.setText(conflictItem.getName());

			conflictLayout.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
			this.gesture = null;
		} else {
			showGesture(gesture);
		}
	}

	/**
	 * Disabling the overlay blocks further strokes until resetDraw enables it again. A null
	 * gesture changes nothing.
	 */
	public void showGesture(Gesture gesture) {
		if (gesture != null) {
			drawResultView.setGesture(gesture);
			drawResultView.setVisibility(View.VISIBLE);
			this.gesture = gesture;
			reDrawBtnLayout.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.GONE);
			cancelAddBtn.setVisibility(View.GONE);
			overlayView.setEnabled(false);
		}
	}

	/**
	 * Undoes both showGesture and the conflict panel: it drops the held gesture, re-enables and
	 * clears the overlay without animation, and restores the add panel and the cancel controls.
	 */
	private void resetDraw() {
		if (overlayView != null) {
			gesture = null;
			drawResultView.setVisibility(View.GONE);
			overlayView.setEnabled(true);
			overlayView.clear(false);
			overlayView.removeAllViews();
			addLayout.setVisibility(View.VISIBLE);
			cancelAddBtn.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.VISIBLE);
			reDrawBtnLayout.setVisibility(View.GONE);
			conflictLayout.setVisibility(View.GONE);
			reDrawBtnLayout.setVisibility(View.GONE);
			conflictTipsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reDrawBtn:
			case R.id.conflictReDrawBtn:
				resetDraw();
				break;
			case R.id.nextBtn:
				Intent intent = new Intent(this, ChooseGestureActionActivity.class);
				intent.putExtra("is_diy_gesture", true);
				// Request code 1301 comes back through onActivityResult, where GestureUtils
				// receives it together with the held gesture.
				startActivityForResult(intent, 1301);
				break;
			case R.id.cancelAddBtn:
				finish();
				break;
			case R.id.upBtn:
				// Goes back from the response panel to the drawing panel without touching the held
				// gesture.
				selectResponseLayout.setVisibility(View.GONE);
				addLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.cancelConflictBtn:
			case R.id.cancelSelectResponseBtn:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The held gesture may be null here if a conflict or redraw happened before the chooser
		// returned.
		GestureUtils.handleActivityResult(this, gestureManager, gesture, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GestureUtils.setLayoutSize(this, uiLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check lets the manager be released only once per activity instance.
		if (gestureManager != null) {
			DiyGestureManager.unregister(DiyGestureManager.TYPE_ADD);
			DiyGestureManager.release();
			gestureManager = null;
		}
	}

	@Override
	public void cancelLoading() {
		// Called by the conflict view once its animation has run past its duration.
		conflictTipsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (respondView != null) {
			respondView.dismissDialog();
		}
		// Any exception thrown by the default back handling is caught and dropped, after the
		// response dialog has been dismissed.
		try {
			super.onBackPressed();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
