/*
 * Search panel for the 3D app drawer. A text field drives a grid that shows either matches from
 * AppSearchManager or, when the field is empty, recently used apps. Each text change builds a new
 * AppSearchAdapter and carries over its animating (long-press) flag. The clear button's action
 * depends on searchMode: it wipes history when the field is empty and opens a market search
 * otherwise. Grid gestures arrive through ItemStateCallback. A tap posts DelayedPageSwitchRunnable
 * after the double-tap timeout; a double tap removes it and instead sends the app's position to
 * the drawer layer. A long press turns on animating mode, and clearSelection or dismissSelection
 * turns it off. Measuring is scaled by the projection at depth.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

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
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLEditText;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.appdrawer.views.GestureGridView;
import com.elrilia.nextlauncher.appdrawer.search.AppSearchAdapter;
import com.elrilia.nextlauncher.appdrawer.classify.AppSearchManager;
import com.elrilia.nextlauncher.appdrawer.callback.ItemStateCallback;
import com.elrilia.nextlauncher.appdrawer.data.AppItemInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;

import java.text.MessageFormat;
import java.util.List;

public class Appdrawer3DSearchView extends GLRelativeLayout
		implements TextWatcher, TextView.OnEditorActionListener,
		GLView.OnClickListener, GLView.OnTouchListener, ItemStateCallback {

	private GLEditText editText = null;
	private GLTextViewWrapper titleText = null;
	private GLImageView clearButton = null;
	private GLView noContentView = null;
	private GLImageView noContentImage = null;
	private GLTextViewWrapper noContentText = null;
	private GLView clearTextView = null;
	private GLView contentView = null;
	private GestureGridView gridView = null;

	private AppSearchAdapter resultAdapter = null;
	private AppSearchManager historyManager = null;

	/**
	 * 0 while the field is empty (history shown), 1 while it holds text (results shown). Only
	 * onTextChanged sets it, and onClick reads it to pick the clear button's action.
	 */
	private int searchMode = 0;
	// Single tap processor that delay execution
	private DelayedPageSwitchRunnable singleTapRunnable = null;

	/**
	 * Written by the container before the view is added; -1 until then.
	 */
	private float depth = -1;

	public Appdrawer3DSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		AppDrawerLog.debug(getClass(), "new", "context, attrs");
	}
	
	public Appdrawer3DSearchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		AppDrawerLog.debug(getClass(), "new", "context, attrs, defStyle");
	}
	
	/**
	 * bindViews must run first so every field is non-null. historyManager is created before
	 * setText, so any text-change callback triggered by it finds the manager ready.
	 */
	@Override
	protected void onFinishInflate() {
		AppDrawerLog.debug(getClass(), "onFinishInflate", null);

		super.onFinishInflate();
		bindViews();
		computeGridColumns();

		historyManager = new AppSearchManager(getContext());
		clearTextView.setVisibility(View.GONE);
		editText.setText("");
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shrinks both sizes by the projection scale at depth and keeps the original modes. For
		// example, 1080 wide at scale 0.5 gives 540.
		float scale = getGLRootView().getProjectScale(depth);
		int newWidth = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * scale);
		int newHeight = (int) (View.MeasureSpec.getSize(heightMeasureSpec) * scale);
		AppDrawerLog.debug(getClass(), "onMeasure",
				MessageFormat.format("width={0},height={1}", newWidth, newHeight));
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(newWidth,
				View.MeasureSpec.getMode(widthMeasureSpec));
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(newHeight,
				View.MeasureSpec.getMode(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Returns true for every touch, so none fall through to views behind the panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Any touch on the content area or the grid hides the keyboard. Returning false lets the grid
	 * still handle the touch itself.
	 */
	@Override
	public boolean onTouch(GLView v, MotionEvent event) {
		toggleSoftInput(false);
		return false;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		AppDrawerLog.info(getClass(), "onTextChanged", "s=" + s.toString());

		// The placeholder is hidden first and shown again only if the new list turns out empty.
		noContentView.setVisibility(GLView.GONE);
		List<AppItemInfo> result = null;
		// An empty query shows history and turns the clear button into a clear-history button.
		// Typing, for example, "ma" calls search("ma"), sets mode 1, shows the clear-text view and
		// turns the button into a market search.
		if (s.length() == 0) {
			result = historyManager.getRecentApps();
			this.titleText.setText(R.string.app_search_history);

			if (result.size() == 0) {
				this.noContentView.setVisibility(GLView.VISIBLE);
				this.noContentText.setText(R.string.app_search_no_history);
				this.noContentImage
						.setImageResource(R.drawable.app_search_no_history);
			}

			searchMode = 0;
			clearButton.setBackgroundResource(R.drawable.app_search_clear_btn_selector);
			clearTextView.setVisibility(GLView.GONE);
		} else {
			result = historyManager.search(s.toString());
			titleText.setText(R.string.app_search_result);
			
			if (result.size() == 0) {
				noContentView.setVisibility(GLView.VISIBLE);
				this.noContentText.setText(R.string.app_search_no_result);
				this.noContentImage
						.setImageResource(R.drawable.app_search_no_result);
			}
			
			searchMode = 1;
			clearTextView.setVisibility(GLView.VISIBLE);
			clearButton.setBackgroundResource(R.drawable.app_search_online_selector);
		}
		
		updateAdapter(result);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void onClick(GLView view) {
		if (view == clearButton) {
			// In history mode the recent list is wiped and the no-history placeholder is shown
			// straight away, without waiting for a text change.
			if (searchMode == 0) {
				AppDrawerLog.debug(getClass(), "onClick",
						"Clear search history items");
				StatsReporter.report(getApplicationContext(), "sch_006", null);

				historyManager.clearRecentApps();
				updateAdapter((List<AppItemInfo>) null);

				noContentView.setVisibility(GLView.VISIBLE);
				noContentText.setText(R.string.app_search_no_history);
				noContentImage.setImageResource(R.drawable.app_search_no_history);
			} else {
				AppDrawerLog.debug(getClass(), "onClick",
						"Search app from market");
				StatsReporter.report(getApplicationContext(), "sch_005", null);

				// The raw field text is appended to a market search URI. If startActivity throws,
				// for example because no app handles market links, a toast is shown instead.
				Editable s = editText.getText();
				if (s != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q="
							+ s.toString()));
					try {
						getContext().startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getContext(),
								R.string.app_search_no_market,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (view == clearTextView) {
			// Clears the query and reopens the keyboard so the user can type again.
			AppDrawerLog.debug(getClass(), "onClick", "Clear input string");
			editText.setText("");
			clearTextView.setVisibility(GLView.GONE);
			toggleSoftInput(true);
		}
	}

	/**
	 * Returning false leaves the editor's default action handling in place after the keyboard is
	 * hidden.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		AppDrawerLog.debug(getClass(), "onEditorAction", null);
		toggleSoftInput(false);
		return false;
	}
	
	/**
	 * Single-tap handler, as its log shows. The runnable is created on first use and reused after
	 * that. Delaying it by the double-tap timeout gives isChecked a chance to cancel it.
	 */
	@Override
	public boolean canHandle(int position) {
		AppDrawerLog.debug(getClass(), "onSingleTapUp", "position=" + position);
		//hide soft input
		toggleSoftInput(false);
		// 查看单击Runnable是否已创建，如果没有则创建
		if (singleTapRunnable == null) {
			singleTapRunnable = new DelayedPageSwitchRunnable(this);
		}
		singleTapRunnable.schedule(position);
		// 延迟双击超时时间后执行单击事件
		postDelayed(singleTapRunnable, ViewConfiguration.getDoubleTapTimeout());
		return true;
	}
	
	/**
	 * Long-press handler, as its log shows. It puts the adapter into animating mode and refreshes
	 * the grid; while that mode is on, taps and double taps do nothing.
	 */
	@Override
	public void perform(int position) {
		AppDrawerLog.debug(getClass(), "onLongPress", "position=" + position);
		
		// 统计：搜索界面长按应用次数
		StatsReporter.report(getApplicationContext(), "sch_003", null);
		
		toggleSoftInput(false);
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		if (resultAdapter != null) {
			resultAdapter.setAnimating(true);
			resultAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Double-tap handler. It removes any pending single tap first so the item is not launched as
	 * well.
	 */
	@Override
	public boolean isChecked(int position) {
		AppDrawerLog.debug(getClass(), "onDoubleTap", null);
		// 如果双击事件触发了，则取消单击事件
		removeCallbacks(singleTapRunnable);
		performDoubleClick(position);
		return true;
	}

	/**
	 * Changes something only when the adapter is animating and has items, and returns whether it
	 * did. The container uses that result to decide whether Back was consumed.
	 */
	public boolean clearSelection() {
		if (resultAdapter != null && resultAdapter.isAnimating()
				&& resultAdapter.getCount() != 0) {
			resultAdapter.setAnimating(false);
			resultAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Same check and effect as clearSelection; the container calls it for the menu key.
	 */
	public boolean dismissSelection() {
		if (resultAdapter != null && resultAdapter.isAnimating()
				&& resultAdapter.getCount() != 0) {
			resultAdapter.setAnimating(false);
			resultAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Reloads app data, then re-runs onTextChanged with the current text so history or results
	 * reflect the new app set. The three zeros are ignored there.
	 */
	public void onAppChange() {
		AppDrawerLog.debug(getClass(), "onAppChange", null);

		historyManager.reload();
		onTextChanged(editText.getText(), 0, 0, 0);
	}

	private void bindViews() {
		editText = (GLEditText) findViewById(R.id.edit_text);
		editText.addTextChangedListener(this);
		editText.setOnEditorActionListener(this);
		// The hint gets a leading space.
		editText.setHint(" " + editText.getHint());

		titleText = (GLTextViewWrapper) findViewById(R.id.title_text);
		clearButton = (GLImageView) findViewById(R.id.clear_btn);
		clearButton.setOnClickListener(this);

		noContentView = findViewById(R.id.no_content);
		noContentImage = (GLImageView) findViewById(R.id.no_content_image);
		noContentText = (GLTextViewWrapper) findViewById(R.id.no_content_text);

		clearTextView = findViewById(R.id.clear_text);
		clearTextView.setOnClickListener(this);

		contentView = findViewById(R.id.content);

		// Both the content area and the grid share the onTouch handler, so touching either one
		// hides the keyboard.
		contentView.setOnTouchListener(this);

		gridView = (GestureGridView) findViewById(R.id.grid_view);
		gridView.setItemStateCallback(this);
		gridView.setOnTouchListener(this);
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}

	/**
	 * Columns are the usable width divided by the cell width, rounded down. For example, with a
	 * 1080 px screen, 24 px side padding and a 110 px cell, (1080 - 48) / 110 = 9. Large screens
	 * use the pad icon width instead. A grid narrower than one cell gives 0 columns.
	 */
	private void computeGridColumns() {
		float padding = getResources().getDimension(R.dimen.app_search_main_padding_left_right) * 2;

		float gapWidth = 10f;

		int screenWidth = ScreenUtil.screenWidth;
		int cellWidth = (int) getResources().getDimension(R.dimen.app_icon_total_width) + ScreenUtil.dpToPx(gapWidth);
		int cellWidthPad;
		if (ScreenUtil.isLargeScreen) {
			cellWidthPad = (int) getResources().getDimension(R.dimen.appdrawer_icon_total_width_pad) + ScreenUtil.dpToPx(gapWidth);
		} else {
			cellWidthPad = cellWidth;
		}
		int gridWidth = (int) (screenWidth - padding);
		int column = gridWidth / cellWidthPad;
		
		AppDrawerLog.debug(getClass(), "computGridViewContent", "columns=" + column);
		gridView.setNumColumns(column);
	}

	/**
	 * Showing targets the inner edit view; hiding uses the window token.
	 */
	public void toggleSoftInput(boolean show) {
		InputMethodManager im = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			im.showSoftInput(editText.getEditText(), InputMethodManager.SHOW_IMPLICIT);
		} else {
			im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * A new adapter is built for each result list. The old adapter's animating flag is copied over
	 * and then switched off on the old one, so long-press mode survives typing.
	 */
	private void updateAdapter(List<AppItemInfo> result) {
		boolean isAnimating = false;
		if (resultAdapter != null) {
			isAnimating = resultAdapter.isAnimating();
			resultAdapter.setAnimating(false);
		}
		resultAdapter = new AppSearchAdapter(result, getContext(), 1);
		resultAdapter.setAnimating(isAnimating);
		gridView.setAdapter(resultAdapter);
	}

	/**
	 * Ignored while animating. The item's intent is started through the launcher host unless its
	 * component is in the launcher's own package. The app is added to history whenever info is
	 * found, even if nothing was launched.
	 */
	final void performSingleClick(int position) {
		if (!resultAdapter.isAnimating()) {
			AppDrawerLog.info(getClass(), "performSingleClick", "position="
					+ position);
			AppItemInfo info = resultAdapter.getResult(position);
			if (info != null) {
				// 统计：搜索界面单击应用次数
				StatsReporter.report(getApplicationContext(), "sch_001", null);

				Intent intent = info.shortcutInfo.intent;
				if (intent != null) {
					LauncherHost launcher = LauncherApplication.getLauncherHost();
					if (launcher != null) {
						ComponentName component = intent.getComponent();
						if (component == null
								|| !(component.getPackageName()
										.equals("com.elrilia.nextlauncher"))) {
							launcher.startIntent(intent, null);
						}
					}
				}
				historyManager.addRecentApp(info);
			}
		}
	}

	/**
	 * Ignored while animating. Sends the resolved index with layer id 306, the same id
	 * resolveShortcutPosition uses to fetch the Appdrawer3D layer. History is updated only when an
	 * index was found.
	 */
	private void performDoubleClick(int position) {
		if (!resultAdapter.isAnimating()) {
			AppItemInfo info = resultAdapter.getResult(position);
			if (info != null) {
				// 统计：搜索界面双击应用次数
				StatsReporter.report(getApplicationContext(), "sch_002", null);

				AppDrawerLog.info(getClass(), "performDoubleClick",
						"position=" + position);
				int index = resolveShortcutPosition(info.shortcutInfo);
				if (index != -1) {
					LauncherApplication.sendMessage(306, this, 3036, index, (Object[]) null);
					historyManager.addRecentApp(info);
				}
			}
		}
	}

	/**
	 * An item inside a folder (folderId not -1) resolves to that folder's index; any other item
	 * resolves to its own index. It returns -1 for null info or a folder that cannot be found.
	 */
	private int resolveShortcutPosition(ShortcutInfo info) {
		int index = -1;
		if (info == null) {
			return index;
		}

		if (info.folderId != -1) {
			UserFolderInfo ufinfo = ((Appdrawer3D) LauncherApplication.getLauncherHost().getLayer(306)).findFolderById(info.folderId);
			if (ufinfo != null) {
				index = ufinfo.index;
			}
		} else {
			index = info.index;
		}
		return index;
	}

	/**
	 * Passes null to each registration made in bindViews, then runs the base cleanup.
	 */
	@Override
	public void cleanup() {
		editText.addTextChangedListener(null);
		editText.setOnEditorActionListener(null);
		clearButton.setOnClickListener(null);
		clearTextView.setOnClickListener(null);
		contentView.setOnTouchListener(null);
		gridView.setItemStateCallback(null);
		gridView.setOnTouchListener(null);
		super.cleanup();
	}

}
