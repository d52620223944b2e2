/*
 * Tracks a fade between 0 and 1 toward a boolean target. On the first change of target it starts a
 * FadeTicker, which does the timing.
 */
package com.elrilia.nextlauncher.drag;

import android.os.SystemClock;

import com.go.gl.view.GLContentView;

class FadeAnimator {
    
    Runnable ticker = new FadeTicker(this);
        
    float progress;
    
    boolean target;
    
    boolean running;
    
    int duration;
    
    long startTime;
    
    FadeListener listener;
    
    public FadeAnimator(boolean initial, int duration, FadeListener L) {	
        this.progress = initial ? 1 : 0;
        this.target = initial;
        this.duration = duration;
        this.listener = L;
    }
    
    public void animateTo(boolean to) {
        animateToAt(to, SystemClock.uptimeMillis());
    }
    
    /**
     * A target equal to the current one is ignored. Only a fresh start notifies onStart and posts
     * the ticker.
     */
    public void animateToAt(boolean to, long time) {
        if (to != target) {
            if (!running) {
                startTime = time;
                running = true;
                if (listener != null) listener.onStart();
                // The argument is a delay in milliseconds before the first tick.
                GLContentView.postDelayedStatic(ticker, 16);
            } else {
                // Reverse mid-animation: shift the start so progress continues from the current point
                long now = SystemClock.uptimeMillis();
                // With duration 300, start 1000 and now 1100, the start becomes 900, so the
                // reversed ticker computes 1 - 200/300, the same one third reached so far.
                startTime = now + (now - startTime) - duration;
            }
            target = to;
        }
    }
}
