/*
 * Lets the user redraw the gesture of an existing item, named by the "change_gesture_name" extra.
 * The item is looked up through the shared manager, which is registered as the edit type, and its
 * gesture is shown with the overlay locked. Redraw unlocks the overlay, and each new stroke is
 * recognised: a stroke that matches nothing, or whose first match is the edited item itself, is
 * accepted; a first match on another item opens the conflict panel. Finish writes the held gesture
 * into the item and reports the outcome of checkItem in a toast. The registration in onCreate is
 * paired with the unregister and release in onDestroy.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.data.GestureItem;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;

import java.util.ArrayList;

public class DiyGestureEditActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener,
		View.OnClickListener, LoadCancellable {
	private LinearLayout uiLayout;
	private RelativeLayout editLayout;
	private GestureOverlayView overlayView;
	private DiyGestureItemView drawResultView;

	private RelativeLayout conflictLayout;
	private DiyGestureConflictView conflictView;
	private LinearLayout conflictTipsLayout;
	private DiyGestureItemView conflictItemIcon;
	private TextView conflictItemType;
	private TextView conflictItemName;

	private LinearLayout redrawLayout;
	private Button cancelRedrawBtn;
	private Button cancelBtn;
	private LinearLayout redrawBtnLayout;
	private Button reDrawBtn;
	private Button finishBtn;

	private float strokeWidth;

	private DiyGestureManager gestureManager;
	private ArrayList matches;
	private Gesture gesture;
	/**
	 * Stays null when no name extra is given.
	 */
	private GestureItem editedItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EffectPrefs ptf = LauncherApplication.getSettingsManager().getEffectPrefs();
		if (ptf.isFullScreen()) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!ptf.isFullScreen()) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setContentView(R.layout.gesture_edit);
		// The manager is needed before the lookup below, so it is fetched ahead of the view setup.
		gestureManager = DiyGestureManager.getInstance(this);
		DiyGestureManager.register(DiyGestureManager.TYPE_EDIT);
		initViews();
		GestureUtils.setLayoutSize(this, uiLayout);
		// With no extras, or no name among them, nothing is shown and the overlay stays open for
		// drawing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String gestureName = bundle.getString("change_gesture_name");

			if (gestureName != null) {
				editedItem = gestureManager.getItemByName(gestureName);
				if (editedItem == null) {
					// An unknown name closes the screen at once.
					finish();
				} else {
					Gesture gesture = editedItem.getGesture();
					// strokeWidth is set in initViews, which must therefore run before this line.
					GestureUtils.addCirclesToStrokes(gesture, strokeWidth);
					drawResultView.setGesture(gesture);
					drawResultView.setVisibility(View.VISIBLE);
					overlayView.setEnabled(false);
				}
			}

		}
	}

	private void initViews() {
		uiLayout = (LinearLayout) findViewById(R.id.uiLayout);
		editLayout = (RelativeLayout) findViewById(R.id.editLayout);
		overlayView = (GestureOverlayView) findViewById(R.id.overlayView);
		overlayView.setGestureStrokeSquarenessTreshold(0);
		strokeWidth = getResources().getDimension(R.dimen.gesture_stroke_width);
		overlayView.setGestureStrokeWidth(strokeWidth);
		// The stroke width passed here matches the overlay's, so stroke decorations line up with
		// what is drawn.
		GestureDotListener listener = new GestureDotListener(strokeWidth);
		overlayView.addOnGestureListener(listener);
		overlayView.addOnGesturePerformedListener(this);
		drawResultView = (DiyGestureItemView) findViewById(R.id.drawResultImageView);

		conflictLayout = (RelativeLayout) findViewById(R.id.conflictLayout);
		conflictView = (DiyGestureConflictView) findViewById(R.id.conflictDrawResultImageView);
		conflictTipsLayout = (LinearLayout) findViewById(R.id.conflictTipsViewLayout);
		conflictItemIcon = (DiyGestureItemView) findViewById(R.id.my_gesture_item_icon);
		conflictItemType = (TextView) findViewById(R.id.my_gesture_item_type_name);
		conflictItemName = (TextView) findViewById(R.id.my_gesture_item_name);
		redrawLayout = (LinearLayout) findViewById(R.id.cancleRedrawBtnLayout);
		cancelRedrawBtn = (Button) findViewById(R.id.cancleRedrawBtn);
		cancelRedrawBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancleBtn);
		cancelBtn.setOnClickListener(this);

		redrawBtnLayout = (LinearLayout) findViewById(R.id.reDrawBtnLayout);
		reDrawBtn = (Button) findViewById(R.id.reDrawBtn);
		reDrawBtn.setOnClickListener(this);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		finishBtn.setOnClickListener(this);
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Recognition runs on the stroke as drawn, before addCirclesToStrokes is applied to it.
		matches = gestureManager.recognize(gesture);
		GestureUtils.addCirclesToStrokes(gesture, strokeWidth);
		if (matches.size() >= 1) {
			GestureItem conflictItem = (GestureItem) matches.get(0);
			// This is a reference comparison: a stroke whose first match is the very item being
			// edited is not treated as a conflict.
			if (editedItem == conflictItem) {
				showGesture(gesture);
			} else {
				conflictView.setGesture(strokeWidth, gesture);
				conflictView.setListener(this);

				Gesture conflictGestureItem = conflictItem.getGesture();
				conflictItemIcon.setGesture(conflictGestureItem);

				conflictItemType.setText(conflictItem.getTag());
				conflictItemName.setText(conflictItem.getName());

				conflictLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				cancelBtn.setVisibility(View.GONE);
				// The conflict panel swaps the plain cancel button for the cancel-and-redraw
				// button.
				cancelRedrawBtn.setVisibility(View.VISIBLE);

				// Clearing the held gesture means Finish would store null until a stroke is
				// accepted.
				this.gesture = null;
			}
		} else {
			showGesture(gesture);
		}
	}

	public void showGesture(Gesture gesture) {
		if (gesture != null) {
			// The gesture is drawn uncentred here, which differs from the initial display in
			// onCreate.
			drawResultView.setCentered(false);
			drawResultView.setGesture(gesture);
			drawResultView.setVisibility(View.VISIBLE);
			this.gesture = gesture;
			redrawLayout.setVisibility(View.GONE);
			redrawBtnLayout.setVisibility(View.VISIBLE);
			// Locking the overlay keeps the accepted stroke until the user asks to redraw.
			overlayView.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancleRedrawBtn:
			case R.id.reDrawBtn:
				resetDraw();
				break;
			case R.id.finishBtn:
				// The held gesture is written into the item and replaces its gesture in the
				// library. A toast reports the outcome, and the screen closes either way.
				editedItem.setGesture(gesture);
				if (gestureManager.checkItem(editedItem)) {
					Toast.makeText(this, getResources().getString(R.string.modify_gesture_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getResources().getString(R.string.modify_gesture_fail),
							Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			case R.id.cancelConflictBtn:
			case R.id.cancleBtn:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Re-enables and clears the overlay without animation, and brings back the edit panel and the
	 * plain cancel button, hiding the conflict panel and its tips.
	 */
	private void resetDraw() {
		if (overlayView != null) {
			gesture = null;
			overlayView.setEnabled(true);
			overlayView.clear(false);
			overlayView.removeAllViews();
			drawResultView.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			redrawLayout.setVisibility(View.VISIBLE);
			redrawBtnLayout.setVisibility(View.GONE);
			conflictLayout.setVisibility(View.GONE);
			redrawBtnLayout.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
			cancelRedrawBtn.setVisibility(View.GONE);
			conflictTipsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GestureUtils.setLayoutSize(this, uiLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gestureManager != null) {
			DiyGestureManager.unregister(DiyGestureManager.TYPE_EDIT);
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
		// Any exception thrown by the default back handling is caught and dropped.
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
