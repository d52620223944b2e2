/*
 * Advances its FadeAnimator each frame, reporting clamped progress and rescheduling itself until
 * the duration has passed, then ends the run.
 */
package com.elrilia.nextlauncher.drag;

import android.os.SystemClock;

import com.go.gl.view.GLContentView;

class FadeTicker implements Runnable {
    final FadeAnimator animator;		
    FadeTicker(FadeAnimator FAnim) {
        this.animator = FAnim;
    }
    @Override
    public void run() {			
        float nextProgress;
        long startTime = animator.startTime;
        long totalTime = SystemClock.uptimeMillis() - startTime;
        int duration = animator.duration;
        float p = (float) totalTime / duration;
        // A false target runs the fade backwards from 1 to 0.
        if (!animator.target) {
            p = 1 - p;
        }
        if (p > 1) {
            nextProgress = 1;
        } else if (p < 0) {
            nextProgress = 0;
        } else {
            nextProgress = p;
        }
        float currentProgress = animator.progress;
        animator.progress = nextProgress;	
        if (animator.listener != null) animator.listener.onProgress(nextProgress, currentProgress);
        // The next tick aligns to a 16 ms grid counted from startTime: at 37 ms elapsed the next
        // slot is 48, so the delay is 11.
        long nextTime = startTime + 16 * ((int) (totalTime / 16) + 1);
        if (totalTime < duration) {				
            GLContentView.postDelayedStatic(this, nextTime - (startTime + totalTime));	
        }
        // Clearing running lets the next animateToAt start fresh instead of reversing.
        if (totalTime >= duration) {
            if (animator.listener != null) {
                animator.listener.onEnd();
            }
            animator.running = false;
        }
    }
}
