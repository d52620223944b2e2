/*
 * Declares the contract for views that are chained through setChild and getChild and carry an
 * integer level and depth. It also nests an animation that moves an integer value between two
 * endpoints.
 */
package com.elrilia.gl.widget.ext;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public interface DepthLevelView {

	/**
	 * 设置当前关联的子项
	 */
	void setChild(DepthLevelView child);

	/**
	 * 设置当前层级
	 */
	void setLevel(int level);

	/**
	 * 获取当前层级
	 * 
	 * @return level
	 */
	int getLevel();

	/**
	 * 设置当前层级的深度
	 */
	void setDepth(int depth);

	/**
	 * 获取当前层级深度
	 * 
	 * @return depth
	 */
	int getDepth();

	int getMaxDepth();

	/**
	 * 获取当前层级关联的子项
	 */
	DepthLevelView getChild();

	/**
	 * 刷新该层级
	 */
	void refresh();

	class DepthAnimation extends Animation {
		private int x, y;
		private int value;

		public DepthAnimation(int x1, int y1) {
			x = x1;
			y = y1;
			value = x;
		}

		public int getValue() {
			return value;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation3D t) {
			// Linear interpolation: with x 2 and y 10, time 0.25 gives (int)(1.5 + 2.5) = 4.
			// Before the first frame, the value holds x.
			value = (int) (x * (1 - interpolatedTime) + y * interpolatedTime);
		}

	}
}
