/*
 * Chooses the sub-screen effector for a numeric type code. Any negative code picks at random from
 * a cached list, any code in the switch builds a new effector instance, and other codes leave
 * none. Several codes share a class: 0 and 1000 both build DefaultEffector, 38 and 1001 the card
 * effector, and 39 and 1002 the rotate effector. When the chosen instance differs from the
 * previous one, the old one is detached. The new one gets the current draw quality and is attached
 * to the shared container and scroller. Having no effector instead resets the scroller overshoot
 * to 100 percent.
 */
package com.elrilia.c.a.b;

import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.DockFlipEffector;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenEffector;
import com.elrilia.nextlauncher.workspace.effector.OrigamiEffector;
import com.elrilia.nextlauncher.workspace.effector.SubScreenEffectorType42;
import com.elrilia.nextlauncher.workspace.effector.StackEffector;
import com.elrilia.nextlauncher.workspace.effect.CubeScreenEffector;
import com.elrilia.nextlauncher.workspace.effector.WaveEffector;
import com.elrilia.nextlauncher.workspace.effector.WindmillEffector;
import com.elrilia.nextlauncher.workspace.effect.EdgeRotateScreenEffector;
import com.elrilia.nextlauncher.workspace.effect.RotateScreenEffector;
import com.elrilia.nextlauncher.workspace.effector.DefaultEffector;
import com.elrilia.nextlauncher.workspace.effector.SubScreenEffectorType31;
import com.elrilia.nextlauncher.workspace.effector.BounceEffector;
import com.elrilia.nextlauncher.workspace.effector.BulldozeEffector;
import com.elrilia.nextlauncher.workspace.effect.SphereScreenEffector;
import com.elrilia.nextlauncher.workspace.effect.SubScreenEffectorBase;
import com.elrilia.nextlauncher.workspace.effector.FlipCrossEffector;
import com.elrilia.nextlauncher.workspace.effector.FlipZEffector;
import com.elrilia.nextlauncher.workspace.effector.EffectHost;
import com.elrilia.nextlauncher.workspace.effector.WorkspaceCuboidInsideEffector;
import com.elrilia.nextlauncher.workspace.effector.WorkspaceCuboidOutsideEffector;
import com.elrilia.nextlauncher.workspace.effector.WorkspaceCuboidScreenEffector;
import com.elrilia.nextlauncher.workspace.effector.RotateFadeEffector;
import com.elrilia.nextlauncher.workspace.effector.WorkspaceFlipEffector;
import com.elrilia.nextlauncher.workspace.effector.WorkspaceFlyAwayEffector;
import com.elrilia.nextlauncher.workspace.effector.WorkspaceFoldEffector;

public class SubScreenEffectorSwitch extends SubScreenEffector {
	
	public SubScreenEffectorSwitch(ScreenScroller screenScroller) {
		super(screenScroller);
	}

	@Override
    public void setType(int type) {
    	MSubScreenEffector oldEffector = mEffector;
		if (type <= -1) {
			// 随机
			if (mRandomEffectors == null) {
				// The list is built only when none is cached, so repeated random calls keep
				// mCurrentIndex and the next pick can differ from the last.
				mRandomEffectors = new MSubScreenEffector[] {
				};
				mCurrentIndex = -1;
			}
			mType = type;
			// 随机选取一个效果
			int index = (int) (Math.random() * mRandomEffectors.length);
			// A pick equal to the previous index moves to the next slot, wrapping to 0 at the end.
			if (index == mCurrentIndex) {
				index = (index + 1) % mRandomEffectors.length;
			}
			// 使用选取的效果
			mEffector = mRandomEffectors[index];
			mCurrentIndex = index;
		} else {
			// 序号和当前效果类型相同，不需要更换
			if (mType == type) {
				// Returning here keeps the existing instance attached. Switching between two codes
				// of the same class, such as 0 and 1000, still builds a new instance because the
				// codes differ.
				return;
			}

			// 记录效果类型，清除随机序列缓存
			mType = type;
			// Leaving random mode drops the cached list, so a later negative type rebuilds it.
			mRandomEffectors = null;
			mEffector = null;

			switch (type) {
			case 0:
				mEffector = new DefaultEffector();
				break;
			case 22:
				mEffector = new WindmillEffector();
				break;
			case 23:
				mEffector = new BounceEffector();
				break;
			case 24:
				mEffector = new BulldozeEffector();
				break;
			case 25:
				mEffector = new WorkspaceCuboidInsideEffector();
				break;
			case 26:
				mEffector = new WorkspaceFlipEffector();
				break;		
			case 27:
				mEffector = new WaveEffector();
				break;
			case 28:
				mEffector = new WorkspaceFlyAwayEffector();
				break;
			case 29:	
				mEffector = new WorkspaceCuboidScreenEffector();
				break;	
			case 31:
				mEffector = new SubScreenEffectorType31();
				break;
			case 32:
				mEffector = new DockFlipEffector();
				break;	
			case 33:
				mEffector = new StackEffector();
				break;
			case 34:
				mEffector = new WorkspaceCuboidOutsideEffector();
				break;
			case 35:
				mEffector = new RotateFadeEffector();
				break;
			case 36:
				mEffector = new EffectHost();
				break;
			case 37:
				mEffector = new SphereScreenEffector();
				break;
			case 38:
				mEffector = new SubScreenCardEffector();
				break;
			case 39:
				mEffector = new SubScreenRotateEffector();
				break;
			case 40:
				mEffector = new OrigamiEffector();
				break;
			case 41:
				mEffector = new SubScreenEffectorBase();
				break;
			case 42:
				mEffector = new SubScreenEffectorType42();
				break;
			case 43:
				mEffector = new WorkspaceFoldEffector();
				break;
			case 44:
				mEffector = new FlipCrossEffector();
				break;
			case 45:
				mEffector = new FlipZEffector();
				break;
			case 46:
				mEffector = new CubeScreenEffector();
				break;
			case 1000:
				mEffector = new DefaultEffector();
				break;
			case 1001:				
				mEffector = new SubScreenCardEffector();
				break;
			case 1002:			
				mEffector = new SubScreenRotateEffector();
				break;
			case 1003:	
				mEffector = new RotateScreenEffector();
				break;
			case 1004:	
				mEffector = new EdgeRotateScreenEffector();
				break;
			default:
				mEffector = null;
				break;
			}
		}
		
		if(oldEffector != mEffector){
			if (oldEffector != null) {
				oldEffector.onDetach();
			}
	
			// The overshoot reset runs only when the effector changed to none, not on every call
			// that ends with no effector.
			if (mEffector == null) {
				mScroller.setOvershootPercent(100);
			} else {
				// Quality is set before attaching, so the effector starts with the switch's
				// current mQuality.
				mEffector.setDrawQuality(mQuality);
				mEffector.onAttach(mContainer, mScroller);
			}
		}
	
    }
}
