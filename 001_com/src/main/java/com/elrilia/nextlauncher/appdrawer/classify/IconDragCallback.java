package com.elrilia.nextlauncher.appdrawer.classify;

import com.go.gl.view.GLView;

/**
 * Through this interface IconViewManager fetches item views and asks whether a drop is accepted.
 * It also reports index changes, reorder completion and drag-out.
 */
public interface IconDragCallback {
	
	/**
	 * Receives the source and target indices after all shift animations started. isForward is true
	 * when the target is above the source.
	 */
	void moveItemsAnimated(int forwardIndex, int backwardIndex, boolean isForward);
	
	/**
	 * 判断是否在这些位置上处理拖拽事件
	 * @param slotSize
	 * @param targetCell
	 * @param dragDist
	 * @param x
	 * @param y
	 * @param pointDistToFolder 到openIndex处格子的距离
	 * @return 是否可以在这些位置上处理拖拽事件
	 */
	boolean isDropAccepted(int[] slotSize, int targetCell, 
			float dragDist, int x, int y, float pointDistToFolder);
	
	GLView getItemView(int index);
	
	void notifyIndexChanged(int oldIndex, int newIndex);
	
	void onReorderFinished(); // 重排结束的回调
	
	/**
	 * 拖动应用图标移出应用抽屉的回调
	 */
	void onDragOutside();
	
}
