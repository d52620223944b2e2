/*
 * Chooses and installs the grid-screen effector for a numeric type code. Type -1 picks again from
 * a cached list of eight effectors on every call. The other listed codes each build one fresh
 * effector, and unlisted codes leave no effector. After a choice it sets the scroller's
 * interpolator. Only when the effector instance changed does it detach the old one and attach the
 * new one to the shared container and scroller.
 */
package com.elrilia.c.a.a;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.gridscreeneffector.BinaryStarEffector;
import com.go.gl.scroller.effector.gridscreeneffector.ChariotEffector;
import com.go.gl.scroller.effector.gridscreeneffector.ChordEffector;
import com.go.gl.scroller.effector.gridscreeneffector.Cylinder2Effector;
import com.go.gl.scroller.effector.gridscreeneffector.CylinderEffector;
import com.go.gl.scroller.effector.gridscreeneffector.FlyAwayEffector;
import com.go.gl.scroller.effector.gridscreeneffector.GridScreenEffector;
import com.go.gl.scroller.effector.gridscreeneffector.MGridScreenEffector;
import com.go.gl.scroller.effector.gridscreeneffector.ShutterEffector;
import com.go.gl.scroller.effector.gridscreeneffector.SphereEffector;
import com.go.gl.scroller.effector.gridscreeneffector.ZoomEffector;

public class GridEffectorSwitch extends GridScreenEffector {

	public GridEffectorSwitch(ScreenScroller scroller) {
		super(scroller);
	}

	@Override
	public void setType(int type) {
		MGridScreenEffector oldEffector = mEffector;
		if (type == -1) {
			// 随机
			if (mType != type) {
				// The list is rebuilt only when entering random mode, so repeated -1 calls keep
				// mCurrentIndex and can avoid the previous pick.
				mRandomEffectors = new MGridScreenEffector[] {
					new BinaryStarEffector(),
					new ChariotEffector(),
					new ShutterEffector(),
					new ChordEffector(),
					new CylinderEffector(),
					new SphereEffector(),
					new ZoomEffector(),
					new FlyAwayEffector()
				};
				mCurrentIndex = -1;
			}
			mType = type;

			// 随机选取一个效果
			int index = (int) (Math.random() * mRandomEffectors.length);
			// A repeat steps to the next slot instead; with 8 entries, a repeated index 7 wraps to
			// 0.
			if (index == mCurrentIndex) {
				index = (index + 1) % mRandomEffectors.length;
			}

			// 使用选取的效果
			mEffector = mRandomEffectors[index];
			mCurrentIndex = index;
		} else {
			if (mType == type) {
				// The same fixed type keeps its current effector and skips the interpolator and
				// attach steps below.
				return;
			}

			mType = type;
			mRandomEffectors = null;
			switch (type) {
			case 1:
				mEffector = new BinaryStarEffector();
				break;
			case 2:
				mEffector = new ChariotEffector();
				break;
			case 3:
				mEffector = new ShutterEffector();
				break;
			case 4:
				mEffector = new ChordEffector();
				break;
			case 5:
				mEffector = new CylinderEffector();
				break;
			case 6:
				mEffector = new SphereEffector();
				break;
			case 7:
				mEffector = new ZoomEffector();
				break;
			case 8:
				mEffector = new FlyAwayEffector();
				break;
			case 9:
				mEffector = new Cylinder2Effector();
				break;
			case 11:
				mEffector = new DockRollEffector();
				break;
			default:
				mEffector = null;
				break;
			}
		}

		// With no effector the scroller gets DECELERATEINTERPOLATOR3, otherwise
		// DECELERATEINTERPOLATOR5.
		mScroller.setInterpolator(mEffector == null ? DECELERATEINTERPOLATOR3 : DECELERATEINTERPOLATOR5);

		if (oldEffector != mEffector) {
			if (oldEffector != null) {
				oldEffector.onDetach();
			}

			if (mEffector != null) {
				mEffector.setDrawQuality(mQuality);
				mEffector.onAttach(mContainer, mScroller);
			}
		}
	}
}
