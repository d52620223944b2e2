package com.elrilia.nextlauncher.multiselect;

import com.go.gl.animation.Animation;

/**
 * Acts only when an animation ends. It counts the finished animation in the owner's pendingCount
 * and, when the count reaches one less than the number of items, clears gathered and lays the
 * items out again.
 */
class MultiSelectAnimationListener implements Animation.AnimationListener {

    private final SpreadCallback mGather;

    MultiSelectAnimationListener(SpreadCallback spreadCallback) {
        mGather = spreadCallback;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mGather.owner.pendingCount++;
        // The test is equality, so it fires once per count. For example, with 4 items the third
        // end triggers it.
        if (mGather.owner.pendingCount == mGather.owner.items.size() -1) {
            mGather.owner.gathered = false;
            mGather.owner.prepareLayout();
        }
    }

}
