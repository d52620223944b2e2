/*
 * Lays out and draws a row of up to ten preview items in 3D, animating them between each item's
 * own angle and a straight line as progress runs from 0 to 1. setup must run first, because it
 * reads the item count, sizes, default index and mode from the CarouselHost; modes 2 and 3 set the
 * direction of the animation. setProgress then interpolates spacing, depth, tilt, vertical offset
 * and fade. draw tilts the canvas, rebuilds positions with layoutItems and paints every item from
 * the farthest to the one at currentIndex, and the host does the actual item drawing.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

public class CarouselRenderer {
    private int currentIndex;
    private int itemCount;
    private CarouselHost dataSource;
    private float itemSpacing;
    private float startSpacing;
    private float endSpacing;
    private float progress;
    private int mode;
    private int zOffset;
    private int zShift;
    private float fadeFactor;
    private float yOffset;
    private float rotationAngle;
    private float startOffset;
    private float endOffset;
    private float startRotation;
    private float endRotation;
    private boolean reversed;
    private float baseY;
    private int depthRange;
    private int itemWidth;
    private int itemHeight;

    /**
     * Segment start point (x, y, z) per item slot; ten slots match the upper clamps setup puts on
     * itemCount and currentIndex.
     */
    private float[] positions[] = new float[10][3];
    /**
     * Refers to whichever positions entry getItemOffset last read, so draw can use that item's z
     * after the call.
     */
    private float[] currentPoint = new float[3];
    private float[] defaultPoint = new float[3];
    /**
     * Shared result buffer of getItemOffset, overwritten for each item.
     */
    private float[] tempPoint = new float[3];
    Transformation3D cameraTransform = new Transformation3D();
    private float[] eyePosition = new float[4];
    private Transformation3D rotationTransform = new Transformation3D();
    private float[] localPoint = new float[4];
    private float[] worldPoint = new float[4];

    public CarouselRenderer(CarouselHost carouselHost) {
        itemCount = 2;
        reversed = false;
        dataSource = carouselHost;
    }

    /**
     * Linear blend of the host's angle for the item: with reversed it goes from 0 to that angle as
     * progress goes from 0 to 1, otherwise from the angle to 0; e.g. angle 0.5, progress 0.25, not
     * reversed gives 0.5 + 0.25 * (0 - 0.5) = 0.375.
     */
    private double getAngle(int index) {
        double endAngle;
        double startAngle;
        if (reversed) {
            endAngle = dataSource.getItemRadian(index);
            startAngle = 0.0D;
        } else {
            endAngle = 0.0D;
            startAngle = dataSource.getItemRadian(index);
        }
        return startAngle + progress * (endAngle - startAngle);
    }

    /**
     * Chains segment starts outward from the camera position, one itemSpacing apart, each step
     * turned by the previous item's angle. With camera x 0, spacing 100 and all angles 0,
     * positions[currentIndex].x is -50 and the next one is 50, so getItemOffset centres the items
     * at 0, 100, and -100 for the one before.
     */
    private void layoutItems() {
        float[] p = currentPoint;
        float[] cameraPos = dataSource.getCameraPosition();
        int visibleItemCount = itemCount;
        // Counts outside 0..10 fall back to 5 so the loop stays inside the ten-slot array.
        if (visibleItemCount > 10 || visibleItemCount < 0) {
            visibleItemCount = 5;
        }

        // Cloned so the shift below does not write into the array the host returned.
        positions[currentIndex] = cameraPos.clone();
        positions[currentIndex][0] -= itemSpacing / 2.0F;

        for (int index = currentIndex + 1; index < visibleItemCount; index++) {
            // 下一个素材的radian角度
            double radian = getAngle(index - 1);
            // sin(r + PI/2) is cos r and cos(r + PI/2) is -sin r, so angle 0 steps straight along
            // +x.
            positions[index][0] = (float) (positions[index - 1][0] + itemSpacing
                    * Math.sin(radian + Math.PI/2.0));
            positions[index][1] = positions[index - 1][1];
            positions[index][2] = (float) (positions[index - 1][2] + itemSpacing
                    * Math.cos(radian + Math.PI/2.0));
        }

        if (currentIndex > 0) {
            // The item before the current one walks backward from the same start, which places it
            // symmetrically on the other side.
            positions[currentIndex - 1] = positions[currentIndex].clone();
        }

        for (int i = currentIndex - 2; i >= 0; i--) {
            double radian = getAngle(i + 1);
            positions[i][0] = (float) (positions[i + 1][0] - itemSpacing
                    * Math.sin(radian + Math.PI/2.0));
            positions[i][1] = positions[i + 1][1];
            positions[i][2] = (float) (positions[i + 1][2] - itemSpacing
                    * Math.cos(radian + Math.PI/2.0));
        }
    }

    /**
     * Returns the midpoint of the item's segment, stepping backward for items before currentIndex
     * and forward otherwise; e.g. start x -50, spacing 100, angle 0 gives (-50 + 50) / 2 = 0.
     */
    private float[] getItemOffset(int position) {
        float[] point0;
        float[] point = tempPoint;
        point0 = currentPoint = positions[position];
        double angle = getAngle(position);
        if (position < currentIndex) {
            point[0] = (float) ((double) point0[0] - itemSpacing
                    * Math.sin(angle + Math.PI / 2.0D));
            point[2] = (float) ((double) point0[2] - itemSpacing
                    * Math.cos(angle + Math.PI / 2.0D));
        } else {
            point[0] = (float) ((double) point0[0] + itemSpacing
                    * Math.sin(angle + Math.PI / 2.0D));
            point[2] = (float) ((double) point0[2] + itemSpacing
                    * Math.cos(angle + Math.PI / 2.0D));
        }
        point[0] = (point[0] + point0[0]) / 2.0F;
        point[1] = point0[1];
        point[2] = (point[2] + point0[2]) / 2.0F;
        return point;
    }

    /**
     * Index distance to currentIndex, also measured against currentIndex + itemCount for wrap;
     * with 5 items and currentIndex 1, position 4 gives min(2, 3) = 2.
     */
    private float distanceFromCenter(int position) {
        
        return Math.min(Math.abs(position - (currentIndex + itemCount)),
                Math.abs(position - currentIndex));
    }

    public void cleanup() {
    }

    public void setProgress(float tempProgress) {
        progress = tempProgress;
        itemSpacing = startSpacing + (endSpacing - startSpacing) * tempProgress;
        float tempZ = depthRange * tempProgress;
        // Mode 2 runs the depth the other way, from depthRange down to 0.
        if (mode == 2) {
            tempZ = depthRange * (1 - tempProgress);
        }
        zOffset = (int) tempZ;
        rotationAngle = startRotation + (endRotation - startRotation) * tempProgress;
        yOffset = (int) (startOffset + (endOffset - startOffset) * tempProgress);

        // Other modes keep the fadeFactor set earlier.
        switch (mode) {
            case 2:
                fadeFactor = tempProgress;
                break;
            case 3:
                fadeFactor = 1 - tempProgress;
                break;
            default:
                break;
        }
    }

    public void setup(int tempMode) {
        itemCount = dataSource.getItemCount();
        // Clamped to 2..10, so a host count of 0 becomes 2 and 15 becomes 10.
        itemCount = Math.min(10, Math.max(2, itemCount));
        itemWidth = dataSource.getPageWidth();
        itemHeight = dataSource.getVisibleCount();
        dataSource.getWidth();
        dataSource.getHeight();
        currentIndex = dataSource.getDefaultIndex();
        if (currentIndex < 0 || currentIndex > 9) {
            currentIndex = 0;
        }
        
        // Both ends read the same value, so itemSpacing stays constant while progress changes.
        startSpacing = dataSource.getMaxScale();
        endSpacing = dataSource.getMaxScale();
        
        currentPoint = dataSource.getCameraPosition();
        defaultPoint = dataSource.getCameraPosition();
        
        mode = tempMode;

        progress = 0.0F;
        itemSpacing = startSpacing;

        // Mode 2 animates from the angles to a line and rises into baseY; mode 3 does the reverse
        // and untilts from getFocusZ. Other modes keep whatever these fields already held.
        switch (mode) {
            case 2:
                reversed = true;
                fadeFactor = 0.0F;
                startOffset = -itemHeight / 2;
                endOffset = dataSource.getBaseY();
                yOffset = startOffset;
                startRotation = 0.0F;
                endRotation = 0.0F;
                rotationAngle = 0.0F;
            break;
            case 3:
                reversed = false;
                startOffset = dataSource.getBaseY();
                endOffset = -itemHeight / 2;
                fadeFactor = 1.0F;
                yOffset = startOffset;
                startRotation = dataSource.getFocusZ();
                endRotation = 0.0F;
                rotationAngle = startRotation;
            break;
        }

        baseY = dataSource.getBaseY();
        depthRange = (int) dataSource.getBaseZ();
        zShift = (int) dataSource.getTiltLimit();
    }

    public void draw(GLCanvas canvas) {
        
        Transformation3D camera = cameraTransform;
        float eye[] = eyePosition;
        // Starts at the item opposite currentIndex; with 5 items and currentIndex 1, i is 3 and j
        // is 4.
        int i = (currentIndex + itemCount / 2) % itemCount;
        int j = i + 1;
        if (j >= itemCount) {
            j -= itemCount;
        }
        int position = itemCount;
        Transformation3D rotation = rotationTransform;
        float local[] = localPoint;
        float world[] = worldPoint;
        int shift = (int) (zShift * fadeFactor);
        canvas.save();
        canvas.translate(0.0F, baseY, 0.0F);
        // This translate, the X rotation and the opposite translate tilt everything about a
        // horizontal axis at that height and depth.
        canvas.translate(0.0F, -itemHeight / 2, zOffset + shift);

        canvas.rotateAxisAngle(rotationAngle, 1.0F, 0.0F, 0.0F);
        canvas.translate(0.0F, itemHeight / 2, -shift - zOffset);
        // The tilted matrix and its eye position are handed to the host for each item.
        canvas.getMatrix(camera);
        camera.getEyePosition(eye, 0);
        layoutItems();

        // Draw items alternating outward, the farther one first
        while (position > 0) {
            int nextIndex;
            // Draws whichever cursor is farther and moves it one step toward currentIndex, with
            // ties going to j; the 5-item example draws 4, 3, 0, 2, 1, so the current item comes
            // last.
            if (distanceFromCenter(i) > distanceFromCenter(j)) {
                nextIndex = i - 1;
                if (nextIndex < 0)
                    nextIndex += itemCount;
            } else {
                int next = j + 1;
                if (next >= itemCount) {
                    next -= itemCount;
                    nextIndex = i;
                    i = j;
                    j = next;
                } else {
                    nextIndex = i;
                    i = j;
                    j = next;
                }
            }

            int saveCount = canvas.save();
            tempPoint = getItemOffset(i);
            // Radians to degrees for rotateAxisAngle.
            float angle = (float) ((getAngle(i) * 360D) / Math.PI / 2D);
            float pushBack = 0.0F;
            // Only in the two-item case, the first item drawn is pushed back by up to 2 * baseZ,
            // fading out as the animation advances.
            if (itemCount <= 2 && position == 2) {
                if (reversed)
                    pushBack = progress * 2 * dataSource.getBaseZ();
                else
                    pushBack = (1.0F - progress) * 2 * dataSource.getBaseZ();
            }

            canvas.translate(tempPoint[0],
                    tempPoint[1] + itemHeight / 2, pushBack + tempPoint[2]);
            // world keeps the item position without pushBack.
            world[0] = tempPoint[0];
            world[1] = tempPoint[1] + itemHeight / 2;
            world[2] = tempPoint[2];
            canvas.rotateAxisAngle(angle, 0.0F, 1.0F, 0.0F);
            rotation.setRotateAxisAngle(angle, 0.0F, 1.0F, 0.0F);
            local[0] = -itemWidth / 2;
            local[1] = 0.0F;
            local[2] = 0.0F;
            // Shifts to the item's left edge so it is drawn centred on its position.
            canvas.translate(-itemWidth / 2, local[1], 0.0F);
            dataSource.transformItem(
                    world, rotation, local, eye);
            // The default item gets its state drawn zOffset deeper, then its content moved by
            // yOffset - baseY and by its start z times (fadeFactor - 1), which is zero once
            // fadeFactor reaches 1.
            if (i == dataSource.getDefaultIndex()) {
                canvas.translate(0.0F, 0.0F, zOffset);
                dataSource.drawItemState(
                        canvas, i, true);
                canvas.translate(0.0F, 0.0F, -zOffset);
                canvas.translate(0.0F, yOffset - baseY,
                        currentPoint[2] * (fadeFactor - 1.0F));
                dataSource.drawItem(canvas, i);
            } else {
                dataSource.drawItemState(
                        canvas, i, true);
            }
            // Undoes the per-item transforms so each item starts from the tilted camera matrix.
            canvas.restoreToCount(saveCount);
            position--;
            i = nextIndex;
        }
        canvas.restore();
    }
}
