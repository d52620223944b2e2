/*
 * Lays out and draws the host's items as a ring of slots on a GL canvas, plus the host's current
 * item, which is drawn on its own at a movable offset. updateLayout sizes the ring from the item
 * width, the padding and the slot range startIndex..endIndex, which maps linearly onto
 * beginAngle..endAngle degrees. Prepare methods set starting states, animate methods move the ring
 * and current-item fields by a 0–1 progress, and drawCarousel reads those fields on each frame. In
 * animState 1 and 2, drawing is handed to a CarouselRenderer overlay.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.util.ScreenUtil;

import java.util.HashMap;

public class CarouselPreview extends PreviewBase {
    private final float FACTOR_TILT_LIMIT = 0.7F;
    private final float FACTOR_BASE_DISPLAY = 0.8F;
    private final float FACTOR_BASE_Y = 0.6F;
    private final float MAX_TILT_DEGREE = 20.0F;

    /**
     * Extra degrees per item position, filled by putItemOffset and added to that item's slot angle
     * in drawCarousel.
     */
    private HashMap itemOffsets = new HashMap<>();
    /**
     * Whole-slot angle for the current item, set by putItemOffset and added to the sweep angle in
     * drawCarousel.
     */
    private float extraAngle = 0.0F;
    /**
     * Set by prepareShow and cleared by prepareDismiss. While it is false and no overlay state is
     * active, drawCarousel draws nothing.
     */
    private boolean carouselActive = false;
    CarouselHost host;

    /**
     * offsetX, offsetY and offsetZ place the current item, which drawCarousel draws apart from the
     * ring.
     */
    float offsetX;

    float offsetY;
    float offsetZ;
    int itemWidth;
    int itemHeight;
    float centerX;
    float translateY;
    float cameraZ;
    /**
     * Depth at which the root view projects with factor scale; after updateLayout the ring's front
     * face sits here.
     */
    float depthBase;
    float scale = 0.5F;
    /**
     * Projection factor at frontZ, kept at 0.75 or more by updateLayout; the offset setters divide
     * drag distances by it.
     */
    private float projectScale;

    float pivotX;

    float pivotZ;
    float baseY;

    /**
     * Slot range drawn around the ring. Indices at or above the item count wrap back by one count
     * when drawn.
     */
    int startIndex;
    int endIndex;

    float beginAngle;
    float endAngle;

    /**
     * Ring rotation in degrees about Y, applied negated in drawCarousel.
     */
    private float yawAngle;
    float padding;
    float frontZ;

    private int selectedIndex;
    private float spacingFactor;
    private float anglePerItem;
    float translateZ;

    float initialRotation;
    float rotationAngleY;
    float tiltX;

    private CarouselRenderer overlay;
    /**
     * 1 (set by prepareShow) and 2 (set by prepareDismiss) make drawCarousel hand all drawing to
     * the overlay; prepareHide sets 3, under which the ring is drawn directly.
     */
    private int animState;
    Transformation3D tempTransform = new Transformation3D();

    private float[] eyePosition = new float[4];
    private Transformation3D itemTransform = new Transformation3D();
    private float[] itemPoint = new float[4];

    float sideRadius;
    float radius;
    float fullCircle = 360.0F;
    float rollAngle;
    int defaultStep = 1;
    private float tiltAngle = 0.0F;
    private int tiltOffset;
    /**
     * One matrix per item index, so drawCarousel can only record items whose index is below 20.
     */
    private Transformation3D[] itemTransforms = new Transformation3D[20];
    private Transformation3D composeTransform = new Transformation3D();
    private Transformation3D stepTransform = new Transformation3D();
    private final float minFactor = 0.1F;
    int viewWidth;
    int viewHeight;
    private float progressScale = 0.5F;

    private float savedX;

    private float savedY;

    private boolean ready = false;

    public CarouselPreview(CarouselHost host) {
        this.host = host;
        if (this.host != null) {
            this.scale = this.host.getScaleFactor();
        }

        for (int i = 0; i < 20; i++) {
            itemTransforms[i] = new Transformation3D();
        }

        overlay = new CarouselRenderer(host);
        // This replaces the scale read from host.getScaleFactor with 0.8 * 0.7 = 0.56. radius is
        // still 0 here, so when a root view exists translateZ starts at depthBase.
        setProgressScale(0.8F);
    }

    // 获取以angle为中心的，到itemCenterIndex中心的最小路径
    private float shortestAngle(int itemCenterIndex, float angle) {
        float result = Math.abs(getItemAngle(itemCenterIndex) - angle);
        // Example: an item at 350° and an angle of 10° differ by 340, so the shorter way round,
        // 20, is returned.
        if (result <= 180) {
            return result;
        }
        return fullCircle - result;
    }

    private void computeTranslateY() {
        // Example: viewHeight 1000, progressScale 0.8, scale 0.56 gives 400, offset 100, and a
        // result of -(500 - 100/0.56) ≈ -321.4. viewHeight / 2 is integer division.
        translateY = progressScale * this.viewHeight / 2;
        float offset = this.viewHeight / 2 - translateY;
        translateY = -(this.viewHeight / 2 - offset / scale);
    }

    public float getItemAngle(int position) {
        // Example: startIndex 3, anglePerItem 72, beginAngle 216 and a host value of 4 give (4 -
        // 3) * 72 + 216 = 288. anglePerItem is only refreshed in drawCarousel, so calls before the
        // first draw scale by 0.
        return (host.getItemAngle(position) - this.startIndex) * this.anglePerItem + this.beginAngle;
    }

    public void resetToInitial() {
        // Sets, without animating, the same targets that animateProgress interpolates toward.
        this.translateZ = -this.radius;
        this.translateY = -this.viewHeight / 2;
        this.offsetZ = 0.0F;
        this.rotationAngleY = this.initialRotation;
    }

    public void animateProgress(float progress) {
        float startZ = this.depthBase - this.radius;
        float endZ = -this.radius;
        // translateZ moves from depthBase - radius to -radius and offsetZ from depthBase to 0,
        // while the ring's Y rotation eases from 0 to initialRotation. translateY is pinned at
        // -viewHeight / 2, where the unary minus is applied before the integer division.
        this.translateZ = InterpolatorFactory.lerp(startZ, endZ, progress, 0.0F, 1.0F);

        float offsetZ = this.depthBase;
        float zEnd = 0.0F;
        this.offsetZ = InterpolatorFactory.lerp(offsetZ, zEnd, progress, 0.0F, 1.0F);

        float translateY = -this.viewHeight / 2;
        this.translateY = translateY;

        float rotateProgress = InterpolatorFactory.remapTime(0.0F, 1.0F, progress);
        this.rotationAngleY = InterpolatorFactory.cubicEaseInOut(0.0F, initialRotation, rotateProgress);
        overlay.setProgress(progress);
    }

    public void setHorizontalOffset(float horizontalOffset, float startOffset) {
        // Dividing by projectScale turns a screen drag into movement at the ring's depth. Example:
        // a 60 px drag with projectScale 0.75 and viewWidth 1080 gives 80 + 540 = 620.
        offsetX = (horizontalOffset - startOffset) / projectScale + this.viewWidth / 2;
    }

    public void putItemOffset(float offset, int position, int currentItem) {
        // Offsets are sized as if the ring had one slot more than the host has items. Example: 5
        // items give 60° per slot, so an offset of half of itemWidth becomes 30°, and currentItem
        // 2 makes extraAngle 120°.
        float angle = offset / this.itemWidth * (fullCircle / (host.getItemCount() + 1));
        itemOffsets.put(Integer.valueOf(position), Float.valueOf(angle));
        extraAngle = currentItem * (fullCircle / (host.getItemCount() + 1));
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void initLayout(int width, int height, int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        // width / 2 is integer division; the range is reset to all items across a full 360° before
        // updateLayout sizes the ring.
        this.centerX = width / 2;
        this.viewHeight = height;

        this.computeTranslateY();
        spacingFactor = width * 18 / this.itemWidth / scale;
        // host must also be a GLView, or this cast throws ClassCastException. Without a root view,
        // cameraZ and depthBase keep their previous values.
        GLContentView root = ((GLView) host).getGLRootView();
        if (root != null) {
            this.cameraZ = root.getCameraZ();
            this.depthBase = root.getDepthForProjectScale(scale);
        }

        this.startIndex = 0;
        this.endIndex = host.getItemCount();
        this.beginAngle = 0.0F;
        this.endAngle = fullCircle;

        this.updateLayout();
    }

    public void drawCarousel(GLCanvas canvas) {
        // During the show and dismiss transitions only the overlay is drawn.
        if (animState == 1 || animState == 2) {
            overlay.draw(canvas);
            return;
        }
        if (!carouselActive) {
            return;
        }

        float tiltAngleX = 0.0F;
        // When centerX is off the view centre, the ring is seen from the side. atan of the
        // horizontal offset over the depth to the camera turns that into degrees, which are added
        // to the sweep angle below.
        if (this.centerX != this.viewWidth / 2) {
            float realDepth = this.translateZ - cameraZ;
            tiltAngleX = (float) Math.toDegrees(Math.atan((this.centerX - this.viewWidth / 2) / realDepth));
        }

        // Rotates everything about a vertical axis through (pivotX, 0, pivotZ), which prepareShow
        // and prepareDismiss set from the frustum plane.
        if (this.rotationAngleY != 0) {
            canvas.translate(pivotX, 0.0F, pivotZ);
            canvas.rotateAxisAngle(rotationAngleY, 0f, 1f, 0f);
            canvas.translate(-pivotX, 0.0F, -pivotZ);
        }

        canvas.translate(centerX, translateY, translateZ);
        if (tiltX != 0) {
            canvas.rotateAxisAngle(tiltX, 1, 0, 0);
        }
        // This translate, rotate, translate sequence tilts the ring by tiltAngle about an X axis
        // through (0, -itemHeight / 2, radius), not about the ring's centre.
        canvas.translate(0, -itemHeight / 2, radius);
        canvas.rotateAxisAngle(tiltAngle, 1, 0, 0);
        canvas.translate(0, itemHeight / 2, -radius);

        Transformation3D transform = itemTransform;
        float[] point = this.itemPoint;
        point[0] = -centerX;
        point[1] = itemHeight / 2;
        point[2] = radius;

        float wedgeAngleY = -yawAngle;
        canvas.rotateAxisAngle(wedgeAngleY, 0.0F, 1.0F, 0.0F);

        Transformation3D eyeTransform = tempTransform;
        float[] eyePoint = eyePosition;

        // The eye position in the ring's local frame after the yaw is what the host receives for
        // every ring item.
        canvas.getMatrix(eyeTransform);
        eyeTransform.getEyePosition(eyePoint, 0);

        // Example: startIndex 3, endIndex 7, beginAngle 216 and endAngle 504 give 72° per slot.
        anglePerItem = (endAngle - beginAngle) / (endIndex - startIndex);

        // sweepAngle lies 180° past the yaw, plus the side-view and current-item angles, and is
        // shifted by whole turns toward [beginAngle, endAngle).
        float sweepAngle = tiltAngleX + (yawAngle + extraAngle + 180f);
        while (sweepAngle >= endAngle) {
            sweepAngle -= fullCircle;
        }
        while (sweepAngle < beginAngle) {
            sweepAngle += fullCircle;
        }

        // First slot at or after sweepAngle. Example: beginAngle 0, 72° per slot, startIndex 0 and
        // sweepAngle 100 give ceil(1.39) = 2, with slot 1 as prevIndex. Both indices wrap within
        // [startIndex, endIndex).
        int nextIndex = (int) Math.ceil(((sweepAngle - beginAngle) / anglePerItem + startIndex));

        if (nextIndex >= endIndex) {
            nextIndex = startIndex;
        }
        int prevIndex = nextIndex - 1;
        if (prevIndex < startIndex) {
            prevIndex = endIndex - 1;
        }

        float nextOff = shortestAngle(nextIndex, sweepAngle);

        float prevOff = shortestAngle(prevIndex, sweepAngle);
        int count = endIndex - startIndex;
        // Each pass draws whichever of the two cursors lies nearer to sweepAngle and advances that
        // cursor, so slots come out in order of growing angular distance from sweepAngle. A tie
        // takes the previous side.
        for (int i = 0; i < count; i++) {
            int index; // 当前的Index
            if (nextOff < prevOff) { // next
                index = nextIndex;
                nextIndex++;
                if (nextIndex >= endIndex) {
                    nextIndex = startIndex;
                }
                nextOff = shortestAngle(nextIndex, sweepAngle);
            } else { // prev
                index = prevIndex;
                prevIndex--;
                if (prevIndex < startIndex) {
                    prevIndex = endIndex - 1;
                }
                prevOff = shortestAngle(prevIndex, sweepAngle);
            }

            float position = getItemAngle(index);
            int itemIndex = index;
            // Ranges that start after selectedIndex can run past the last item, so the index wraps
            // back by one item count.
            if (itemIndex >= host.getItemCount()) {
                itemIndex -= host.getItemCount();
            }
            // The current item is skipped here and drawn on its own after the ring, at offsetX,
            // offsetY and offsetZ.
            if (itemIndex == host.getCurrentIndex()) {
                continue;
            }
            Float offset = (Float) itemOffsets.get(itemIndex);
            if (offset != null) {
                position += offset.floatValue();
            }
            int layer = canvas.save();
            canvas.rotateAxisAngle(position, 0f, 1f, 0f);
            transform.setRotateAxisAngle(position, 0f, 1f, 0f);
            canvas.translate(-centerX, itemHeight / 2, radius);
            host.transformItem(null, transform, point, eyePoint);

            host.drawItemState(canvas, itemIndex, true);
            // Records the item's final canvas matrix in its slot of itemTransforms.
            float[] m = itemTransforms[itemIndex].getMatrix();
            canvas.getMatrix(m, 0);

            canvas.restoreToCount(layer);
        }
        canvas.restore();
        int currentIndex = host.getCurrentIndex();
        // -1 means there is no current item, so only the ring is drawn.
        if (currentIndex != -1) {
            int layer = canvas.save();
            canvas.translate(offsetX, offsetY, offsetZ);
            if (rollAngle != 0) {
                canvas.rotateAxisAngle(rollAngle, 0.0F, 0.0F, 1.0F);
            }
            canvas.translate(-centerX, itemHeight / 2, 0);

            canvas.getMatrix(eyeTransform);
            eyeTransform.getEyePosition(eyePoint, 0);

            host.transformItem(null, null, null, eyePoint);
            host.drawItemState(canvas, host.getCurrentIndex(), false);

            canvas.restoreToCount(layer);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void prepareShow(boolean left, boolean lessThanThree) {
        carouselActive = true;
        // The range leaves out the selected item. Example: 5 items and selectedIndex 2 give
        // startIndex 3, endIndex 7, 72° per slot, beginAngle 216 and endAngle 504; slots 5 and 6
        // wrap to items 0 and 1 when drawn.
        startIndex = selectedIndex < host.getItemCount() - 1 ? selectedIndex + 1 : 0;
        endIndex = startIndex + host.getItemCount() - 1;
        float fc = fullCircle / host.getItemCount();
        beginAngle = fc * startIndex;
        endAngle = fc * endIndex;

        this.centerX = this.viewWidth / 2;

        this.computeTranslateY();
        this.translateZ = -this.radius;

        tiltX = 0.0F;

        pivotZ = 0.0F;
        GLContentView root = ((GLView) host).getGLRootView();
        eyePosition[2] = 0.0F;
        if (root != null) {
            root.getFrustumZPlane(pivotZ, eyePosition);
            // initialRotation is -(halfFovX + 90°), the Y rotation that the show transition eases
            // toward.
            initialRotation = -root.getHalfFovX() - 90.0F;
            this.rotationAngleY = initialRotation;
            this.pivotX = eyePosition[2];
        }

        this.offsetX = this.viewWidth / 2;
        this.offsetY = -this.viewHeight / 2;
        this.offsetZ = 0.0F;

        tiltAngle = 0.0F;

        // This resets scale to 0.56 and tiltAngle to about 0. When a root view exists, it also
        // overwrites the translateZ set above with depthBase - radius.
        this.setProgressScale(0.8F);

        overlay.setup(2);
        // State 1 sends drawCarousel to the overlay until another prepare method changes the
        // state.
        animState = 1;
    }

    public void prepareHide() {
        this.startIndex = 0;
        this.endIndex = host.getItemCount();
        this.beginAngle = 0.0F;
        this.endAngle = fullCircle;
        this.centerX = this.viewWidth / 2;

        // translateZ returns to depthBase - radius, the start of animateProgress and the end of
        // animateOut. State 3 lets drawCarousel draw the ring itself while carouselActive is still
        // set.
        this.translateZ = this.depthBase - this.radius;

        this.rotationAngleY = 0.0F;
        animState = 3;
    }

    public void animateOut(float progress) {
        float startZ = -this.radius;
        float endZ = this.depthBase - this.radius;
        // Mirror of animateProgress: the Z values head back to depthBase - radius and depthBase,
        // and the rotation eases from initialRotation to 0. translateY is left as it is.
        this.translateZ = InterpolatorFactory.lerp(startZ, endZ, progress, 0.0F, 1.0F);
        float offsetZ = 0.0F;
        float zEnd = this.depthBase;
        this.offsetZ = InterpolatorFactory.lerp(offsetZ, zEnd, progress, 0.0F, 1.0F);
        float rotateProgress = InterpolatorFactory.remapTime(0.0F, 1.0F, progress);
        this.rotationAngleY = InterpolatorFactory.cubicEaseInOut(initialRotation, 0.0F, rotateProgress);
        overlay.setProgress(progress);
    }

    public void setVerticalOffset(float verticalOffset, float startOffset) {
        // The subtraction runs in the opposite order to setHorizontalOffset, so dragging down (a
        // larger verticalOffset) moves offsetY below translateY.
        offsetY = (startOffset - verticalOffset) / projectScale + this.translateY;
    }

    public void updateForCount(int count) {
        // With at least three items the ring spans a full turn and updateLayout sizes it. With
        // fewer items, both radii use a fixed 60° angle and the padding from the last
        // updateLayout. Example: itemWidth 300 and padding 30 give 180 / tan 60° ≈ 103.9.
        if (host.getItemCount() >= 3) {
            beginAngle = 0;
            endAngle = fullCircle;

            startIndex = 0;
            endIndex = host.getItemCount();

            updateLayout();
        } else {
            double width = itemWidth / 2 + padding;
            radius = (float) (width / Math.tan(1.0471975511965976));
            sideRadius = (float) (width / Math.tan(1.0471975511965976));
        }
        // yawAngle is the host's angle scale times the current span. With fewer than three items,
        // the span is whatever was set before.
        yawAngle = host.getAngleScale() * (endAngle - beginAngle);
    }

    public void setSelectedIndex(int index, int scollLeft) {
        this.selectedIndex = index;
    }

    public double getAngleForIndex(int index) {
        int count = host.getItemCount();
        // Radians relative to the selected item. Example: 4 items, index 3 and selectedIndex 1
        // give 2π * 2 / 4 = π.
        return Math.PI * 2 * (index - selectedIndex) / count;
    }

    public void resetLayout() {
        this.startIndex = 0;
        this.endIndex = host.getItemCount();
        this.beginAngle = 0;
        this.endAngle = fullCircle;
        updateLayout();
        rollAngle = 0;
    }

    public void animateLayout(float progress) {
        // Four phases of progress. Up to 0.3, slot spacing goes from 360/n to 360/(n+1), opening
        // one empty slot. From 0.3 to 0.6, the current item's Y eases from baseY to translateY.
        // From 0.6 to 0.8 it rolls from -8° to 8°, and from 0.8 to 1 its Z goes from depthBase -
        // radius to depthBase. Example: n = 4 and startIndex 0 move beginAngle from 0 to 72, while
        // endAngle stays 360.
        float realProgress = InterpolatorFactory.remapTime(0, 0.3F, progress);

        float step = fullCircle / host.getItemCount();

        float fc = fullCircle / (host.getItemCount() + 1);

        float fromAngle = this.startIndex * step;
        float toAngle = (this.startIndex + 1) * fc;
        this.beginAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);

        fromAngle = endIndex * step;
        toAngle = (endIndex + 1) * fc;
        this.endAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);

        fromAngle = step * selectedIndex;
        toAngle = fc * selectedIndex;
        yawAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);
        updateLayout();

        realProgress = InterpolatorFactory.remapTime(0.3F, 0.6F, progress);
        offsetY = InterpolatorFactory.quadraticEaseIn(baseY, translateY, realProgress);

        realProgress = InterpolatorFactory.remapTime(0.6F, 0.8F, progress);
        float from = -8.0F;
        float offset = 8.0F;
        rollAngle = InterpolatorFactory.lerp(from, offset, InterpolatorFactory.getInterpolator(3).getInterpolation(realProgress));

        realProgress = InterpolatorFactory.remapTime(0.8F, 1.0F, progress);
        from = this.depthBase - this.radius;
        offset = this.depthBase;
        offsetZ = InterpolatorFactory.lerp(from, offset, realProgress);
    }

    public void updateRotationForSize(int width, int height) {
        yawAngle = host.getAngleScale() * (endAngle - beginAngle);
    }

    public void prepareDismiss() {
        this.startIndex = selectedIndex < host.getItemCount() - 1 ? selectedIndex + 1 : 0;
        endIndex = startIndex + host.getItemCount() - 1;
        float fc = fullCircle / host.getItemCount();
        beginAngle = this.startIndex * fc;
        this.endAngle = endIndex * fc;

        this.centerX = this.viewWidth / 2;

        this.translateZ = -this.radius;

        tiltX = 0.0F;

        pivotZ = 0.0F;
        GLContentView root = ((GLView) host).getGLRootView();
        eyePosition[2] = 0.0F;
        if (root != null) {
            root.getFrustumZPlane(pivotZ, eyePosition);
            this.initialRotation = -root.getHalfFovX() - 90.0F;
            this.pivotX = eyePosition[2];
            this.rotationAngleY = 0.0F;
        }

        this.offsetX = this.viewWidth / 2;
        this.offsetY = this.translateY;
        this.offsetZ = this.depthBase;

        overlay.setup(3);

        this.translateY = -this.viewHeight / 2;
        animState = 2;
        carouselActive = false;
    }

    public void animateDismiss(float progress) {
        float realProgress = InterpolatorFactory.remapTime(0, 0.3F, progress);

        float step = fullCircle / host.getItemCount();

        float fc = fullCircle / (host.getItemCount() + 1);

        float fromAngle = this.startIndex * step;
        float toAngle = (this.startIndex + 1) * fc;
        this.beginAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);

        fromAngle = endIndex * step;
        toAngle = (endIndex + 1) * fc;
        this.endAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);

        // Same phases as animateLayout, except that yawAngle stops updating after 0.3 and the
        // current item's Y, roll and Z only change after 0.3.
        if (progress <= 0.3F) {
            fromAngle = step * selectedIndex;
            toAngle = fc * selectedIndex;
            this.yawAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);
        }
        updateLayout();

        if (progress > 0.3F) {
            realProgress = InterpolatorFactory.remapTime(0.3F, 0.6F, progress);
            offsetY = InterpolatorFactory.quadraticEaseIn(baseY, translateY, realProgress);

            realProgress = InterpolatorFactory.remapTime(0.6F, 0.8F, progress);
            float from = -8.0F;
            float offset = 8.0F;
            rollAngle = InterpolatorFactory.lerp(from, offset, InterpolatorFactory.getInterpolator(3).getInterpolation(realProgress));

            realProgress = InterpolatorFactory.remapTime(0.8F, 1.0F, progress);
            from = this.depthBase - this.radius;
            offset = this.depthBase;
            offsetZ = InterpolatorFactory.lerp(from, offset, realProgress);
        }
    }

    public void prepareCollapse() {
        // Unlike prepareShow, this range starts at the selected item and covers all items. baseY
        // is the frustum plane's Y at depthBase - radius plus one item height, and the current
        // item starts there.
        this.startIndex = selectedIndex;
        this.endIndex = this.startIndex + host.getItemCount();
        float fc = fullCircle / host.getItemCount();
        beginAngle = this.startIndex * fc;
        this.endAngle = endIndex * fc;
        this.offsetX = this.viewWidth / 2;

        this.offsetZ = this.depthBase - this.radius;

        rollAngle = 0.0F;
        GLContentView root = ((GLView) host).getGLRootView();
        eyePosition[2] = 0.0F;
        if (root != null) {
            root.getFrustumZPlane(this.depthBase - this.radius, eyePosition);
            float offset = eyePosition[1] + this.itemHeight;
            baseY = offset;
            offsetY = offset;
        }
    }

    public void animateCollapse(float progress) {
        // The animateLayout phases run in reverse order. Z goes from depthBase to depthBase -
        // radius up to 0.2, roll goes from -8° to 8° up to 0.4, and Y goes from translateY to
        // baseY up to 0.7. Spacing then goes from 360/n to 360/(n-1), closing one slot; for
        // example, 5 items go from 72° to 90° per slot.
        float realProgress = InterpolatorFactory.remapTime(0.7F, 1.0F, progress);

        float step = fullCircle / host.getItemCount();

        float fc = fullCircle / (host.getItemCount() - 1);

        float fromAngle = this.startIndex * step;
        float toAngle = (this.startIndex - 1) * fc;
        this.beginAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);

        fromAngle = endIndex * step;
        toAngle = (endIndex - 1) * fc;
        this.endAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);

        fromAngle = step * selectedIndex;
        toAngle = fc * selectedIndex;
        yawAngle = InterpolatorFactory.lerp(fromAngle, toAngle, realProgress);
        updateLayout();

        realProgress = InterpolatorFactory.remapTime(0.39999998F, 0.7F, progress);
        offsetY = InterpolatorFactory.quadraticEaseOut(translateY, baseY, realProgress);

        realProgress = InterpolatorFactory.remapTime(0.19999999F, 0.39999998F, progress);
        float from = -8.0F;
        float offset = 8.0F;
        rollAngle = InterpolatorFactory.lerp(from, offset, InterpolatorFactory.getInterpolator(3).getInterpolation(realProgress));

        realProgress = InterpolatorFactory.remapTime(0.0F, 0.19999999F, progress);
        from = this.depthBase;
        offset = this.depthBase - this.radius;
        offsetZ = InterpolatorFactory.lerp(from, offset, realProgress);
    }

    public void prepareExpand() {
        // The range skips the selected item. baseY is stored for animateLayout and animateDismiss,
        // which ease offsetY from it to translateY.
        this.startIndex = selectedIndex + 1;
        this.endIndex = this.startIndex + host.getItemCount() - 1;
        float fc = fullCircle / host.getItemCount();
        beginAngle = this.startIndex * fc;
        this.endAngle = endIndex * fc;
        this.offsetX = this.viewWidth / 2;
        this.offsetZ = this.depthBase;
        rollAngle = 0.0F;
        GLContentView root = ((GLView) host).getGLRootView();
        eyePosition[2] = 0.0F;
        if (root != null) {
            root.getFrustumZPlane(this.depthBase - this.radius, eyePosition);
            float offset = eyePosition[1] + this.itemHeight;
            baseY = offset;
            offsetY = this.translateY;
        }
    }

    public void setProgressScale(float progressScale) {
        this.progressScale = progressScale;
        // Example: progressScale 0.8 gives scale 0.56 and tiltAngle (1 - 0.2 / 0.2) * 20 ≈ 0; 0.7
        // gives 0.49 and 10°; 0.6 gives 20°.
        this.scale = progressScale * FACTOR_TILT_LIMIT;

        GLContentView root = ((GLView) host).getGLRootView();
        if (root != null) {
            this.depthBase = root.getDepthForProjectScale(scale);
            this.translateZ = this.depthBase - this.radius;
        }

        tiltAngle = (1.0F - (progressScale - FACTOR_BASE_Y) / 0.2F) * MAX_TILT_DEGREE;
        this.computeTranslateY();

        // Lowers translateY by radius * tan(tiltAngle), divided by scale like the offset in
        // computeTranslateY; at 0° nothing moves.
        float radian = (float) (radius * Math.tan(Math.toRadians(tiltAngle))) / scale;
        this.translateY = this.translateY - radian;
    }

    public void resetRange() {
        this.startIndex = 0;
        this.endIndex = host.getItemCount();
        this.beginAngle = 0.0F;
        this.endAngle = fullCircle;
        this.updateLayout();
    }

    public void setRollAngle(float rollAngle) {
        this.rollAngle = rollAngle;
    }

    void updateLayout() {
        // Fewer than three slots are laid out as three, and exactly two slots use a full 360°, so
        // each takes 120°.
        int count = Math.max(endIndex - startIndex, 3);
        float angle = (endIndex - startIndex == 2 ? 360.0F : (endAngle - beginAngle)) / count;
        double radian = Math.toRadians(angle);

        padding = Math.max(itemWidth * 0.1F, host.getMinPadding());
        // radius is the apothem of a regular polygon whose sides are one item plus padding on each
        // side, and sideRadius is the distance to its corners. Example: 4 slots over 360° give
        // 90°; itemWidth 300 and padding 30 give 180 / tan 45° = 180 and 180 / sin 45° ≈ 254.6.
        double f = (itemWidth / 2 + padding) / Math.tan(radian / 2);
        this.radius = (float) f;

        f = (itemWidth / 2 + padding) / Math.sin(radian / 2);
        this.sideRadius = (float) f;

        // Placing the ring centre one radius behind depthBase puts the polygon's front face at
        // depthBase.
        this.translateZ = this.depthBase - this.radius;

        this.frontZ = translateZ + sideRadius;

        GLContentView root = ((GLView) host).getGLRootView();
        if (root != null) {
            projectScale = root.getProjectScale(frontZ);
            // projectScale never drops below 0.75; when it is clamped, frontZ moves to the depth
            // that projects at 0.75.
            if (projectScale < 0.75F) {
                projectScale = 0.75F;
                frontZ = root.getDepthForProjectScale(projectScale);
            }
        }

        // The cast is applied before the division. Example: itemHeight 400 gives (int)(0.3907 *
        // 400) = 156, then 78.
        this.tiltOffset = (int) (Math.sin(Math.toRadians(23.0F)) * itemHeight) / 2;
    }

    public void setTiltX(float tiltX) {
        this.tiltX = tiltX;
    }

    public float getCarouselWidth() {
        // Matches the polygon side that updateLayout sizes the radius for.
        return itemWidth + 2.0F * padding;
    }

    public void animateCompress(float progress) {
        float from = depthBase;
        float offset = depthBase * 0.8f;
        offsetZ = InterpolatorFactory.lerp(from, offset, progress);
        offsetY = translateY;
    }

    public void animateRestore(float progress) {
        float from = depthBase * 0.8f;
        float offset = depthBase;
        offsetZ = InterpolatorFactory.lerp(from, offset, progress);

        // The frame at progress 0 snapshots offsetX and offsetY. Later frames interpolate from
        // that snapshot back to the view centre and translateY, so a restore has to begin with a
        // call at progress 0.
        if (progress == 0f) {
            savedX = offsetX;
            savedY = offsetY;
        }

        offsetX = InterpolatorFactory.lerp(savedX, viewWidth / 2, progress);
        offsetY = InterpolatorFactory.lerp(savedY, translateY, progress);

    }

    private float[] tempPosition = new float[3];

    public float[] getCenterPosition() {
        // The same array is returned and overwritten on every call; copy it to keep the values.
        tempPosition[0] = centerX;
        tempPosition[1] = translateY + itemHeight / 2;
        tempPosition[2] = this.depthBase;
        return tempPosition;
    }

    public float getDepthBase() {
        return depthBase;
    }

    public int getInitialIndex() {
        return 0;
    }

    public void resetToDepth() {
        // offsetZ is set here because prepareHide leaves it untouched.
        offsetZ = depthBase;
        this.prepareHide();
    }

    public float getNegativeRadius() {
        return -radius;
    }

    public Transformation3D getItemTransform() {
        // Builds the same ring chain as drawCarousel: the centre translate, tiltAngle about the
        // front X axis, then the move to the rim. It leaves out rotationAngleY, tiltX, the yaw and
        // any item angle, and the returned object is reused by the next call.
        composeTransform.clear();
        stepTransform.clear();
        composeTransform.setTranslate(centerX, translateY, translateZ);
        stepTransform.setTranslate(0, -itemHeight / 2, radius);
        composeTransform.compose(stepTransform);
        stepTransform.clear();
        stepTransform.setRotateAxisAngle(tiltAngle, 1, 0, 0);
        composeTransform.compose(stepTransform);
        stepTransform.clear();
        stepTransform.setTranslate(0, itemHeight / 2, -radius);
        composeTransform.compose(stepTransform);

        stepTransform.clear();
        stepTransform.setTranslate(-centerX, itemHeight / 2, radius);
        composeTransform.compose(stepTransform);
        return composeTransform;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getTiltAngle() {
        return this.tiltAngle;
    }

    public float getFocusDistance() {
        GLView v = (GLView) host;
        // Equivalent to -translateY * 40dp / toDepth. Example: 40 dp of 120 px and a toDepth of
        // 480 give a ratio of 4, so translateY -321.4 yields about 80.35.
        float toDepth = v.getGLRootView().getCameraZ() - ScreenUtil.dpToPx(40.0F) - this.depthBase;

        return -translateY / (toDepth / ScreenUtil.dpToPx(40.0F));
    }
}
