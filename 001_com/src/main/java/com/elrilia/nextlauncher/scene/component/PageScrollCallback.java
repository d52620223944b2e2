/*
 * Hooks PageScroller calls to learn the page range, start page scrolls, fetch per-page animations
 * and report scroll outcomes.
 */
package com.elrilia.nextlauncher.scene.component;

import com.go.gl.animation.Animation;

interface PageScrollCallback {
	int getFirstPage();
	int getCurrentPage();
	void scrollToPage(int start, int end, boolean forward);
	void onScrollFinished();
	void onPageReset();
	void onPageChanged(int oldPage, int newPage);
	Animation getPageAnimation(int index, boolean forward);
}
