/*
 * Jitters a target by translation. On each call, offsetX moves by a random 10–20% of xRange and
 * offsetY by a fixed 60% of yRange in its current direction, and each bounces back off ±range. The
 * movement happens once per call and does not depend on the time argument.
 */
package com.elrilia.nextlauncher.workspace.world;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

/**
 * 晃动动画
 *
 */
public class BlowAnimation extends Animation {

    private float xRange;
    private float yRange;
    private boolean xIncreasing;
    private boolean yIncreasing;
    private float offsetX;
    private float offsetY;

    /**
     * Returns range times a value in [0.1, 0.2), so a negative range gives a negative step.
     */
    private float randomStep(float range) {
        return (float) (Math.random() * 0.1f + 0.1f) * range;
    }

    @Override
    protected void applyTransformation(float time, Transformation3D tran) {
        float newOffsetX = offsetX + (xIncreasing ? (randomStep(xRange)) : (randomStep(-xRange)));
        if (newOffsetX <= xRange && newOffsetX >= -xRange) {
            offsetX = newOffsetX;
        } else {
            if (newOffsetX > xRange) {
                offsetX = xRange - (newOffsetX - xRange);
                xIncreasing = false;
            } else if (newOffsetX < -xRange) {
                offsetX = -xRange - (newOffsetX + xRange);
                xIncreasing = true;
            }
        }
        float newOffsetY = offsetY + (yIncreasing ? yRange * 0.6f : -yRange * 0.6f);
        if (newOffsetY <= yRange && newOffsetY >= -yRange) {
            offsetY = newOffsetY;
        } else {
            if (newOffsetY > yRange) {
                // The overshoot is reflected: with yRange 10, a rising offsetY of 8 reaches 14, so
                // offsetY becomes 6 and the direction flips to falling.
                offsetY = yRange - (newOffsetY - yRange);
                yIncreasing = false;
            } else if (newOffsetY < -yRange) {
                offsetY = -yRange - (newOffsetY + yRange);
                yIncreasing = true;
            }
        }
        tran.setTranslate(offsetX, offsetY);
    }

}
