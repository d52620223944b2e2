package com.elrilia.nextlauncher;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Layer 22: a one-line notice over the home screen (a tip after an item action). A clickable
 * notice is dismissed by a tap anywhere; the back key always dismisses it.
 */
public class NoticeLayer extends FrameLayout implements ManagedLayer {
	/** Layer id in LayerManager. */
	public static final int LAYER_ID = 22;

	private final TextView text;
	private boolean clickable;
	private int noticeId;
	private int packageId;
	private long resId;

	public NoticeLayer(Context context) {
		super(context);
		text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0xCC000000);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
		setVisibility(GONE);
	}

	/**
	 * @param clickable true when a tap dismisses the notice
	 * @param message   the notice text
	 * @param id        the notice's id (reported back when it is dismissed)
	 * @param packageId the package id of the notice's source
	 * @param resId     a resource the notice refers to, 0 for none
	 */
	public void show(boolean clickable, String message, int id, int packageId, long resId) {
		this.clickable = clickable;
		this.noticeId = id;
		this.packageId = packageId;
		this.resId = resId;
		text.setText(message);
		setVisibility(VISIBLE);
		bringToFront();
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void dismiss() {
		setVisibility(GONE);
		LayerManager.getInstance().removeLayer(LAYER_ID);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clickable && event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		return isShowing();
	}

	@Override
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		if (isShowing()) {
			dismiss();
			return true;
		}
		return false;
	}
}
