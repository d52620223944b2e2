/*
 * Hosts one guide overlay at a time, inflating a portrait or landscape layout by guide type and
 * tracking which guide is on screen. showGuide records the caller's target and type, inflates
 * through switchLayout and calls show. dismiss notifies the target, clears the view and removes
 * layer 18. Each layout's next button routes to onClick, which either requests panel 5000 or swaps
 * to a follow-up layout. onPause re-inflates the current layout for the orientation at that
 * moment, and a static flag shared by all instances records visibility.
 */
package com.elrilia.nextlauncher.prefs;

import android.content.Context;
import android.os.Handler;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

/**
 * Displays guide views for different circumstances. While a guide is
 * showing, it consumes touch events and handles the back key itself.
 */
public class GuideView extends FrameLayout implements View.OnClickListener,
		ManagedLayer {

	/**
	 * Set by show and cleared by dismiss; isShowing2 exposes it, while the instance isShowing
	 * always returns false.
	 */
	private static boolean shown = false;

	public static boolean isShowing2() {
		return shown;
	}

	/**
	 * guideType is the type passed to showGuide, while currentGuide is the layout on screen. They
	 * differ after a follow-up layout, such as 5016 leading to 5017.
	 */
	private int guideType = -1;
	private int targetId;
	private Handler handler;
	private int currentGuide;
	private boolean dismissable = true;
	private boolean touchable = true;
	private LayoutInflater inflater;

	public GuideView(Context context) {
		super(context);
		handler = new GuideHandler(this);
		this.inflater = LayoutInflater.from(context);
		currentGuide = -1;
	}

	final void show() {
		setVisibility(VISIBLE);
		bringToFront();
		shown = true;
	}

	public boolean onLayerHide(boolean showBack) {
		if (dismissable) {
			dismiss();
		}
		return false;
	}

	public void dismiss() {
		// The message goes out before targetId and guideType are reset, so it carries the values
		// of the guide being closed.
		LauncherApplication.sendMessage(targetId, this, guideType, 0,
				new Object[] {});
		setVisibility(GONE);
		removeAllViews();
		guideType = -1;
		targetId = -1;
		shown = false;
		LayerManager.getInstance().removeLayer(18);
	}

	/**
	 * Shows the guide of the given type; type 5000 dismisses the current one.
	 * param[0] decides whether touches are consumed, param[1] whether the
	 * guide may be dismissed.
	 */
	public boolean showGuide(int guide, int target, Object[] param) {
		// Type 5000 is a dismiss request, so it keeps the stored target and type that dismiss will
		// report.
		if (guide != 5000) {
			targetId = target;
			guideType = guide;
		}
		touchable = true;
		dismissable = true;
		if (param != null) {
			if (param.length > 0 && param[0] instanceof Boolean) {
				// Non-Boolean entries leave the defaults of true in place.
				touchable = (Boolean) param[0];
			}
			if (param.length > 1 && param[1] instanceof Boolean) {
				dismissable = (Boolean) param[1];
			}
		}
		boolean isLand = LayoutMetrics.getInstance(getContext())
				.isLandscapeMode();
		switch (guide) {
		case 5000:
			// Dismissal goes through the handler, so it runs when the message is processed, not
			// during this call.
			handler.sendEmptyMessage(1);
			break;
		case 5004:
			switchLayout(guide, isLand ? R.layout.guide_add2desk1_landscape
					: R.layout.guide_add2desk1);
			show();
			break;
		case 5001:
			switchLayout(guide, isLand ? R.layout.guide_createfolder_landscape
					: R.layout.guide_createfolder);
			show();
			break;
		case 5007:
			switchLayout(guide,
					isLand ? R.layout.guide_screen_preview_landscape
							: R.layout.guide_screen_preview);
			show();
			break;
		case 5013:
			switchLayout(guide, isLand ? R.layout.guide_app_search_landscape
					: R.layout.guide_app_search);
			show();
			break;
		case 5015:
			if (FeatureFlags.debug) {
				LauncherHelper.applyDeskStyle(this, guide);
			} else {
				switchLayout(guide,
					isLand ? R.layout.guide_use_smart_indicator_landscape
							: R.layout.guide_use_smart_indicator);
			}
			show();
			break;
		case 5016:
			switchLayout(guide, isLand ? R.layout.guide_mix_theme0_landscape
					: R.layout.guide_mix_theme0);
			show();
			break;
		// Unknown types still overwrite the stored target and type, but show nothing.
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While touchable, every touch is consumed.
		return touchable;
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		if (dismissable) {
			dismiss();
		}
		// The back key is consumed even when the guide may not be dismissed.
		return true;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& event.getRepeatCount() == 0) {
			handleBack(false);
		}
		return true;
	}

	public void switchLayout(int guideType, int layout) {
		removeAllViews();
		ViewGroup root;
		try {
			root = (ViewGroup) inflater.inflate(layout, null);
		} catch (InflateException e) {
			// A failed inflation leaves the guide empty, and currentGuide keeps its old value.
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		addView(root, lp);
		// onClick and onPause both read currentGuide, so it must match the layout just added.
		currentGuide = guideType;
		final Button nextBtn = (Button) findViewById(R.id.next);
		if (null != nextBtn) {
			if (5009 == guideType) {
				nextBtn.setText(R.string.next_step);
			}
			nextBtn.setOnClickListener(this);
		}
		if (FeatureFlags.debug) {
			LauncherHelper.attachToContainer(root);
		}
	}

	@Override
	public void onClick(View v) {
		boolean isLand = LayoutMetrics.getInstance(getContext())
				.isLandscapeMode();
		switch (currentGuide) {
		case 5002:
		case 5003:
		case 5005: {
			LayerManager.getInstance().showPanel(5000,
					currentGuide, new Object[] {});
		}
			break;
		case 5006: {
			LayerManager.getInstance().showPanel(5000,
					currentGuide, new Object[] {});
		}
			break;
		case 5008:
		case 5010:
		case 5011:
		case 5012:
		case 5013:
		case 5015:
		case 5017: {
			LayerManager.getInstance().showPanel(5000,
					currentGuide, new Object[] {});
		}
			break;
		// Follow-up layouts are swapped in place without calling show, and guideType keeps the
		// first type.
		case 5009: {
			switchLayout(5007,
					isLand ? R.layout.guide_screen_preview_landscape
							: R.layout.guide_screen_preview);
		}
			break;
		case 5016: {
			switchLayout(5017, isLand ? R.layout.guide_mix_theme_landscape
					: R.layout.guide_mix_theme);
		}
			break;
		case 5018: {
			LauncherApplication.sendMessage(-1, this,
					227, 0,
					new Object[] { true });
			LayerManager.getInstance().showPanel(
					5000, currentGuide,
					new Object[] {});
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Orientation is read again so the re-inflated layout matches the current mode.
		boolean isLand = LayoutMetrics.getInstance(getContext())
				.isLandscapeMode();
		switch (currentGuide) {
		case 5004: {
			switchLayout(guideType,
					isLand ? R.layout.guide_add2desk1_landscape
							: R.layout.guide_add2desk1);
		}
			break;
		case 5001: {
			switchLayout(guideType,
					isLand ? R.layout.guide_createfolder_landscape
							: R.layout.guide_createfolder);
		}
			break;
		case 5007: {
			switchLayout(guideType,
					isLand ? R.layout.guide_screen_preview_landscape
							: R.layout.guide_screen_preview);
		}
			break;
		case 5013: {
			switchLayout(guideType,
					isLand ? R.layout.guide_app_search_landscape
							: R.layout.guide_app_search);
		}
			break;
		case 5016: {
			switchLayout(guideType,
					isLand ? R.layout.guide_mix_theme0_landscape
							: R.layout.guide_mix_theme0);
		}
			break;

		// 5017 is passed directly because guideType still holds 5016 after the follow-up; passing
		// guideType would reset currentGuide to 5016.
		case 5017: {
			switchLayout(5017,
					isLand ? R.layout.guide_mix_theme_landscape
							: R.layout.guide_mix_theme);
		}
			break;
		case 5015: {
			switchLayout(guideType,
					isLand ? R.layout.guide_use_smart_indicator_landscape
							: R.layout.guide_use_smart_indicator);
		}
			break;
		// Any other guide, including -1 when no layout has been inflated, requests panel 5000
		// instead.
		default: {
			LayerManager.getInstance().showPanel(5000,
					currentGuide, new Object[] {});
		}
			break;
		}

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean isShowing() {
		return false;
	}
}
