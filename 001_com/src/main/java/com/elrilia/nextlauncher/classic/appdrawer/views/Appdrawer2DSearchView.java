/*
 * Shows a search panel over the app drawer, where text typed into the edit field is looked up
 * through AppSearchManager and empty text lists recently opened apps instead. Every text change
 * rebuilds the grid with a new AppSearchAdapter and switches between history mode and result mode,
 * which decides what the clear button does. Grid gestures arrive through the ItemStateCallback
 * methods: a single tap is delayed by the double-tap timeout so that a double tap can cancel it
 * and reveal the app in the drawer, and a long press puts the icons into animating mode. The
 * fade-in, fade-out and exit animations raise and lower the search-animation flag in drawerState,
 * and onAnimationEnd does the follow-up work. onFinishInflate must run before any other method,
 * because it finds the views and creates history and drawerState.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLEditText;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.search.AppSearchAdapter;
import com.elrilia.nextlauncher.appdrawer.callback.ItemStateCallback;
import com.elrilia.nextlauncher.appdrawer.classify.AppSearchManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerStateManager;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.appdrawer.views.GestureGridView;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.update.StatsReporter;

import java.util.List;

public class Appdrawer2DSearchView extends GLRelativeLayout implements TextWatcher,
		TextView.OnEditorActionListener, Animation.AnimationListener, GLView.OnClickListener,
		GLView.OnTouchListener, ItemStateCallback {
	// UI components
	private GestureGridView gridView;
	private GLEditText editText;
	private GLTextViewWrapper titleText;
	private GLImageView clearButton;
	private GLView clearTextView;
	private GLView contentView;
	private GLView noContentView;
	private GLImageView noContentImage;
	private GLTextViewWrapper noContentText;

	// adapter and data model
	private AppSearchAdapter adapter;
	/**
	 * Supplies recent apps and search results, and records every app that is started or revealed
	 * from this panel.
	 */
	private AppSearchManager history;
	/**
	 * Created on the first single tap and reused afterwards, so isChecked can cancel it with
	 * removeCallbacks.
	 */
	private PendingPositionRunnable tapRunnable;
	private AppdrawerStateManager drawerState = null;
	/**
	 * Set by revealItemAt and consumed once the fade-out ends; a pendingPosition of -1 means
	 * nothing is waiting.
	 */
	private boolean pendingLaunch = false;
	private int pendingPosition = -1;

	private static final int MODE_SEARCH_HISTORY = 0;
	private static final int MODE_SEARCH_RESULT = 1;
	/**
	 * Set on every text change; onClick reads it to choose between clearing history and searching
	 * online.
	 */
	private int searchMode;

	// animations
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private Animation exitAnimation;

	public Appdrawer2DSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(this.getClass(), "AppSearchView", "new(context, attrs)");
	}

	public Appdrawer2DSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AppDrawerLog.debug(this.getClass(), "AppSearchView", "new(context, attrs, defStyle)");
	}

	/**
	 * Does nothing while a search animation runs. If the icons are animating after a long press
	 * and the list is not empty, the first call only stops that animation, and a later call fades
	 * the panel out.
	 */
	public void refresh() {
		// stop the icon animation first, otherwise hide the view
		if (!drawerState.isDoAppSearchAnimation()) {
			if (adapter != null && adapter.isAnimating() && adapter != null
					&& adapter.getCount() != 0) {
				adapter.setAnimating(false);
				adapter.notifyDataSetChanged();
			} else {
				animateVisibility(false);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		AppDrawerLog.debug(this.getClass(), "onFinishInflate", null);
		super.onFinishInflate();

		// Views must be found before listeners are bound and columns computed, because both of
		// those use the fields set here.
		findViews();
		bindListeners();
		updateColumnCount();

		history = new AppSearchManager(getContext());

		drawerState = AppdrawerStateManager.getInstance();

		clearTextView.setVisibility(GLView.GONE);
		// Clearing the text fires onTextChanged through the watcher bound above, so the history
		// list is shown at once; this is why history is created first.
		editText.setText("");
	}

	private void bindListeners() {
		editText.addTextChangedListener(this);
		clearButton.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
		gridView.setItemStateCallback(this);
		contentView.setOnTouchListener(this);
		gridView.setOnTouchListener(this);
		editText.setOnEditorActionListener(this);
		editText.setHint(" " + editText.getHint());
	}

	private void findViews() {
		gridView = (GestureGridView) findViewById(R.id.gridview);
		editText = (GLEditText) findViewById(R.id.editText);
		titleText = (GLTextViewWrapper) findViewById(R.id.titleText);
		clearButton = (GLImageView) findViewById(R.id.clearBtn);
		noContentView = findViewById(R.id.noContent);
		noContentImage = (GLImageView) findViewById(R.id.noContentImage);
		noContentText = (GLTextViewWrapper) findViewById(R.id.noContentText);
		clearTextView = findViewById(R.id.clearText);
		contentView = findViewById(R.id.content);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Divides the screen width, less the padding on both sides, by the width of one icon. For
	 * example, a 1080 px screen with 40 px padding on each side and a 230 px icon gives (1080 -
	 * 80) / 230 = 4 columns, because integer division drops the remainder.
	 */
	private void updateColumnCount() {
		// calculates the number of columns in the grid
		int padWidth = ScreenUtil.screenWidth;

		final int iw = (int) getResources().getDimension(
				R.dimen.app_icon_total_width)
				+ ScreenUtil.dpToPx(10);
		int totalIconWidth = iw;

		// Large screens use the pad icon width in place of the phone width.
		if (ScreenUtil.isLargeScreen) {
			final int iwpad = (int) getResources().getDimension(
					R.dimen.appdrawer_icon_total_width_pad)
					+ ScreenUtil.dpToPx(10);
			totalIconWidth = iwpad;
		}

		float pl = getResources().getDimension(
				R.dimen.app_search_main_padding_left_right);
		pl *= 2;
		padWidth = (int) (padWidth - pl);

		final int columnCount = padWidth / totalIconWidth;

		gridView.setNumColumns(columnCount);

	}

	/**
	 * Each call makes a new adapter. The animating flag is moved from the old adapter to the new
	 * one, so a long-press animation survives typing.
	 */
	private void showItems(List<AppItemInfo> items) {
		boolean waitAll = false;
		if (adapter != null) {
			waitAll = adapter.isAnimating();
			adapter.setAnimating(false);
		}
		adapter = new AppSearchAdapter(items, getContext(), 2);
		adapter.setAnimating(waitAll);
		gridView.setAdapter(adapter);
	}

	/**
	 * Ignored while the panel or the icons are animating. Intents whose component belongs to the
	 * package named in the check are not started. The item is still added to history when the
	 * intent or host is null.
	 */
	final void startItemAt(int position) {
		if (!drawerState.isDoAppSearchAnimation() && !adapter.isAnimating()) {
			AppItemInfo item = adapter.getResult(position);
			if (item != null) {
				StatsReporter.report(this.getApplicationContext(), "sch_001",
						null);
				Intent intent = item.shortcutInfo.intent;
				if (intent != null) {
					LauncherHost host = LauncherApplication
							.getLauncherHost();
					if (host != null) {
						final ComponentName component = intent.getComponent();
						if (component == null
								|| !component.getPackageName().equals("com.elrilia.nextlauncher")) {
							host.startIntent(intent, null);
						}
					}
				}
				history.addRecentApp(item);
			}
		}
	}

	/**
	 * Runs on a double tap. It sends the drawer the app's position, or the folder's position when
	 * the app is inside a folder, then fades the panel out and stores that position so
	 * onAnimationEnd can scroll the drawer to it.
	 */
	private void revealItemAt(int position) {
		if (!drawerState.isDoAppSearchAnimation()) {
			AppItemInfo item = adapter.getResult(position);
			if (item != null) {
				StatsReporter.report(this.getApplicationContext(), "sch_002",
						null);
				int appPosition = item.shortcutInfo.index;
				// apps inside a folder are revealed at the folder's position
				if (item.shortcutInfo.folderId != -1) {
					final Appdrawer2D appDrawer = (Appdrawer2D) LauncherApplication
							.getLauncherHost().getLayer(2);
					appPosition = appDrawer.findFolder(
							item.shortcutInfo.folderId).index;
				}
				LauncherApplication.sendMessage(2, this,
						3036,
						appPosition, (Object[]) null);
				history.addRecentApp(item);
				animateVisibility(false);
				pendingLaunch = true;
				pendingPosition = appPosition;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Empty text selects history mode and any other text runs a search. The no-content view is
	 * hidden first and shown again only when the new list is empty, so an old message never stays
	 * on screen.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		AppDrawerLog.debug(this.getClass(), "onTextChanged", null);

		noContentView.setVisibility(GLView.GONE);

		List<AppItemInfo> items;
		if (s.length() == 0) {
			items = history.getRecentApps();
			titleText.setText(R.string.app_search_history);
			if (items.size() == 0) {
				noContentView.setVisibility(GLView.VISIBLE);
				noContentText.setText(R.string.app_search_no_history);
				noContentImage.setImageResource(R.drawable.app_search_no_history);
			}
			searchMode = MODE_SEARCH_HISTORY;
			clearButton.setBackgroundResource(R.drawable.app_search_clear_btn_selector);
			clearTextView.setVisibility(GLView.GONE);
		} else {
			String key = s.toString();
			items = history.search(key);
			titleText.setText(R.string.app_search_result);
			if (items.size() == 0) {
				noContentView.setVisibility(GLView.VISIBLE);
				noContentText.setText(R.string.app_search_no_result);
				noContentImage.setImageResource(R.drawable.app_search_no_result);
			}
			searchMode = MODE_SEARCH_RESULT;
			clearTextView.setVisibility(GLView.VISIBLE);
			clearButton.setBackgroundResource(R.drawable.app_search_online_selector);
		}
		showItems(items);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * @param show
	 *            true if the view is shown.
	 */
	public void animateVisibility(boolean show) {
		setHasPixelOverlayed(false);
		if (show) {
			if (fadeInAnimation == null) {
				fadeInAnimation = new AlphaAnimation(0, 1);
				fadeInAnimation.setDuration(300L);
			}
			fadeInAnimation.setAnimationListener(this);
			setVisibility(GLView.VISIBLE);
			startAnimation(fadeInAnimation);
		} else {
			if (fadeOutAnimation == null) {
				fadeOutAnimation = new AlphaAnimation(1, 0);
				fadeOutAnimation.setDuration(300L);
			}
			fadeOutAnimation.setAnimationListener(this);
			startAnimation(fadeOutAnimation);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		AppDrawerLog.debug(this.getClass(), "onAnimationStart", null);
		// While this flag is set, refresh, startItemAt and revealItemAt do nothing.
		drawerState.setDoAppSearchAnimation(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AppDrawerLog.debug(this.getClass(), "onAnimationEnd", null);
		drawerState.setDoAppSearchAnimation(false);
		animation.setAnimationListener(null);

		// The branch is chosen by which animation object finished; this is why the exit fade is a
		// separate object from the plain fade-out.
		if (animation == fadeOutAnimation) {
			setVisibility(GLView.GONE);
			this.postDelayed(new SearchRefreshRunnable(this), 100);
			// A reveal requested by a double tap scrolls the drawer only after the panel has faded
			// out, and then the pending state is reset.
			if (pendingLaunch) {
				Appdrawer2D drawer = (Appdrawer2D) LauncherApplication
						.getLauncherHost().getLayer(2);
				drawer.scrollToPosition(pendingPosition);
				pendingLaunch = false;
				pendingPosition = -1;
			}
			setKeyboardVisible(false);
		} else if (animation == exitAnimation) {
			setVisibility(GLView.GONE);
			this.postDelayed(new SearchUpdateRunnable(this), 100);
			// After the exit fade, the drawer plays its own enter animation, with a
			// SearchAnimationListener for this view.
			final Appdrawer2D drawer = (Appdrawer2D) LauncherApplication
					.getLauncherHost().getLayer(2);
			drawer.setHasPixelOverlayed(false);
			final Animation zin = drawer
					.createEnterAnimation(new SearchAnimationListener(this));
			drawer.startAnimation(zin);
			setKeyboardVisible(false);
		} else if (animation == fadeInAnimation) {
			final GuideSettings settings = GuideSettings.getInstance(getContext());
			// The first time the panel is shown, the guide panel is opened in place of focusing
			// the field. The flag is then disabled so this happens only once.
			if (settings.isEnabled("FIRST_APP_SEARCH")) {
				LayerManager.getInstance().showPanel(5013, 0, new Object[0]);
				settings.disable("FIRST_APP_SEARCH");
			} else {
				editText.requestFocus();
				setKeyboardVisible(true);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onClick(GLView v) {
		if (v == clearButton) {
			AppDrawerLog.debug(this.getClass(), "onClick", "Clear items");
			// In history mode the clear button erases the recent apps and empties the grid. In
			// result mode it starts an online search.
			if (searchMode == MODE_SEARCH_HISTORY) {
				StatsReporter.report(
						this.getApplicationContext(), "sch_006", null);
				history.clearRecentApps();
				showItems(null);

				noContentView.setVisibility(GLView.VISIBLE);
				noContentText.setText(R.string.app_search_no_history);
				noContentImage.setImageResource(R.drawable.app_search_no_history);
			} else { // do search on market
				Editable ed = editText.getText();
				if (ed != null) {
					StatsReporter.report(
							this.getApplicationContext(), "sch_005", null);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q="
							+ Uri.encode(ed.toString())));
					try {
						this.getContext().startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getContext(),
								R.string.app_search_no_market,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (v == clearTextView) {
			// Clearing the text fires onTextChanged, which switches back to history mode.
			editText.setText("");
			clearTextView.setVisibility(GLView.GONE);
			setKeyboardVisible(true);
		}
	}

	public void setKeyboardVisible(boolean visible) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (visible) {
			// Hiding uses flag 0 so the keyboard closes whether it was opened implicitly or by the
			// user.
			imm.showSoftInput(editText.getEditText(), InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hides the keyboard whether it was opened implicitly or by the user.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Rebuilds the grid for the current text by calling onTextChanged directly. reloadData first
	 * recomputes the column count, and reloadHistory below first reloads the stored history.
	 */
	public void reloadData() {
		updateColumnCount();
		onTextChanged(editText.getText(), 0, 0, 0);
	}

	public void reloadHistory() {
		history.reload();
		onTextChanged(editText.getText(), 0, 0, 0);
	}

	/**
	 * Uses its own animation object so that onAnimationEnd can hand control back to the drawer's
	 * enter animation instead of just hiding.
	 */
	public void fadeOutToDrawer() {
		if (exitAnimation == null) {
			exitAnimation = new AlphaAnimation(1, 0);
			exitAnimation.setDuration(300L);
		}
		exitAnimation.setAnimationListener(this);
		startAnimation(exitAnimation);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		AppDrawerLog.debug(this.getClass(), "onEditorAction", null);
		setKeyboardVisible(false);
		// Returns false so the editor's default action handling still runs after the keyboard is
		// hidden.
		return false;
	}

	/**
	 * Handles a single tap: the position is started later, after the double-tap timeout, unless
	 * isChecked cancels the runnable first.
	 */
	@Override
	public boolean canHandle(int position) {
		AppDrawerLog.debug(this.getClass(), "onSingleTapUp", null);
		setKeyboardVisible(false);
		if(tapRunnable == null){
			tapRunnable = new PendingPositionRunnable(this);
		}
		tapRunnable.setPosition(position);
		this.postDelayed(tapRunnable, ViewConfiguration.getDoubleTapTimeout());
		return true;
	}

	@Override
	public void perform(int position) {
		AppDrawerLog.debug(this.getClass(), "onLongPress", null);
		StatsReporter.report(
				this.getApplicationContext(), "sch_003", null);
		setKeyboardVisible(false);
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		if (adapter != null) {
			adapter.setAnimating(true);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isChecked(int position) {
		AppDrawerLog.debug(this.getClass(), "onDoubleTap", null);
		this.removeCallbacks(tapRunnable);
		if (!adapter.isAnimating()) {
			this.revealItemAt(position);
		}
		return true;
	}

	@Override
	public boolean onTouch(GLView v, MotionEvent event) {
		setKeyboardVisible(false);
		return false;
	}

	@Override
	public void cleanup() {
		this.clearAnimation();
		editText.addTextChangedListener(null);
		clearButton.setOnClickListener(null);
		clearTextView.setOnClickListener(null);
		gridView.setItemStateCallback(null);
		contentView.setOnTouchListener(null);
		gridView.setOnTouchListener(null);
		editText.setOnEditorActionListener(null);

		super.cleanup();
	}

}
