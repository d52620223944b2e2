/*
 * Callback contract through which CarouselPreview reads the item count, sizes, angles and tuning
 * factors from the view that owns the items. Through it CarouselPreview also has that view
 * transform and draw each item.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

public interface CarouselHost {
    int getItemCount();

    void drawItem(GLCanvas canvas, int index);

    void drawItemState(GLCanvas canvas, int index, boolean isSelected);

    /**
     * CarouselPreview treats this value as a slot position: it subtracts its startIndex and scales
     * by its per-slot angle, instead of using it as degrees.
     */
    float getItemAngle(int index);

    void transformItem(float[] itemCenter, Transformation3D transform, float[] itemPoint, float[] eyePosition);

    int getCurrentIndex();

    int getVisibleCount();

    int getItemWidth();

    int getItemHeight();

    int getHeight();

    int getWidth();

    double getItemRadian(int index);

    int getDefaultIndex();

    int getMinPadding();

    float getBaseY();

    float getMaxScale();

    float getFocusZ();

    float getScaleFactor();

    float getTiltLimit();

    float getBaseZ();
    
    float getAngleScale();
    
    int getPageWidth();
    
    float[] getCameraPosition();
}
