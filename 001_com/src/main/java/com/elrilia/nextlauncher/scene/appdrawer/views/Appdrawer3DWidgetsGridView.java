/*
 * Paged grid of widget previews for the 3D app drawer, built on AbsScrollGridView with pages of 2
 * rows by 3 columns and a preload count of 10. createPage makes WidgetGridLayout pages, and
 * bindPage gives each page a WidgetGridAdapter, reusing one that is already attached. Preview
 * images load through WidgetPreviewLoader only for pages marked pending. They are cleaned up
 * before new data is applied, and the loader's cache is cleared when the grid leaves the window.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.elrilia.gl.widget.ext.AbsScrollGridView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.appdrawer.WidgetPreviewLoader;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.WidgetGridAdapter;
import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class Appdrawer3DWidgetsGridView extends AbsScrollGridView {

	public Appdrawer3DWidgetsGridView(Context context) {
		this(context, null);
	}

	public Appdrawer3DWidgetsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGridSize(2, 3);
		setPreloadCount(10);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		//页面退出时清除所有Widget图片
		WidgetPreviewLoader lder = WidgetPreviewLoader.getInstance(mContext);
		lder.clearCache();
	}
	
	/**
	 * Every child is cast to WidgetGridLayout. Pages that have no adapter yet are skipped.
	 */
	public void refreshWidgetViews() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			WidgetGridLayout layout = (WidgetGridLayout) getChildAt(i);
			WidgetGridAdapter adapter = (WidgetGridAdapter) layout.getAdapter();
			if (adapter != null) {
				adapter.refresh();
			}
		}
	}
	
	@Override
	public GLView createPage() {
		WidgetGridLayout p = new WidgetGridLayout(mContext);
		p.setRowCount(2);
		p.setColumnCount(3);
		return p;
	}

	/**
	 * Reusing an attached adapter only swaps its data. A new adapter gets the click and long-click
	 * listeners from the base class.
	 */
	@Override
	public void bindPage(GLView page, List<AppDrawerItem> datas) {
		WidgetGridLayout layout = (WidgetGridLayout) page;
		WidgetGridAdapter adapter = null;
		if (layout != null) {
			adapter = (WidgetGridAdapter) layout.getAdapter();
		}
		if (adapter != null) {
			adapter.setData(datas);
		} else {
			adapter = new WidgetGridAdapter(mContext, datas);
			adapter.setOnItemClickListener(itemClickListener);
			adapter.setOnItemLongClickListener(itemLongClickListener);
			layout.setAdapter(adapter);
		}
	}
	
	/**
	 * Does nothing when no page is pending. Child position i is paired with the i-th key in pages.
	 * Each preview is requested at the image view's current size, and the pending set is emptied
	 * afterward so pages load once per marking.
	 */
	@Override
	public void updatePendingPages() {
		if (pendingPages.size() == 0) {
			return;
		}
		WidgetPreviewLoader lder = WidgetPreviewLoader.getInstance(mContext);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int key = pages.keyAt(i);
			if (pendingPages.contains(key)) {
				WidgetGridLayout layout = (WidgetGridLayout) pages
						.get(key);
				int childCount = layout.getChildCount();
				for (int j = 0; j < childCount; j++) {
					GLView widgetFrame = layout.getChildAt(j);
					AppDrawerItem item = (AppDrawerItem) widgetFrame.getTag();
					Appdrawer3DwdgetsImageView imageView = (Appdrawer3DwdgetsImageView) widgetFrame.findViewById(R.id.appdrawer_widgetview);
					lder.loadPreview(imageView, item, imageView.getWidth(),
							imageView.getHeight());
				}
			}
		}
		pendingPages.clear();
	}
	
	/**
	 * Frees every preview image on the current pages before the base class replaces the data, and
	 * returns the base class's result.
	 */
	@Override
	public int setData(List<AppDrawerItem> datas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			WidgetGridLayout p = (WidgetGridLayout) getChildAt(i);
			//清除widget图片缓存
			int innerCount = p.getChildCount();
			for (int j = 0; j < innerCount; j++) {
				GLView widgetFrame = p.getChildAt(j);
				Appdrawer3DwdgetsImageView imageView = (Appdrawer3DwdgetsImageView) widgetFrame.findViewById(R.id.appdrawer_widgetview);
				imageView.cleanup();
			}
		}
		return super.setData(datas);
	}
	

	/**
	 * Drops every page and its preview images and goes back to the first page.
	 */
	public void reset() {
		// An empty list drops all pages. The scroller is null-checked before jumping back to
		// screen 0.
		setData(new ArrayList<AppDrawerItem>());
		if (mScroller != null) {
			mScroller.setCurrentScreen(0);
		}
	}

}
