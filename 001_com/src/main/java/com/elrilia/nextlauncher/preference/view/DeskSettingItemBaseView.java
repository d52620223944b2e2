/*
 * Builds one settings row in code: a text column holding a title line (the title plus one mark
 * view) and a summary that shows only when it has text. Layout attributes fill the title and
 * summary. The row registers itself as its own click handler, so a lock can block clicks before
 * the target intent or the outside listener runs. Disabled tips swap the summary text when the
 * enabled state changes, and value changes go to one SettingItemListener through notifyChange.
 */
package com.elrilia.nextlauncher.preference.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.framework.LanguageManager;
import com.elrilia.nextlauncher.pref.SettingItemListener;

/**
 * One row of a desk settings screen: a title, a summary line and a mark ("new" or lock) after the
 * title. The title and summary come from app:titleText and app:summaryText (or android:title and
 * android:summary) of the layout, in the chosen language. A click
 * starts the target intent, if set, then calls the click listener.
 */
public class DeskSettingItemBaseView extends LinearLayout implements View.OnClickListener {
	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	static final String APP_NS = "http://schemas.android.com/apk/res/com.elrilia.nextlauncher";

	Context context;
	Intent intent;
	protected LinearLayout textLayout;
	protected TextView titleView;
	protected TextView summaryView;
	protected TextView markView;
	protected SettingItemListener settingListener;
	private View.OnClickListener clickListener;
	protected boolean locked;
	protected boolean featureState = true;
	private String disabledTips;
	private CharSequence enabledSummary;

	public DeskSettingItemBaseView(Context context) {
		this(context, null);
	}

