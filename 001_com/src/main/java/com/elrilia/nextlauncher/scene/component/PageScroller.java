/*
 * Decides which page a touch or scroll ends on by finding the page anchor point nearest the
 * release position, then moves there through the callback. Page bounds, anchor points and cell
 * size come from setters and the callback; currentPage changes only through setCurrentPage.
 * switchPages asks the callback for each page animation between the current and target page,
 * counts them, and reports onScrollFinished once that many animations have ended.
 */
package com.elrilia.nextlauncher.scene.component;

import android.graphics.PointF;
import android.util.FloatMath;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

import java.util.List;

public class PageScroller implements AnimationListener {
	private int currentPage;
	
	private List points;
	private float cellWidth;
	private float cellHeight;

	private float threshold;
	private NearestPoint nearest = new NearestPoint(this);
	
	private int finishedCount;
	private int pendingCount;
	private PageScrollCallback callback;
	
	public void setCallback(PageScrollCallback callback) {
		this.callback = callback;
	}
	
	public void setPoints(List points) {
		this.points = points;
	}

	public void setCellSize(float width, float height) {
		this.cellWidth = width;
		this.cellHeight = height;
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}
	
	public void setCurrentPage(int page) {
		this.currentPage = page;
	}
	
	/**
	 * A release within one cell diagonal of the nearest point only reports onPageChanged.
	 * Otherwise the page is reset and pages switch without a listener on their animations, either
	 * because the release fell in the across band or because it lay farther than the configured
	 * threshold, which retargets it to the callback's current page.
	 */
	public void onTouchUp(float x, float y) {
		findNearestPoint(x, y);
		
		boolean isNearby = false;
		boolean isAcross = false;
		
		Math.abs(nearest.deltaX);
		float deltaY = Math.abs(nearest.deltaY);
		if(currentPage > nearest.index) {
			// Across band: with cell width 100, deltaX must lie between -400 and -250 here (250 to
			// 400 in the other branch), with the absolute deltaY under four cell heights.
			isAcross = nearest.deltaX > -cellWidth * 4 && nearest.deltaX < -cellWidth * 2.5 && deltaY < cellHeight * 4;
			if(isAcross == true) {
				isAcross =  true;
			}else {
				isAcross = false;
			}
		}else {
			isAcross = nearest.deltaX > cellWidth * 2.5 && nearest.deltaX < cellWidth * 4 && deltaY < cellHeight * 4;
			if(isAcross == true) {
				isAcross =  true;
			}else {
				isAcross = false;
			}
		}
		
		// This local diagonal shadows the threshold field; a 30 by 40 cell gives 50.
		float threshold = FloatMath.sqrt(cellWidth * cellWidth + cellHeight * cellHeight);
		isNearby = nearest.distance <= threshold;
		if(isNearby == true) {
			isNearby = true;
		}else {
			isNearby = false;
		}
		
		if(isNearby) {
			callback.onPageChanged(currentPage, nearest.index);
		}else {
			callback.onPageReset();
			if(isAcross) {
				switchPages(false);
			}else if(nearest.distance > this.threshold) {
				nearest.index = callback.getCurrentPage();
				switchPages(false);
			}
		}
	}
	
	public void onScrollEnd(float x, float y, boolean needAnimation, boolean needCallback) {
		findNearestPoint(x, y);
		
		if(currentPage == nearest.index) {
			if(callback != null && needAnimation == true) {				
				callback.onScrollFinished();
			}
		}else {
			if(nearest.distance > threshold && needCallback) {
				nearest.index = callback.getCurrentPage();
			}
			
			switchPages(true);
		}
	}
	
	public void onPageSelected(float x, float y, int newPage) {
		findNearestPoint(x, y);
		
		boolean isAcross = false;
		
		if(currentPage != nearest.index) {
			Math.abs(nearest.deltaX);
			float deltaY = Math.abs(nearest.deltaY);
			if(currentPage > nearest.index) {
				isAcross = nearest.deltaX > -cellWidth * 4 && nearest.deltaX < -cellWidth * 2.5 && deltaY < cellHeight * 4;
				if(isAcross == true) {
					isAcross =  true;
				}else {
					isAcross = false;
				}
			}else {
				isAcross = nearest.deltaX > cellWidth * 2.5 && nearest.deltaX < cellWidth * 4 && deltaY < cellHeight * 4;
				if(isAcross == true) {
					isAcross =  true;
				}else {
					isAcross = false;
				}
			}
			
			if(isAcross) {
				switchPages(true);
			}else {
				nearest.index = newPage;
				switchPages(true);
			}
		}
	}

	/**
	 * Scans pages from getFirstPage to getCurrentPage, reading point i - firstPage; on equal
	 * distances the later page wins because of <=. With no points or no callback, nearest keeps
	 * its previous values.
	 */
	private void findNearestPoint(float x, float y) {
		if(points == null || points.size() <= 0) {
			return;
		}
		
		float minDistance = Float.MAX_VALUE;
		if (callback != null) {			
			int firstPage = callback.getFirstPage();			
			int lastPage = callback.getCurrentPage();
			
			PointF p;
			float deltaX;
			float deltaY;
			float distance;
			
			for(int i = firstPage; i <= lastPage; i++) {
				p = (PointF)points.get(i - firstPage);
				deltaX = x - p.x;
				deltaY = y - p.y;
				distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				
				if(distance <= minDistance) {
					minDistance = distance;
					nearest.deltaX = deltaX;
					nearest.deltaY = deltaY;
					nearest.distance = minDistance;
					nearest.index = i;
				}
			}
		}
	}

	/**
	 * Example: current page 2, target 5 and pages 0 to 6 give start 3, end 5, forward true and
	 * pendingCount 3; each page whose animation is null lowers the count. The callback must be
	 * set, because getFirstPage is called without a check.
	 */
	private void switchPages(boolean needAnimation) {
		int start = 0;
		int end = 0;
		boolean forward = false;
		int nearestIndex = nearest.index;
		
		if(currentPage == nearestIndex) {		
			return;
		}
		
		finishedCount = 0;
		
		int firstPage = callback.getFirstPage();
		int lastPage = callback.getCurrentPage();
		
		if(currentPage > nearestIndex) {
			start = Math.max(nearestIndex, firstPage);
			end = Math.min(currentPage - 1, lastPage);
		}else if(currentPage < nearestIndex) {
			start = Math.max(currentPage + 1, firstPage);
			end = Math.min(nearestIndex, lastPage);
			forward = true;
		}
		
		pendingCount = end - start + 1;
		
		Animation animation = null;
		for(int i = start; i <= end; i++) {
			if(callback != null) {
				animation = callback.getPageAnimation(i, forward);
				if(animation != null && needAnimation) {
					animation.setAnimationListener(this);
				}else if(animation == null) {
					pendingCount--;
				}
			}
		}
		
		if(callback != null) {
			callback.scrollToPage(currentPage, nearestIndex, forward);
		}
	}
	
	public void onAnimationStart(Animation animation) {}

	/**
	 * Ends beyond pendingCount still trigger onScrollFinished because of >=, and finishedCount is
	 * reset only when a new switch starts.
	 */
	public void onAnimationEnd(Animation animation) {
		finishedCount++;
		if(finishedCount >= pendingCount) {
			if(callback != null) {
				callback.onScrollFinished();
			}
		}
	}

	public void onAnimationRepeat(Animation animation) {}
	

}
