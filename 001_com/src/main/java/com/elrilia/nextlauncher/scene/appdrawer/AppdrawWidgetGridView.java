/*
 * Pages widget previews, with each page a WidgetGridLayout of two columns by three rows whose
 * adapter is a WidgetBinder. bindChildView reuses a page's binder by giving it the new list, or on
 * first bind creates one with the item click and long-click listeners. refreshWidgets reloads
 * every page's binder, while reloadWidgets reloads preview images only on pages whose positions
 * are marked dirty and then clears the marks. Detaching releases the shared WidgetLoader.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.elrilia.gl.widget.ext.AbsScrollGridView;
import com.elrilia.nextlauncher.R;

import java.util.List;

/**
 * 微件浏览器Gridview
 * 
 */
public class AppdrawWidgetGridView extends AbsScrollGridView {

	public AppdrawWidgetGridView(Context context) {
		this(context, null);
	}

	/**
	 * 设置GridView一行2个Item,1页3行
	 */
	public AppdrawWidgetGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Matches the two columns and three rows each page gets in createChildView.
		setGridSize(2, 3);
		setSpacing(10);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		WidgetLoader.getInstance(mContext).release();
	}

	/**
	 * 重新加载所有微件的View
	 */
	public void refreshWidgets() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			WidgetGridLayout page = (WidgetGridLayout) getChildAt(i);
			// Pages that have not been bound yet have no adapter and are skipped.
			WidgetBinder widgetBinder = (WidgetBinder) page.getAdapter();
			if (widgetBinder != null) {
				widgetBinder.reload();
			}
		}
	}

	@Override
	public GLView createChildView() {
		WidgetGridLayout page = new WidgetGridLayout(mContext);
		page.setNumColumns(2);
		page.setNumRows(3);
		return page;
	}

	@Override
	public void bindChildView(GLView view, List list) {
		WidgetGridLayout page = (WidgetGridLayout) view;

		WidgetBinder widgetBinder = (WidgetBinder) page.getAdapter();
		if (widgetBinder != null) {
			widgetBinder.setItems(list);
		} else {
			widgetBinder = new WidgetBinder(mContext, list);
			widgetBinder.setOnItemClickListener(itemClickListener);
			widgetBinder.setOnItemLongClickListener(itemLongClickListener);
			page.setAdapter(widgetBinder);
		}
	}
	
	@Override
	public void reloadWidgets() {
		// When no page is marked dirty, the method returns before it even fetches the loader.
		if (dirtyPositions.size() == 0) {
			return;
		}
    	WidgetLoader widgetLoader = WidgetLoader.getInstance(mContext);
    	
	    int num = getChildCount();
	    for( int i = 0; i < num; i++ ) {
	    	int position = pageViews.keyAt(i);
			if (dirtyPositions.contains(position)) {
				WidgetGridLayout layout = (WidgetGridLayout)pageViews.get(position);
				int childNum = layout.getChildCount();
				for (int a = 0; a < childNum; a++) {
					GLView child = layout.getChildAt(a);
					// Each cell must carry its WidgetInfo as its tag and hold the preview view;
					// the image is requested at that view's current size, which is 0×0 for a cell
					// that has not been laid out.
					WidgetInfo info = (WidgetInfo) child.getTag();
					Appdrawer3DwdgetsImageView imageView = (Appdrawer3DwdgetsImageView) child.findViewById(R.id.appdrawer_widgetview);
					widgetLoader.loadImage(imageView, info, imageView.getWidth(), imageView.getHeight());
				}
			}
	    }
	    dirtyPositions.clear();
	}
}