	public DeskSettingItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 56 dp turned into pixels: on a screen of density 2.0 the row is at least 112 px tall.
		setMinimumHeight((int) (56 * context.getResources().getDisplayMetrics().density));
		textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		LinearLayout titleLine = new LinearLayout(context);
		titleLine.setOrientation(HORIZONTAL);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleLine.addView(titleView);
		markView = new TextView(context);
		markView.setText("NEW");
		markView.setVisibility(View.GONE);
		titleLine.addView(markView);
		textLayout.addView(titleLine);
		summaryView = new TextView(context);
		summaryView.setTextSize(14);
		summaryView.setVisibility(View.GONE);
		textLayout.addView(summaryView);
		// Width 0 with weight 1 lets the text column take whatever space the other views in the
		// row leave.
		addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (attrs != null) {
			String title = readText(attrs, APP_NS, "titleText");
			// The app attribute wins, and the android one is read only when it is absent; a null
			// title leaves the view empty.
			setTitleText(title != null ? title : readText(attrs, ANDROID_NS, "title"));
			String summary = readText(attrs, APP_NS, "summaryText");
			setSummary(summary != null ? summary : readText(attrs, ANDROID_NS, "summary"));
			LanguageManager languageManager = LanguageManager.peekInstance();
			if (languageManager != null) {
				// Runs after the title and summary are set, so the language manager finds them
				// filled; it is skipped when no manager exists yet.
				languageManager.applyItemBaseAttributes(this, attrs);
			}
		}
		setClickable(true);
		// super is used because this class's setOnClickListener only stores the listener; the row
		// stays the handler, so onClick can check the lock first.
		super.setOnClickListener(this);
	}

	String readText(AttributeSet attrs, String namespace, String name) {
		// A resource reference is tried first. 0 means the attribute is a literal or absent, and
		// getAttributeValue then returns its text or null.
		int res = attrs.getAttributeResourceValue(namespace, name, 0);
		if (res != 0) {
			return context.getString(res);
		}
		return attrs.getAttributeValue(namespace, name);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		clickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (locked) {
			return;
		}
		if (intent != null) {
			// The start is posted, so it runs after this click returns, after the listener below
			// has been called.
			post(new ActivityStartRunnable(this));
		}
		if (clickListener != null) {
			clickListener.onClick(this);
		}
	}

	public void setTargetIntent(Intent intent) {
		this.intent = intent;
	}

	public void setTitleText(int resId) {
		titleView.setText(resId);
	}

	public void setTitleText(String text) {
		if (text != null) {
			titleView.setText(text);
		}
	}

	public void setTitleColor(int colorResId) {
		titleView.setTextColor(context.getResources().getColor(colorResId));
	}

	/**
	 * A null or empty summary hides the summary line.
	 */
	public void setSummary(String summary) {
		if (summary == null || summary.length() == 0) {
			// The text is cleared as well as hidden, so getSummary returns empty text afterwards.
			summaryView.setText("");
			summaryView.setVisibility(View.GONE);
		} else {
			summaryView.setText(summary);
			summaryView.setVisibility(View.VISIBLE);
		}
	}

	public void setSummaryText(String summary) {
		setSummary(summary);
	}

	public void setSummaryText(int resId) {
		setSummary(context.getString(resId));
	}

	public void setSummaryResource(int resId) {
		setSummaryText(resId);
	}

	public void setValueText(String value) {
		setSummary(value);
	}

	public CharSequence getSummary() {
		return summaryView.getText();
	}

	public CharSequence getTitle() {
		return titleView.getText();
	}

	public void setNewFlag(boolean show) {
		markView.setText("NEW");
		markView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setShowNew(boolean show) {
		setNewFlag(show);
	}

	public void showMark(boolean show) {
		setNewFlag(show);
	}

	public void setMarked(boolean show) {
		setNewFlag(show);
	}

	/**
	 * A locked item shows a lock mark and ignores clicks.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		showLockMark(locked);
	}

	public boolean isLocked() {
		return locked;
	}

	public void showLockMark(boolean show) {
		// The lock and the NEW mark share markView. Unlocking sets the text back to NEW and hides
		// it, and setNewFlag on a locked item replaces the lock with NEW while clicks stay
		// blocked.
		markView.setText(show ? "\uD83D\uDD12" : "NEW");
		markView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void refreshState(boolean enabled) {
		setEnabled(enabled);
	}

	public void setFeatureState(boolean enabled) {
		featureState = enabled;
		// An enabled feature shows the NEW mark here; unlike setSubFeatureState, this leaves the
		// view's enabled state alone.
		setNewFlag(enabled);
	}

	public void setSubFeatureState(boolean enabled) {
		featureState = enabled;
		refreshState(enabled);
	}

	/**
	 * The text the summary line shows while the item is disabled.
	 */
	public void setDisabledTips(int resId) {
		if (!isEnabled() && disabledTips == null) {
			// If the item is already disabled when the first tip arrives, the summary on screen is
			// saved now, because setEnabled will see no change and so will not save it.
			enabledSummary = summaryView.getText();
		}
		disabledTips = context.getString(resId);
		if (!isEnabled()) {
			summaryView.setText(disabledTips);
			summaryView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Worked out before super.setEnabled changes isEnabled. Swapping text only on a real
		// change keeps a second disable from saving the tip as the normal summary.
		boolean changed = enabled != isEnabled();
		super.setEnabled(enabled);
		titleView.setEnabled(enabled);
		summaryView.setEnabled(enabled);
		if (disabledTips != null && changed) {
			if (enabled) {
				summaryView.setText(enabledSummary);
			} else {
				enabledSummary = summaryView.getText();
				summaryView.setText(disabledTips);
				summaryView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setOnSettingChangeListener(SettingItemListener l) {
		// These five setters all write the one settingListener field, so the last call wins.
		settingListener = l;
	}

	public void setOnValueChangeListener(SettingItemListener l) {
		settingListener = l;
	}

	public void setSettingChangeListener(SettingItemListener l) {
		settingListener = l;
	}

	public void setChangeListener(SettingItemListener l) {
		settingListener = l;
	}

	public void setSettingItemListener(SettingItemListener l) {
		settingListener = l;
	}

	/**
	 * Hands a new value to the listener; true when there is none or it accepts the value.
	 */
	protected boolean notifyChange(Object value) {
		// With no listener every value is accepted; otherwise the caller gets back whatever the
		// listener returns.
		return settingListener == null || settingListener.handleSettingChange(this, value);
	}
}
