/*
 * Page indicator that wraps a FolderIndicatorModelView filling its layout. It forwards count,
 * selection, scroll, animation and theme calls to that view, keeping pageState and currentIndex
 * from the Indicator base in step.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.go.gl.animation.Animation;
import com.elrilia.nextlauncher.indicator.Indicator;
import com.elrilia.nextlauncher.theme.resources.StateHolder;

public class LineSliderIndicatorScene extends Indicator {

	FolderIndicatorModelView folderIndicator;

	public LineSliderIndicatorScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (folderIndicator == null) {
			folderIndicator = new FolderIndicatorModelView(mContext);
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(folderIndicator, param);
	}

	/**
	 * A value of 1 hides the indicator, which is shown again only on the change away from 1.
	 * Example: setTotal(1) hides it, and setTotal(3) then shows it with count 3.
	 */
	public void setTotal(int curState) {
		if (curState == 1) {
			setVisibility(View.INVISIBLE);
		} else {
			if (pageState == 1) {
				setVisibility(View.VISIBLE);
			}
		}
		pageState = curState;
		folderIndicator.setCount(pageState);
		invalidate();
	}

	public void setCurrent(int count) {
		currentIndex = count;
		folderIndicator.setSelectedIndex(currentIndex);
	}

	/**
	 * Unlike setCurrent, also passes the maximum and requests a redraw.
	 */
	public void updateScroll(int page, int max) {
		currentIndex = page;
		folderIndicator.setSelectedIndexPair(page, max);
		invalidate();
	}

	public void clearIndicator() {
		folderIndicator.startInit();
	}

	public void startIndicatorAnimation(Animation animation) {
		folderIndicator.startAnimation(animation);
	}

	public void applyTheme(StateHolder holder) {
		folderIndicator.applyTheme(holder);
	}
}
