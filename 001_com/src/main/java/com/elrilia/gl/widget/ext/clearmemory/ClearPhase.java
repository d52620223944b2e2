/*
 * Base for one timed stage of the clear effect, holding the layer, start and end times and an
 * active flag; its onStart, update, draw2 and onEnd hooks are empty for subclasses to override.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import android.view.animation.Interpolator;

import com.go.gl.graphics.GLCanvas;

class ClearPhase {
    Interpolator interpolator;

    boolean active;

    long startTime;

    long endTime;

    final MemoryClearEffectLayer layer;

    ClearPhase(MemoryClearEffectLayer layer, long start, long end) {
        this.layer = layer;
        active = true;
        startTime = start;
        endTime = end;
    }

    void onStart() {
    }

    void update(float step) {
    }

    void draw2(GLCanvas canvas) {
    }

    void onEnd() {
    }
}
