/*
 * Lets the user pick the action bound to a gesture from three horizontally scrolling screens: a
 * function list (screen 1), a list of ShortcutInfo items (screen 0) and shortcut-creating
 * activities (screen 2). onCreate reads the intent flags and builds the function adapter, then
 * shows a progress dialog and starts a background loader, then builds the lists and tabs. Tab and
 * header clicks move the scroll group. currentTab, kept by selectTab, decides how onItemClick
 * reads the chosen row. A pick is either returned with setResult or, for dock gestures, sent to
 * the launcher by message or started through the launcher host, and the activity then finishes.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.view.NextScrollGroup;
import com.elrilia.nextlauncher.preference.view.ScrollTitleView;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.ItemComparator;

import java.util.List;

/**
 *选择手势功能界面
 */
public class ChooseGestureActionActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout nextLayout;
	private LinearLayout appLayout;
	/**
	 * 快捷方式布局
	 */
	LinearLayout shortcutsLayout;

	private TextView nextTab;
	private TextView appsTab;
	private TextView shortcutsTab;

	/**
	 * 功能列表
	 */
	private ChooseGestureActionListView nextList;
	/**
	 * 应用列表
	 */
	ChooseGestureActionListView appList;
	/**
	 * 快捷方式列表
	 */
	ChooseGestureActionListView shortcutList;

	/**
	 * 功能适配器
	 */
	private ChooseGestureActionAdapter gestureAdapter;
	/**
	 * 应用适配器
	 */
	ChooseGestureActionAdapter secondaryAdapter;
	/**
	 * 快捷方式适配器
	 */
	ChooseGestureActionAdapter tertiaryAdapter;

	/**
	 * 滚动层
	 */
	NextScrollGroup scrollGroup;

	/**
	 * Created in onCreate before loadGestureData starts the loader thread. None of this class's
	 * own methods lock on it; it is package-private so other classes in this package can reach it.
	 */
	Object lock;

	/**
	 * In dock mode onItemClick maps function-list row n to appInfos[n - 1], because row 0 is a
	 * fixed no-action entry.
	 */
	private List appInfos;
	/**
	 * Rows of screen 0, indexed by click position; onItemClick ignores screen-0 clicks while this
	 * is null.
	 */
	List shortcutInfos;
	/**
	 * sub activity
	 */
	List activityInfos;

	/**
	 * 标题
	 */
	ScrollTitleView titleView;

	/**
	 * Both flags come from the launching intent in loadGestureData, so they are set before
	 * initViews hides the title image for DIY gestures and before any click.
	 */
	boolean isDiyGesture = false;
	boolean isDockGesture = false;

	/**
	 * 当前滚动层
	 */
	private int currentTab = -1;

	/**
	 * Non-null only while a dialog is up; showProgress creates at most one, and dismissProgress
	 * nulls it so the next call can show a new one.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Built around this activity; releaseResources removes its pending messages with what 1000 on
	 * destroy.
	 */
	Handler handler = new ChooseGestureActionHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_gesture_action);
		// Must exist before loadGestureData starts the loader thread.
		lock = new Object();
		// loadGestureData sets isDiyGesture and gestureAdapter, both read by initViews; swapping
		// these two calls would give the function list a null adapter.
		loadGestureData();
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		if (isDiyGesture) {
			findViewById(R.id.title_choose_action).findViewById(R.id.title_image).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.title_choose_action).findViewById(R.id.line).setVisibility(View.GONE);

		titleView = (ScrollTitleView) findViewById(R.id.scroll_title_view);

		nextLayout = (LinearLayout) findViewById(R.id.next_layout);
		appLayout = (LinearLayout) findViewById(R.id.app_layout);
		shortcutsLayout = (LinearLayout) findViewById(R.id.shortcuts_layout);

		scrollGroup = (NextScrollGroup) findViewById(R.id.action_list_group);

		// Only nextList gets an adapter and is added to the scroll group here. appList and
		// shortcutList get layout params and listeners but no adapter or parent in this method;
		// they are package-private, like secondaryAdapter and tertiaryAdapter.
		nextList = new ChooseGestureActionListView(this, getApplicationContext());
		nextList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		nextList.setAdapter(gestureAdapter);

		appList = new ChooseGestureActionListView(this, getApplicationContext());
		appList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		shortcutList = new ChooseGestureActionListView(this, getApplicationContext());
		shortcutList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		scrollGroup.addView(nextList);
		scrollGroup.setTitleView(titleView);
		scrollGroup.setCycleScroll(false);
		scrollGroup.setScreenGap(ScreenUtil.dpToPx(30.0F));
		scrollGroup.setTouchScrollEnabled(true);
		scrollGroup.setScrollListener(new GestureScrollListener(this));
		scrollGroup.initScreens();

		nextTab = (TextView) findViewById(R.id.next_tab);
		appsTab = (TextView) findViewById(R.id.apps_tab);
		shortcutsTab = (TextView) findViewById(R.id.shortcuts_tab);

		nextTab.setOnClickListener(this);
		appsTab.setOnClickListener(this);
		shortcutsTab.setOnClickListener(this);

		nextLayout.setOnClickListener(this);
		appLayout.setOnClickListener(this);
		shortcutsLayout.setOnClickListener(this);

		// All three lists share this activity as item listener, and onItemClick tells them apart
		// by currentTab, not by the parent view.
		nextList.setFastScrollEnabled(true);
		appList.setFastScrollEnabled(true);
		shortcutList.setFastScrollEnabled(true);

		nextList.setOnItemClickListener(this);
		appList.setOnItemClickListener(this);
		shortcutList.setOnItemClickListener(this);
	}

	/**
	 * Called whenever the current tab changes. Leaving the current tab, and entering a different
	 * one.
	 * @param tabId
	 *            the tab being transitioned to
	 */
	private void onTabChanged(final int tabId) {
	}

	/**
	 * Selects the specified tab.
	 * @param tabId
	 *            the tab being selected
	 */
	final void selectTab(final int tabId) {
		// Only a real change stores the index and calls onTabChanged; selecting the same tab again
		// does nothing. Since currentTab starts at -1, the first select always counts.
		if (currentTab != tabId) {
			currentTab = tabId;
			onTabChanged(tabId);
		}
	}
	
	private void loadGestureData() {
		Intent intent = getIntent();
		// Both flags default to false when the extras are missing.
		isDiyGesture = intent.getBooleanExtra("is_diy_gesture", false);
		isDockGesture = intent.getBooleanExtra("is_dock_gesture", false);
		if (ModelFlags.getModel()) {
			appInfos = LauncherApplication.getDataManager().getShortcutList();
			gestureAdapter = new ChooseGestureActionAdapter(this, this, appInfos, isDockGesture,
					isDiyGesture, true);
		} else {
			appInfos = LauncherApplication.getDataManager().getShortcutList();
			gestureAdapter = new ChooseGestureActionAdapter(this, this, appInfos, isDockGesture,
					isDiyGesture, true);
		}
		// The dialog goes up before the loader starts; dismissProgress is the package-visible call
		// that closes it.
		showProgress();
		new ChooseGestureActionLoadThread(this).start();
	}

	/**
	 * 排序
	 */
	final void sortByTitle(List list) {
		// A null list is ignored; otherwise items are sorted ascending by their getTitle value,
		// and any exception is printed and swallowed so the caller carries on.
		if (list == null) {
			return;
		}

		try {
			ItemComparator.sort(list, "getTitle", null, null, "ASC");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示进度条
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.sort_processing),
					true);
		}
	}

	/**
	 * 隐藏进度条
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			// dismiss is guarded because it can throw once the window is gone; the field is
			// cleared either way so showProgress can open a fresh dialog.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_tab : {
				// Moves one screen left: from currentTab 1 it snaps to 0, and from 2 to 1. From 0
				// or the initial -1 the index falls outside 0..1 and nothing happens.
				int index = currentTab - 1;
				if (index >= 0 && index < 2) {
					scrollGroup.snapToScreen(index);
					scrollGroup.setScrollAnimated(true);
					scrollGroup.setTitleAnimated(true);
				}
				break;
			}

			case R.id.shortcuts_tab : {
				// Moves one screen right: from 0 to 1, and from 1 to 2. From 2 the index 3 is past
				// the range, and from the initial -1 the index 0 fails the > 0 test.
				int index = currentTab + 1;
				if (index > 0 && index <= 2) {
					scrollGroup.snapToScreen(index);
					scrollGroup.setScrollAnimated(true);
					scrollGroup.setTitleAnimated(true);
				}
				break;
			}

			// Header layouts jump straight to a fixed screen (next_layout to 1, app_layout to 0,
			// shortcuts_layout to 2), skipping the snap when already there.
			case R.id.next_layout :
				if (1 != currentTab) {
					scrollGroup.snapToScreen(1);
				}
				break;
			case R.id.app_layout :
				if (currentTab != 0) {
					scrollGroup.snapToScreen(0);
				}
				break;
			case R.id.shortcuts_layout :
				if (2 != currentTab) {
					scrollGroup.snapToScreen(2);
				}
				break;

			default :
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Every result carries current_tab next to the page-specific extras.
		intent.putExtra("current_tab", currentTab);
		switch (currentTab) {

			case 0 :
				if (shortcutInfos != null) {
					// Dock gestures set no result: the chosen intent is sent to the launcher with
					// code 2017 and argument -1, and the activity still finishes.
					if (isDockGesture) {
						// 固定坞
						ShortcutInfo info = (ShortcutInfo) shortcutInfos.get(position);
						if (info != null) {
							LauncherApplication.sendMessage(5, null, 2017,
									-1, new Object[] {info.intent});
						}
					} else {
						// If the row's item is null the bundle stays empty but RESULT_OK is still
						// set. Otherwise title, row, intent, its URI form and id go into the
						// bundle, and intent and title also go in as app_intent and app_name.
						Bundle b = new Bundle();
						ShortcutInfo info = (ShortcutInfo) shortcutInfos.get(position);
						if (info != null) {
							b.putString("title", info.title);
							b.putInt("row", position);
							b.putParcelable("intent", info.intent);
							b.putString("uri", info.intent.toURI());
							b.putLong("id", info.id);
							intent.putExtra("app_intent", info.intent);
							intent.putExtra("app_name", info.title);
						}
						intent.putExtras(b);
						setResult(RESULT_OK, intent);
					}
				}
				break;
			case 1 :
				/**************** 功能列表 ****************/
				if (isDockGesture) {
					// 固定坞
					if (position == 0) {
						// Row 0 sends a NONE action intent with argument 0, while real items go
						// with -1; for example, row 3 sends appInfos.get(2).
						LauncherApplication.sendMessage(5, null, 2017,
								0, new Object[] {new Intent(
										"com.evrotia.intent.action.NONE")});
					} else if (appInfos != null) {
						ShortcutInfo info = (ShortcutInfo) appInfos.get(position - 1);
						if (info != null) {
							LauncherApplication.sendMessage(5, null, 2017,
									-1, new Object[] { info.intent });
						}
					}
				} else {
					// On devices passing isKnownDeviceCodename with KitKat or later, picking the
					// SHOW_EXPEND_BAR action is refused with a toast. The early return skips
					// finish, so the list stays open for another choice. Any other row, or a view
					// without a GestureItemViewHolder tag, returns its click_position.
					if (DeviceInfo.isKnownDeviceCodename() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Object tag = view.getTag();
						if (tag != null && (tag instanceof GestureItemViewHolder)) {
							GestureItemViewHolder holder = (GestureItemViewHolder) tag;
							String action = holder.action;
							if ("com.evrotia.intent.action.SHOW_EXPEND_BAR".equals(action)) {
								Toast.makeText(getApplicationContext(), R.string.customname_shownotification_gesture_error, Toast.LENGTH_LONG).show();
								return;
							}
							intent.putExtra("click_position", position);
							setResult(RESULT_OK, intent);
							
						} else {
							intent.putExtra("click_position", position);
							setResult(RESULT_OK, intent);
						}
					} else {
						intent.putExtra("click_position", position);
						setResult(RESULT_OK, intent);
					}
					
				}
				break;
			case 2 :
				/**************** sub activity ****************/
				intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
				// Screen 2 rows are ResolveInfo entries, and the intent is aimed at the chosen
				// activity's package and class with ACTION_CREATE_SHORTCUT.
				intent.setClassName(
						((ResolveInfo) activityInfos.get(position)).activityInfo.packageName,
						((ResolveInfo) activityInfos.get(position)).activityInfo.name);
				if (isDockGesture) {
					// 固定坞
					LauncherHost launcherHost = LauncherApplication.getLauncherHost();
					// In dock mode the launcher host starts that activity with request code 1,
					// first setting pending request code 20 when getModel is false. With no host
					// nothing starts, yet the activity still finishes.
					if (launcherHost != null) {
						if (!ModelFlags.getModel()) {
							((LauncherActivity) launcherHost).setPendingRequestCode(20);
						}
						launcherHost.startActivityForResultSafely(intent, 1);
					}
				} else {
					setResult(RESULT_OK, intent);
				}
				break;

			default :
				break;
		}

		// Reached for every page, including unknown tabs and clicks ignored for null lists; only
		// the refused-action branch returns without finishing.
		finish();
	}

	/**
	 * 释放资源
	 */
	private void releaseResources() {
		// Pending messages with what 1000 are removed first. Then each list, layout, adapter and
		// view reference is emptied or released and set to null. Every step checks for null, so
		// partly built state is tolerated.
		if (handler != null) {
			handler.removeMessages(1000);
		}

		if (appInfos != null) {
			appInfos.clear();
			appInfos = null;
		}

		if (shortcutInfos != null) {
			shortcutInfos.clear();
			shortcutInfos = null;
		}

		if (activityInfos != null) {
			activityInfos.clear();
			activityInfos = null;
		}
		if (progressDialog != null) {
			progressDialog = null;
		}

		if (nextLayout != null) {
			nextLayout.setOnClickListener(null);
			nextLayout.removeAllViews();
			nextLayout = null;
		}

		if (appLayout != null) {
			appLayout.setOnClickListener(null);
			appLayout.removeAllViews();
			appLayout = null;
		}

		if (shortcutsLayout != null) {
			shortcutsLayout.setOnClickListener(null);
			shortcutsLayout.removeAllViews();
			shortcutsLayout = null;
		}

		if (gestureAdapter != null) {
			gestureAdapter.release();
			gestureAdapter = null;
		}
		if (secondaryAdapter != null) {
			secondaryAdapter.release();
			secondaryAdapter = null;
		}
		if (tertiaryAdapter != null) {
			tertiaryAdapter.release();
			tertiaryAdapter = null;
		}

		if (nextList != null) {
			nextList = null;
		}

		if (appList != null) {
			appList = null;
		}
		if (shortcutList != null) {
			shortcutList = null;
		}

		if (scrollGroup != null) {
			scrollGroup.removeAllViews();
			scrollGroup = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}
}
