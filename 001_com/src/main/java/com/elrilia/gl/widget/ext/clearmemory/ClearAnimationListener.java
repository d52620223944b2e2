/*
 * Reacts to the memory-clear animation: on start it flags the layer as cleaning and schedules a
 * memory refresh 285 ms later, and on end it clears the cleaning and memoryCleared flags and marks
 * the launcher host not busy.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import com.go.gl.animator.Animator;
import com.elrilia.framework.LauncherApplication;

class ClearAnimationListener extends ClearAnimatorListener {
    final MemoryClearEffectLayer layer;

    ClearAnimationListener(MemoryClearEffectLayer layer) {
        super(layer);
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    	layer.cleaning = true;
    	// acquire succeeds only while no owner holds the token, so only then are baseMemory
    	// recorded and background apps killed.
    	if(MemoryUtils.acquire(layer)) {
            MemoryClearEffectLayer.baseMemory = MemoryUtils.getAvailableMemoryMb(layer.getContext());
            MemoryUtils.killBackgroundApps(layer.getContext());
        }
        
        layer.postDelayed(new ClearDelayedStart(this), 285);

    }

    @Override
    public void onAnimationEnd(Animator animation) {
    	layer.cleaning = false;
    	MemoryClearEffectLayer.memoryCleared = false;
        LauncherApplication.getLauncherHost().setBusy(false, false);
    }

}
