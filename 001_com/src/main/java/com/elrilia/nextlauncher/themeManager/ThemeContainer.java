/*
 * A layout that lists the themes of one page type and switches between a loading indicator, the
 * theme list, a "get more" store entry and an empty message. onFinishInflate looks up the child
 * views and the helper singletons, so setPageType works only after inflation. setPageType then
 * starts a background load when no themes are cached. When themes are cached, it shows them at
 * once if the page manager reports the page as loaded, and otherwise filters them first.
 * updateViewState is where each path ends: it hides loading, hands the themes to the list and
 * decides the store entry and empty message.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

import java.util.ArrayList;

public class ThemeContainer extends RelativeLayout {
	/**
	 * Set by setPageType and compared only against literal values below. It is volatile, like
	 * themes, so a write from one thread is seen by others.
	 */
	volatile int pageType = 0;

	ThemeListView themeListView = null;
	ThemeHelper themeHelper = null;
	private ThemePageManager pageManager = null;
	LinearLayout loadingView;
	private TextView emptyView;
	private RelativeLayout gotoStoreView;
	/**
	 * A null value means the helper has no themes for this page type, which makes setPageType
	 * start a load instead of a filter.
	 */
	volatile ArrayList themes;
	private LoadThemesTask loadTask;
	private FilterThemesTask filterTask;

	/**
	 * One listener per container; setPageType registers it with the helper only for some page
	 * types.
	 */
	private ThemeListener listener = new ContainerThemeListener(this);

	public ThemeContainer(Context context) {
		super(context);
	}

	public ThemeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// Child lookups by id only work after inflation; a layout without one of these ids makes
		// the next call on that view throw.
		themeListView = (ThemeListView) findViewById(R.id.theme_list);
		themeListView.init();
		themeListView.setVisibility(View.GONE);

		gotoStoreView = (RelativeLayout) findViewById(R.id.theme_goto_store);
		gotoStoreView.setVisibility(View.GONE);
		gotoStoreView.setOnClickListener(new GotoStoreClickListener(this));

		loadingView = (LinearLayout) findViewById(R.id.theme_loading);

		emptyView = (TextView) findViewById(R.id.nothemes);
		emptyView.setVisibility(View.GONE);
		themeHelper = ThemeHelper.getInstance(getContext().getApplicationContext());
		pageManager = ThemePageManager.getInstance(getContext().getApplicationContext());

	}

	/**
	 * 更新查看更多的文字
	 */
	private void updateFindMoreText() {
		TextView textView = (TextView) gotoStoreView.findViewById(R.id.theme_findmore_text);
		textView.setText((pageType == 7 || pageType == 6) ? R.string.theme_pages_morelivewallpaper
				: R.string.theme_pages_getmore);
	}

	/**
	 * 过滤或者加载
	 */
	private void startFilterOrLoad() {
		// While a filter task is running, further calls do nothing. With null or empty themes
		// there is nothing to filter, so the view state is updated directly, which can show the
		// empty message.
		if (filterTask == null || filterTask.getStatus() != AsyncTask.Status.RUNNING) {
			if (themes != null && themes.size() > 0) {
				filterTask = new FilterThemesTask(this);
				filterTask.execute();
			} else {
				updateViewState();
			}
		}
	}

	/**
	 * 
	 * 启动loadTask
	 */
	private void startLoadTask() {
		// Only one load task runs at a time; a call during a running load is ignored.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new LoadThemesTask(this);
			loadTask.execute();
		}
	}

	/**
	 * 同步主题
	 */
	final void syncThemes() {
		if (themes != null) {
			if (themes.size() > 9) {
				// Caps the displayed set at nine, e.g. 12 themes pass elements 0 to 8 as a subList
				// view backed by themes.
				pageManager.setDisplayedThemes(themes.subList(0, 9));
			} else {
				pageManager.setDisplayedThemes(themes);
			}
		}
	}

	public void updateViewState() {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}

		if (themeListView.getVisibility() == View.GONE) {
			themeListView.setVisibility(View.VISIBLE);
		}

		// setThemes returning false shows the store entry, and true hides it.
		if (!themeListView.setThemes(themes)) {
			if (gotoStoreView.getVisibility() == View.GONE) {
				gotoStoreView.setVisibility(View.VISIBLE);
			}
		} else {
			if (gotoStoreView.getVisibility() == View.VISIBLE) {
				gotoStoreView.setVisibility(View.GONE);
			}
		}
		themeListView.refresh();
		updateEmptyView();
	}

	public void setPageType(int type) {
		pageType = type;
		updateFindMoreText();

		// The listener is registered only for these page types; other types never get helper
		// callbacks through it.
		if (type == 2 || type == 4 || type == 7 || type == 9) {
			themeHelper.setThemeListener(listener);
		}

		themes = themeHelper.getThemes(type);
		if (themes == null) {

			startLoadTask();
		} else {
			// Cached themes are shown right away while the helper refreshes them.
			themeHelper.refreshThemes();
			if (pageManager.isPageLoaded(type)) {
				updateViewState();
			} else {
				startFilterOrLoad();
			}
		}
	}

	public void release() {
		// Only the references are dropped; no cancel is called, so tasks already running continue.
		loadTask = null;
		filterTask = null;
		themes = null;
		if (themeListView != null) {
			themeListView.clear();
		}
		// The helper's cached list is cleared only for types 3 and 4, so other types reuse theirs
		// on the next setPageType.
		if ((pageType == 4 || pageType == 3) && themeHelper != null) {
			themeHelper.clearThemes(pageType);
		}
	}

	public void updateGotoStoreView() {
		if (themeListView != null && themes != null) {
			// Makes the same store-entry decision as updateViewState, but through updateThemes and
			// without touching loading, list visibility or refresh.
			if (themeListView.updateThemes(themes)) {
				if (gotoStoreView.getVisibility() == View.VISIBLE) {
					gotoStoreView.setVisibility(View.GONE);
				}
			} else {
				if (gotoStoreView.getVisibility() == View.GONE) {
					gotoStoreView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	public void hideEmptyView() {
		if(emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
	}
	public void updateEmptyView() {
		if(emptyView != null) {
			// The empty message is shown only for page type 2; other types keep it hidden even
			// with no themes.
			if(pageType == 2 && (themes == null || themes.size() == 0)) {
					if(emptyView.getVisibility() == View.GONE) {
						emptyView.setVisibility(View.VISIBLE);
					}
			} else {
				if(emptyView.getVisibility() == View.VISIBLE) {
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// The null checks cover calls made before onFinishInflate has found the children.
		if (themeListView != null) {
			themeListView.setBackgroundColor(color);
		}
		if (loadingView != null) {
			loadingView.setBackgroundColor(color);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		// A null background is applied to the container only and is not passed to the children.
		if (background != null && themeListView != null) {
			themeListView.setBackgroundDrawable(background);
		}
		if (background != null && loadingView != null) {
			loadingView.setBackgroundDrawable(background);
		}
	}
}
