/*
 * Lays preview screens out as a carousel in 3D and animates them through enter, exit, drag,
 * scroll, peek, return and zoom phases. updateGeometry derives the radius, edge length, depth and
 * projection scale from the item width and the screen count. The progress methods only move scalar
 * fields such as zOffset, translateY, rotateZ and slideOffset, and draw reads those fields to
 * place every visible item. Other screens sit on the ring, shifted by getItemOffset and any
 * per-index page offset. The current screen is drawn last on its own transform so it can follow a
 * drag. setScreenSize should come before the layout calls, because many positions derive from
 * screenWidth and screenHeight.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

import java.util.HashMap;

public class CarouselPreviewEffect extends PreviewEffect2 {
    int viewWidth;
    int viewHeight;
    float centerX;
    float centerY;
    float viewDepth;
    float radius;
    float edgeLength;
    float zOffset;
    float farZ;
    float translateX;
    float translateY;
    float translateZ;
    int screenWidth;
    int screenHeight;
    float rotateX;
    float rotateZ;
    float gapSize;
    int paddingSize;
    float frustumEdge;
    float offsetX;
    float spacing;
    float projectScale;
    ScreenProvider screens;
    float slideOffset;
    int startIndex;
    /**
     * Default used only when no provider is given; otherwise it is replaced by the provider's
     * scale factor.
     */
    float scaleFactor = 0.5f;
    Transformation3D transform = new Transformation3D();
    /**
     * Shared scratch buffer: drawItems writes eye positions into it, and prepareDragIn and
     * prepareExit write frustum plane coordinates into it.
     */
    private float[] eyePosition = new float[4];
    private float[] viewport = new float[4];
    private float[] screenPosition = new float[4];
    /**
     * Captured by applyZoomOutProgress at value 0 so the zoom-out can interpolate from wherever
     * the dragged screen was.
     */
    private float savedTranslateX;
    private float savedTranslateY;
    int stepCount = 1;
    float[] position = new float[3];
    float[] rotation = new float[3];
    private Transformation3D translateTransform = new Transformation3D();
    /**
     * 0.85 in the preview and overview states, 1.0 at rest; it scales the half screen height used
     * for centerY and translateY.
     */
    private float scaleRatio = 0.85f;

    public CarouselPreviewEffect(ScreenProvider provider) {
        screens = provider;
        if (null != screens) {
            scaleFactor = screens.getScaleFactor();
        }
    }

    @Override
    public void draw(GLCanvas canvas, boolean isReflection) {
        if(isReflection){
            saveAndDraw(canvas);
        }
        drawAll(canvas);
    }

    /**
     * This save is balanced by the canvas.restore after the item loop in drawItems.
     */
    private void saveAndDraw(GLCanvas canvas) {
        canvas.save();
        drawItems(canvas, true);
    }

    private void drawAll(GLCanvas canvas) {
        canvas.save();
        drawItems(canvas, false);
    }

    private void drawItems(GLCanvas canvas, boolean isReflection) {
        canvas.translate(offsetX, 0, 0);
        canvas.translate(centerX, centerY, zOffset);
        if (rotateX != 0) {
            canvas.rotateAxisAngle(rotateX, 1.0f, 0, 0);
        }
        float[] viewportValues = viewport;
        float[] screenPos = screenPosition;
        // viewWidth and viewHeight are ints, so these halves truncate: a width of 401 gives -200.
        float translateXValue = -viewWidth / 2;
        viewportValues[0] = translateXValue;
        float translateYValue = viewHeight / 2;
        viewportValues[1] = translateYValue;
        float translateZValue = 0;
        float zRadius = viewportValues[2] = radius;
        Transformation3D carouselTransform = CarouselPreviewEffect.this.transform;
        float[] carouselEye = eyePosition;
        canvas.getMatrix(carouselTransform.getMatrix(), 0);
        carouselTransform.getEyePosition(carouselEye, 0);
        int totalItems = screens.getScreenCount();
        // Only a small window around startIndex + targetIndex is drawn. With a sum of 5 it covers
        // items 4 to 6; with a sum of 2 or less it starts at 0 (sum 2 gives 0 to 3). It also stops
        // at the screen count.
        int visibleStart = 0;
        if (startIndex + targetIndex - 2 > 0) {
            visibleStart = startIndex + targetIndex - 1;
        }
        for (int i = visibleStart; i < startIndex + targetIndex + 2
                && i < totalItems; i++) {
            float offset = this.getItemOffset(i);
            // The current screen is skipped here because it is drawn separately. Its reflection is
            // still drawn in the loop unless stage is 1 or the effect is frozen.
            if (i != screens.getCurrentScreen()
                    || (isReflection && stage != 1 && !isFrozen)) {
                // Adds the per-index drag offset stored by setPageOffset.
                Float pageOffset = (Float) offsetMap.get(i);
                if (pageOffset != null) {
                    offset += pageOffset;
                }
                int index = canvas.save();
                canvas.translate(offset, translateZValue);
                screenPos[0] = offset;
                screenPos[1] = translateZValue;
                screenPos[2] = translateZValue;
                canvas.translate(translateXValue, translateYValue, zRadius);
                screens.computeTransform(screenPos, null, viewportValues, carouselEye);
                if (isReflection) {
                    screens.drawItem(canvas, i);
                } else {
                    screens.drawScreen(canvas, i);
                }
                canvas.restoreToCount(index);
            }
        }
        canvas.restore();

        // The current screen is drawn last, outside the ring, at translateX/Y/Z with optional Z
        // rotation, so it follows drags and zooms.
        if ( !isReflection && screens.getCurrentScreen() != -1) {
            int index = canvas.save();
            float xPos = translateX + screens.getPaddingX();
            canvas.translate(xPos, translateY - screens.getScrollY(), translateZ);
            if (rotateZ != 0) {
                canvas.rotateAxisAngle(rotateZ, 0, 0, 1.0f);
            }
            canvas.translate(translateXValue, translateYValue, translateZValue);
            canvas.getMatrix(transform);
            transform.getEyePosition(carouselEye, 0);
            screens.computeTransform(null, null, null, carouselEye);
            screens.drawScreen(canvas, screens.getCurrentScreen());
            canvas.restoreToCount(index);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int itemWidth, int itemHeight) {
        viewWidth = itemWidth;
        viewHeight = itemHeight;
        paddingSize = (int) (2 * (Math.max(viewWidth * 0.1f,
                screens.getMinPadding())));
        // w * 39 / viewWidth is integer arithmetic before the float divide: w 1080, width 400
        // gives 105, which becomes 210 at scale 0.5.
        spacing = w * 39 / viewWidth / scaleFactor;
        centerX = w / 2;
        GLContentView root = ((GLView) screens).getGLRootView();
        if (root != null) {
            viewDepth = root.getDepthForProjectScale(scaleFactor);
        }
        // Depends on screenHeight, so setScreenSize must already have been called.
        centerY = -screenHeight / 2 * scaleRatio;
        translateY = centerY;
        offsetX = -screens.getAngleStep()
                * ((viewWidth + paddingSize) * screens.getScreenCount());
        updateGeometry();
    }

    @Override
    public void applyEnterProgress(float value) {
        scaleRatio = InterpolatorFactory.lerp(0.85f, 1.0f, value, 0, 1);
        centerY = -screenHeight / 2 * scaleRatio;
        translateY = centerY;
        zOffset = InterpolatorFactory.lerp(viewDepth - radius, -radius,
                value, 0, 1);
        translateZ = InterpolatorFactory.lerp(viewDepth, 0, value, 0, 1);
    }

    @Override
    public void resetLayout() {
        scaleRatio = 1.0f;
        centerY = -screenHeight / 2 * scaleRatio;
        translateY = centerY;
        zOffset = -radius;
        translateZ = 0;
    }

    @Override
    public void applyExitProgress(float value) {
        zOffset = InterpolatorFactory.lerp(-radius, viewDepth - radius, value, 0, 1);
        scaleRatio = InterpolatorFactory.lerp(1.0f, 0.85f, value, 0, 1);
        centerY = -screenHeight / 2 * scaleRatio;
        translateY = centerY;
        translateZ = InterpolatorFactory.lerp(0, viewDepth, value, 0, 1);
    }

    @Override
    public void setOverviewState() {
        zOffset = viewDepth - radius;
        translateZ = viewDepth;
        scaleRatio = 0.85f;
        centerY = -screenHeight / 2 * scaleRatio;
        translateY = centerY;
        centerX = screenWidth / 2;
    }

    @Override
    public void applyScrollProgress(float value) {
        float phase = InterpolatorFactory.remapTime(0, 0.3f, value);
        slideOffset = InterpolatorFactory.lerp(0, (viewWidth + paddingSize),
                phase);
        updateGeometry();

        phase = InterpolatorFactory.remapTime(0.3f, 0.6f, value);
        translateY = InterpolatorFactory.quadraticEaseIn(frustumEdge, -screenHeight
                / 2 * scaleRatio, phase);

        final float angle = 8f;
        phase = InterpolatorFactory.remapTime(0.6f, 0.8f,
                value);
        float rad = InterpolatorFactory.getInterpolator(3).getInterpolation(phase);
        rotateZ = InterpolatorFactory.lerp(-angle, angle, rad);

        phase = InterpolatorFactory.remapTime(0.8f, 1,
                value);
        translateZ = InterpolatorFactory.lerp(viewDepth - radius, viewDepth,
                phase);
    }

    @Override
    public void applyPeekProgress(float progress) {
        float phase = InterpolatorFactory.remapTime(0, 0.3f, progress);
        slideOffset = InterpolatorFactory.lerp(0, (viewWidth + paddingSize), phase);
        updateGeometry();
        if (progress > 0.3f) {
            phase = InterpolatorFactory.remapTime(0.3f, 0.6f, progress);
            translateY = InterpolatorFactory.quadraticEaseIn(frustumEdge, -screenHeight
                    / 2 * scaleRatio, phase);
            final float angle = 8f;
            phase = InterpolatorFactory.remapTime(0.6f, 0.8f,
                    progress);
            float rad = InterpolatorFactory.getInterpolator(3).getInterpolation(phase);
            rotateZ = InterpolatorFactory.lerp(-angle, angle, rad);

            phase = InterpolatorFactory.remapTime(0.8f, 1,
                    progress);
            translateZ = InterpolatorFactory.lerp(viewDepth - radius, viewDepth,
                    phase);
        }
    }

    @Override
    public void resetSlide() {
        updateGeometry();
        slideOffset = 0;
        rotateZ = 0;
    }

    @Override
    public void resetToDefault(boolean updateRotation, boolean updateSpacing) {
        scaleRatio = 1.0f;
        centerY = -screenHeight / 2 * scaleRatio;
        centerX = screenWidth / 2;
        zOffset = -radius;
        rotateX = 0;
        translateX = screenWidth / 2;
        translateY = -screenHeight / 2 * scaleRatio;
        translateZ = 0;
    }

    @Override
    public void setPreviewState() {
        scaleRatio = 0.85f;
        centerX = screenWidth / 2;
        centerY = -screenHeight / 2 * scaleRatio;
        zOffset = -radius;
        rotateX = 0;
        translateX = screenWidth / 2;
        translateY = -screenHeight / 2 * scaleRatio;
        translateZ = viewDepth;
    }

    @Override
    public void prepareDragIn() {
        translateX = screenWidth / 2;
        translateZ = viewDepth - radius;
        rotateZ = 0;
        GLContentView root = ((GLView) screens).getGLRootView();
        eyePosition[2] = 0;
        if (null != root) {
            root.getFrustumZPlane(viewDepth - radius, eyePosition);
            frustumEdge = (eyePosition[1] + viewHeight);
            translateY = frustumEdge;
        }
    }

    @Override
    public void prepareExit() {
        translateX = screenWidth / 2;
        translateZ = viewDepth;
        rotateZ = 0;
        GLContentView root = ((GLView) screens).getGLRootView();
        eyePosition[2] = 0;
        stage = 1;
        if (null != root) {
            root.getFrustumZPlane(viewDepth - radius, eyePosition);
            frustumEdge = (eyePosition[1] + viewHeight);
            translateY = -screenHeight / 2 * scaleRatio;
        }
    }

    @Override
    public void applyReturnProgress(float progress) {
        float phase;
        phase = InterpolatorFactory.remapTime(0.7f, 1, progress);
        slideOffset = InterpolatorFactory.lerp(0, -(float) (viewWidth + paddingSize), phase);
        updateGeometry();
        phase = InterpolatorFactory.remapTime(0.39999998f, 0.7f, progress);
        translateY = InterpolatorFactory.quadraticEaseOut(-screenHeight / 2
                * scaleRatio, frustumEdge, phase);
        final float angle = 8f;
        phase = InterpolatorFactory.remapTime(0.19999999f, 0.39999998f, progress);
        float rad = InterpolatorFactory.getInterpolator(3).getInterpolation(phase);
        rotateZ = InterpolatorFactory.lerp(-angle, angle, rad);

        phase = InterpolatorFactory.remapTime(0, 0.19999999f, progress);
        translateZ = InterpolatorFactory.lerp(viewDepth, viewDepth - radius, phase);
    }

    @Override
    public void resetStage() {
        stage = 0;
        slideOffset = 0;
        updateGeometry();
    }

    @Override
    public void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    /**
     * The provider offset times the item span, plus slideOffset for indexes at or after
     * startIndex. An offset of 2 with a span of 480 and a slide of 240 gives 1200.
     */
    private float getItemOffset(int index) {
        float offsetX = screens.getScreenOffset(index) * (viewWidth + paddingSize);
        if (index >= startIndex) {
            offsetX = offsetX + slideOffset;
        }
        return offsetX;
    }

    /**
     * The angle step is 360 over at least 4 screens, in integer division. With 4 screens it is 90
     * degrees; width 400 and gap 40 give radius 240 / tan 45 = 240 and edgeLength 240 / sin 45 ≈
     * 339.
     */
    void updateGeometry() {
        final float angleStep = 360 / Math.max(screens.getScreenCount(), 4);
        gapSize = Math.max(viewWidth * 0.1f,
                screens.getMinPadding());
        radius = (float) ((viewWidth / 2 + gapSize) / Math.tan(Math
                .toRadians(angleStep) / 2));

        edgeLength = (float) ((viewWidth / 2 + gapSize) / Math.sin(Math
                .toRadians(angleStep) / 2));

        zOffset = viewDepth - radius;
        farZ = zOffset + edgeLength;
        GLContentView root = ((GLView) screens).getGLRootView();

        if (root != null) {
            projectScale = root.getProjectScale(farZ);
            // The projection scale at the far edge is held at 0.75 or more, and farZ is moved to
            // the depth for that scale.
            if (projectScale < 0.75f) {
                projectScale = 0.75f;
                farZ = root.getDepthForProjectScale(projectScale);
            }
        }
    }

    @Override
    public void updateRadiusForCount(int screenCount) {
        if (screens.getScreenCount() >= 2) {
            updateGeometry();
        } else {
            radius = (float) ((viewWidth / 2 + gapSize) / Math.tan(Math.PI / 2));
            edgeLength = (float) ((viewWidth / 2 + gapSize) / Math.tan(Math.PI / 2));
        }
        offsetX = -screens.getAngleStep()
                * ((viewWidth + paddingSize) * screens.getScreenCount());
    }

    @Override
    public void setFirstVisible(int firstVisible, int lastVisible) {
        startIndex = firstVisible;
    }

    @Override
    public void moveDragX(float lastDragX, float dragX) {
        translateX = (lastDragX - dragX) / projectScale + screenWidth / 2;
    }

    @Override
    public void moveDragY(float lastDragY, float dragY) {
        translateY = (dragY - lastDragY) / projectScale
                - screenHeight / 2 * scaleRatio;
    }

    @Override
    public void setRotateZ(float angle) {
        rotateZ = angle;
    }

    @Override
    public void refreshOffset(int oldCount, int newCount) {
        offsetX = -screens.getAngleStep()
                * ((viewWidth + paddingSize) * screens.getScreenCount());
    }

    @Override
    public void setRotateX(float rx) {
        rotateX = rx;
    }

    @Override
    public void setStartIndex(int index) {
        startIndex = index;
    }

    @Override
    public float getItemSpan() {
        return Math.max(viewWidth * 0.1f,
                screens.getMinPadding()) * 2 + viewWidth;
    }

    @Override
    public float[] getPosition() {
        position[0] = centerX;
        position[1] = centerY + viewHeight / 2;
        position[2] = viewDepth;
        return position;
    }

    @Override
    public void setPageOffsetLayout(int w, int h, int visibleItemsWidth, int visibleItemsHeight, int visibleItems) {
        viewWidth = w;
        viewHeight = h;
        centerX = visibleItemsWidth / 2;
        centerY = visibleItemsHeight / 2;
        spacing = visibleItemsWidth * 39 / scaleFactor / viewWidth;

        int count = screens.getScreenCount();
        final float angleStep = 360 / (count > 0 ? count : 4);
        gapSize = spacing * (float) Math.tan(Math.toRadians(angleStep) / 2) * 4;
        radius = (float) ((viewWidth / 2 + gapSize) / Math
                .tan(Math.toRadians(angleStep) / 2));

        startIndex = visibleItems;
        GLContentView root = ((GLView) screens).getGLRootView();
        if (root != null) {
            viewDepth = root.getDepthForProjectScale(scaleFactor);
        }
    }

    @Override
    public double getScreenAngle(int screen) {
        return 0;
    }

    @Override
    public float getDepth() {
        return viewDepth;
    }

    @Override
    public int getSelectedPage() {
        return 0;
    }

    @Override
    public void refreshState() {
        setOverviewState();
    }

    @Override
    public void setFrozen(boolean frozen) {
        isFrozen = frozen;
    }

    @Override
    public float getOffsetZ() {
        return -radius;
    }

    @Override
    public Transformation3D getTransform() {
        translateTransform.clear();
        int offsetY = (int) (screenHeight / 2 * (1 - scaleRatio));
        translateTransform.setTranslate(0, offsetY, viewDepth);
        return translateTransform;
    }

    @Override
    public void applyZoomIn(float value) {
        translateZ = InterpolatorFactory.lerp(viewDepth, viewDepth
                * 0.8f, value);
        translateY = -screenHeight / 2 * scaleRatio;
    }

    @Override
    public void applyZoomOutProgress(float value) {
        translateZ = InterpolatorFactory.lerp(viewDepth * 0.8f, viewDepth,
                value);
        if (value == 0) {
            savedTranslateX = translateX;
            savedTranslateY = translateY;
        }
        translateX = InterpolatorFactory.lerp(savedTranslateX, screenWidth / 2, value);
        translateY = InterpolatorFactory.lerp(savedTranslateY, -screenHeight / 2
                * scaleRatio, value);
    }

    @Override
    public int getMinScroll() {
        return -viewHeight / 2;
    }

    @Override
    public int getMaxScroll() {
        return (int) (-viewHeight / 2 * 0.85f);
    }

    @Override
    public void refreshScaleFactor() {
        if (null != screens) {
            scaleFactor = screens.getScaleFactor();
        }
    }

    float pageOffset;
    private final float minGap = 0.1f;
    private HashMap offsetMap = new HashMap();
    private int targetIndex;

    @Override
    public void setPageOffset(float x, int index, int targetPage) {
        pageOffset = -x / (viewWidth * scaleFactor) * (viewWidth + paddingSize);
        offsetMap.put(index, pageOffset);
        targetIndex = targetPage;
    }

    private boolean isFrozen = false;
    /**
     * Set to 1 by prepareExit and cleared by resetStage and resetStage only within this class.
     */
    private int stage = 0;

    @Override
    public int getEffectType() {
        return 2;
    }

}
