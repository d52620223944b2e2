package com.elrilia.nextlauncher.multiselect;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;

import java.util.Set;

/**
 * Runs once per finished animation. pendingCount counts outstanding animations, and the run that
 * drops it to zero or below resets the whole selection.
 */
class AnimationEndRunnable implements Runnable {


    private final Animation animation;
    private final MultiSelectManager mThis;

    AnimationEndRunnable(MultiSelectManager multiSelectManager, Animation animation) {
        mThis = multiSelectManager;
        this.animation = animation;
    }

    @Override
    public void run() {
        // An animation with no mapped view still counts down pendingCount below.
        if (mThis.animationMap.get(animation) != null) {
            if (null != mThis.gatherListener) {
                mThis.gatherListener.onItemSelected(
                        ((MultiSelectView) mThis.animationMap.get(animation)).getSourceView(),
                        mThis.gatherState);
            }
            // While flipped, the source view stays in items.
            if (!mThis.flipped) {
                mThis.items.remove(((MultiSelectView) mThis.animationMap.get(animation)).getSourceView());
            }

            if (mThis.getActiveScreen().getDragPosition() == 2
                    && mThis.gatherState == 3) {
                ((MultiSelectView) mThis.animationMap.get(animation)).resetState();
            }
        }
        mThis.pendingCount--;
        // the last finished animation resets the whole selection state
        if (mThis.pendingCount <= 0) {
            if (mThis.gatherState == 2) {
                for (Animation anim : (Set<Animation>) mThis.animationMap.keySet()) {
                    MultiSelectView selectView = (MultiSelectView) mThis.animationMap.get(anim);
                    selectView.resetState();
                    selectView.cleanup();
                }
            }
            // The gather view and the manager are cleaned up only when the drag position is not 2
            // and the state is not flipped.
            if (mThis.getActiveScreen().getDragPosition() != 2 && !mThis.flipped) {
                if (null != mThis.gatherView) {
                    mThis.gatherView.cleanup();
                }

                mThis.cleanup();
            }
            // These resets happen whatever the drag position, so a later run starts from
            // gatherState 0 and unflipped.
            mThis.gatherState = 0;
            mThis.flipped = false;
            if (mThis.gatherListener != null) {
                mThis.gatherListener.onAnimationsDone();
                mThis.templateLayer.refresh();
            }

            mThis.spreading = false;
            // Touch stays disabled while the drag position is 2.
            if (mThis.getActiveScreen().getDragPosition() != 2) {
                LauncherApplication.getInstance().getLauncherHost().setInputEnabled(true);
            }
        }

    }

}
