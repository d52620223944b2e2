/*
 * Lays out preview screens as a ring around a vertical axis and draws them on a GL canvas. The
 * host's target screen is drawn separately in front of the ring. setScreenSize, onSizeChanged and
 * setScaleRatio fix the radius, camera depth and vertical centre. show and hide arm the
 * ScrollEffect's entry and exit modes, and the animate methods are per-frame setters taking a 0–1
 * progress that move the ring's angles and depth and the target's position. Every pass asks the
 * PreviewHost for counts, angles and item drawing, and casts the host to GLView to reach the root
 * view.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.elrilia.util.ScreenUtil;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

import java.util.HashMap;

public class PreviewCylinder extends PreviewBase {

	PreviewHost host;
	float zRotation;
	float initialRotation;
	float padding;
	float centerX, centerY;
	float cameraZ, cameraDepth;
	/**
	 * Projection scale. After setScaleRatio it is minScale × scaleRatio, for example 0.7 × 0.8 =
	 * 0.56.
	 */
	float scale = .5f;
	/**
	 * Angular span that draw spreads the slots startIndex..endIndex over evenly.
	 */
	float startAngle, endAngle;
	/**
	 * Distance from the ring axis to each screen plane, derived in updateRadius.
	 */
	float centerDistance;
	float slantLength;
	float zPosition, farZ;
	float offsetX;
	float posY;
	float depthOffset;
	int screenWidth,screenHeight;
	float targetY;
	float yRotation;
	float pivotX, pivotZ;
	/**
	 * Half-open slot range. It can run past the screen total, and draw wraps the drawn index back.
	 */
	int endIndex, startIndex;
	int itemWidth, itemHeight;
	float fullAngle = 360.0f;
	int displayCount = 1;

	private float projectScale;
	private float wheelRotation;
	private float anglePerScreen;
	private int currentScreen;

	private float pageScale;
	private float tiltAngle;
	private float savedX, savedY;
	private int tiltOffset;
	/**
	 * Modes 1 and 2 (set by show and hide) hand drawing to the ScrollEffect. beginReset sets 3,
	 * which draws the ring only while previewActive is true.
	 */
	private int animationMode;
	private ScrollEffect effect;
	Transformation3D canvasMatrix = new Transformation3D();
	float xRotation;
	private float[] eyePosition = new float[4];
	private Transformation3D tempTransform = new Transformation3D();
	private float[] tempPosition = new float[4];
	/**
	 * One captured canvas matrix per screen index, so screen indices must stay below 20.
	 */
	private Transformation3D[] screenTransforms = new Transformation3D[20];
	private Transformation3D composedTransform = new Transformation3D();
	private Transformation3D stepTransform = new Transformation3D();
	private final float dragThreshold = .1f;
	private float scaleRatio = .5f;
	/**
	 * Extra degrees per screen index that draw adds to that screen's ring angle.
	 */
	private HashMap screenOffsets = new HashMap();
	private float dragOffset;
	private boolean previewActive = false;
	private final float minScale = .7f;
	private final float enterScale = .8f;
	private final float exitScale = .6f;
	private final float tiltMax = 20.0f;
	private boolean reversed = false;
	private float[] position = new float[3];

	/**
	 * The scale taken from host.getMinRadius is overwritten by setScaleRatio(enterScale), which
	 * also derives cameraDepth, tilt and centreY.
	 */
	public PreviewCylinder(PreviewHost target) {
		host = target;
		if (host != null) {
			scale = host.getMinRadius();
		}
		for (int i = 0; i < 20; i++) {
			screenTransforms[i] = new Transformation3D();
		}
		effect = new ScrollEffect(target);
		setScaleRatio(enterScale);
	}

	/**
	 * Uses two passes: first the ring, skipping the host's target screen, then that target alone
	 * at (offsetX, posY, depthOffset) with its own z rotation. The ring pass starts at the slot
	 * around the rear angle (view angle + 180°). Each step takes whichever neighbour, up or down,
	 * is angularly closer.
	 */
	public void draw(GLCanvas canvas) {
		if(animationMode == 1 || animationMode == 2){
			effect.draw(canvas);
		}else if(previewActive){
			float xOffset = 0;
			// xOffset is the horizontal angle, in degrees, at which the ring centre sits as seen
			// from cameraZ, and it shifts the rear angle below.
			if (centerX != screenWidth/2) {
				float distance = centerX - screenWidth/2;
				xOffset = (float) Math.toDegrees(Math.atan(distance/(zPosition - cameraZ)));
			}
			// yRotation turns the whole ring about the pivot (pivotX, 0, pivotZ), not about its
			// own centre.
			if(0 != yRotation){
				canvas.translate(pivotX,0 , pivotZ);
				canvas.rotateAxisAngle(yRotation, 0, 1, 0);
				canvas.translate(-pivotX, 0, -pivotZ);
			}
			canvas.translate(centerX, centerY, zPosition);
			if(xRotation != 0){
				canvas.rotateAxisAngle(xRotation, 1, 0, 0);
			}
			// tilt around the point (0, -itemHeight / 2, centerDistance)
			canvas.translate(0, -itemHeight/2, centerDistance);
			canvas.rotateAxisAngle(tiltAngle, 1, 0, 0);
			canvas.translate(0, itemHeight/2, -centerDistance);
			Transformation3D tempMatrix = tempTransform;
			float[] tempPos= tempPosition;
			float tempX = -centerX;
			tempPos[0] = tempX;
			float tempY = itemHeight/2;
			tempPos[1] = tempY;
			float tempZ = tempPos[2] = centerDistance;
			
			canvas.rotateAxisAngle(-wheelRotation, 0, 1, 0);
			Transformation3D canvasMatrix = this.canvasMatrix;
			float[] eyePosition = this.eyePosition;
			canvas.getMatrix(canvasMatrix);
			canvasMatrix.getEyePosition(eyePosition, 0);

			// Slots are evenly spaced. For example, 5 screens over 0–360° gives 72° each.
			anglePerScreen = (endAngle - startAngle) / (endIndex - startIndex);
			float angleOffset = xOffset + (wheelRotation + dragOffset + 180f);
			// Folds the angle into the span. For example, 400° with span 0–360 becomes 40°.
			while (angleOffset >= endAngle) {
				angleOffset -= fullAngle;
			}
			while (angleOffset < startAngle) {
				angleOffset += fullAngle;
			}
			// first is the slot at or just past the angle and last is the slot before it; both
			// wrap inside [startIndex, endIndex). For example, 100° at 72° per slot gives
			// ceil(1.39) = 2, so last is 1.
			int first = (int) Math.ceil(((angleOffset - startAngle) / anglePerScreen + startIndex));
			if(first >= endIndex) first = startIndex;
			int last = first - 1;
			if (last < startIndex) last = endIndex - 1;
			float dist1 = angularDistance(first, angleOffset);
			float dist2 = angularDistance(last, angleOffset);
			// draw from the farthest screen towards the nearest one
			for (int i = 0; i < (endIndex - startIndex); i++) {
				int current;
				if (dist1 < dist2) {
					current = first;
					first++;
					if (first >= endIndex) first = startIndex;
					dist1 = angularDistance(first, angleOffset);
				} else {
					current = last;
					last--;
					if (last < this.startIndex) last = endIndex - 1;
					dist2 = angularDistance(last, angleOffset);
				}
				// The angle uses the unwrapped slot. Only the index that is drawn and looked up in
				// screenOffsets is wrapped.
				float stepAngle = getScreenAngle(current);
				if (current >= host.getScreenTotal()) {
					current -= host.getScreenTotal();
				}
				if(current == host.getTargetScreen()) continue;
				Float offset = (Float) screenOffsets.get(current);
				if (offset != null) {
					stepAngle += offset.floatValue();
				}
				
				int count = canvas.save();
				canvas.rotateAxisAngle(stepAngle, 0, 1, 0);// 旋转
				// tempMatrix carries only the rotation, for the host's transform computation,
				// while the canvas also gets the translation.
				tempMatrix.setRotateAxisAngle(stepAngle, 0, 1, 0);
				canvas.translate(tempX, tempY, tempZ);
				host.computeTransform(null, tempMatrix, tempPos, eyePosition);
				host.drawScreenItem(canvas, current, true);
				// Keeps this screen's final canvas matrix in its per-index slot.
				canvas.getMatrix(screenTransforms[current].getMatrix(), 0);
				canvas.restoreToCount(count);
			}
			canvas.restore();
			if (host.getTargetScreen() != -1) {
				int count = canvas.save();
				canvas.translate(offsetX, posY, depthOffset);
				if(zRotation != 0){
					canvas.rotateAxisAngle(zRotation, 0, 0, 1);
				}
				canvas.translate(tempX, tempY, 0);
				canvas.getMatrix(canvasMatrix);
				canvasMatrix.getEyePosition(eyePosition, 0);
				host.computeTransform(null, null, null, eyePosition);
				host.drawScreenItem(canvas, host.getTargetScreen(), false);
				canvas.restoreToCount(count);
			}
		}
		
	}

	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Sets the item size and horizontal centre, reads camera z and the depth that yields the
	 * current scale, then spans all screens over 360° and rebuilds the radius. pageScale divides
	 * in integers first: width 1080, item 540 gives 36, then / 0.56 ≈ 64.3.
	 */
	public void onSizeChanged(int width, int height, int cellWidth, int cellHeight) {
		
		itemWidth = cellWidth;
		itemHeight = cellHeight;
		centerX = width / 2;
		screenHeight = height;
		updateCenter();
		pageScale = width * 18 / itemWidth / scale;
		GLContentView rootView = ((GLView) host).getGLRootView();
		if (rootView != null) {
			cameraZ = rootView.getCameraZ();
			cameraDepth = rootView.getDepthForProjectScale(scale);
		}
		
		startIndex = 0;
		endIndex = host.getScreenTotal();
		startAngle = 0;
		endAngle = fullAngle;
		updateRadius();
	}

	/**
	 * Worked example: height 1920, ratio 0.8 and scale 0.56 give 768, then delta 192, then -(960 -
	 * 342.9) ≈ -617.
	 */
	private void updateCenter() {
		centerY = screenHeight* scaleRatio/2 ;
		float delta = screenHeight /2 - centerY;
		centerY = -(screenHeight/2 - delta/scale);
	}

	/**
	 * As t goes from 0 to 1, the ring moves from cameraDepth - centerDistance to -centerDistance
	 * and the target depth goes from cameraDepth to 0. yRotation eases from 0 to initialRotation
	 * while centreY stays pinned at -height/2.
	 */
	public void animateZoomIn(float t) {
		zPosition = InterpolatorFactory.lerp(cameraDepth - centerDistance, -centerDistance, t, 0, 1.0f);
		depthOffset = InterpolatorFactory.lerp(cameraDepth, 0, t, 0, 1.0f);
		centerY =  -screenHeight/2;
		
		float time = InterpolatorFactory.remapTime(0, 1.0f, t);
		yRotation =  InterpolatorFactory.cubicEaseInOut(0, initialRotation, time);
		effect.setProgress(t);
	}

	/**
	 * Sets the end state of animateZoomIn directly.
	 */
	public void resetPosition() {
		zPosition = -centerDistance ;
		centerY = -screenHeight/2 ;
		depthOffset = 0;
		yRotation = initialRotation;
	}

	/**
	 * Reverse of animateZoomIn: both depths move back out by cameraDepth and yRotation eases back
	 * to 0.
	 */
	public void animateZoomOut(float t) {
		zPosition = InterpolatorFactory.lerp(-centerDistance, cameraDepth - centerDistance, t, 0, 1.0f);
		depthOffset = InterpolatorFactory.lerp(0, cameraDepth, t, 0, 1.0f);
		float time = InterpolatorFactory.remapTime(0, 1.0f, t);
		yRotation =  InterpolatorFactory.cubicEaseInOut(initialRotation, 0, time);
		effect.setProgress(t);
	}

	public void beginReset() {
		startIndex = 0;
		endIndex = host.getScreenTotal();
		startAngle = 0;
		endAngle = fullAngle;
		centerX = screenWidth / 2;
		zPosition =  cameraDepth - centerDistance;
		yRotation =  0;
		animationMode = 3;
	}

	/**
	 * Opens room for one more screen in phases of t. From 0 to 0.3 the slot angle widens from
	 * 360/n to 360/(n+1) and the radius is rebuilt, for example 90° to 72° for 4 screens. From 0.3
	 * to 0.6 the target drops from targetY to centreY. From 0.6 to 0.8 z rotation swings from -8
	 * to 8 degrees. From 0.8 to 1 the target depth moves from cameraDepth - centerDistance to
	 * cameraDepth.
	 */
	public void animateSpread(float t) {
		float fraction;

		float t1 = InterpolatorFactory.remapTime(0, 0.3f, t);
		float factor = fullAngle / host.getScreenTotal();
		float fullAngleStep2 = fullAngle / (host.getScreenTotal() + 1);

		startAngle = InterpolatorFactory.lerp(factor
				* startIndex, fullAngleStep2 * (startIndex + 1), t1);
		endAngle = InterpolatorFactory.lerp(factor * endIndex, fullAngleStep2
				* (endIndex + 1), t1);
		wheelRotation = InterpolatorFactory.lerp(factor*currentScreen,
				fullAngleStep2*currentScreen, t1);
		updateRadius();

		float t2 = InterpolatorFactory.remapTime(0.3f, 0.6f, t);
		fraction = InterpolatorFactory.quadraticEaseIn(targetY, centerY, t2);
		posY = fraction;

		float t3 = InterpolatorFactory.remapTime(0.6f, 0.8f, t);
		zRotation = InterpolatorFactory.lerp(-8, 8, InterpolatorFactory.getInterpolator(3).getInterpolation(t3));

		float t4 = InterpolatorFactory.remapTime(0.8f, 1.0f, t);
		float zOffset = InterpolatorFactory.lerp(-centerDistance + cameraDepth, cameraDepth, t4);
		
		depthOffset = zOffset;
	}

	/**
	 * Same phases as animateSpread, except that wheelRotation is written only while t ≤ 0.3 and
	 * the target only once t > 0.3. Outside those ranges each keeps its last value.
	 */
	public void animateSpreadTail(float t) {
		float fraction;

		float t1 = InterpolatorFactory.remapTime(0, 0.3f, t);
		float factor = fullAngle / host.getScreenTotal();
		float fullAngleStep2 = fullAngle / (host.getScreenTotal() + 1);

		startAngle = InterpolatorFactory.lerp(factor
				* startIndex, fullAngleStep2 * (startIndex + 1), t1);
		endAngle = InterpolatorFactory.lerp(factor * endIndex, fullAngleStep2
				* (endIndex + 1), t1);
		if(t <= 0.3f){
			wheelRotation = InterpolatorFactory.lerp(factor*currentScreen,
					fullAngleStep2*currentScreen, t1);
		}
		updateRadius();
		if(t > 0.3f){
			float t2 = InterpolatorFactory.remapTime(0.3f, 0.6f, t);
			fraction = InterpolatorFactory.quadraticEaseIn(targetY, centerY, t2);
			posY = fraction;

			float t3 = InterpolatorFactory.remapTime(0.6f, 0.8f, t);
			zRotation = InterpolatorFactory.lerp(-8, 8, InterpolatorFactory.getInterpolator(3).getInterpolation(t3));

			float t4 = InterpolatorFactory.remapTime(0.8f, 1.0f, t);
			float zOffset = InterpolatorFactory.lerp(-centerDistance + cameraDepth, cameraDepth, t4);

			depthOffset = zOffset;
		}
	}

	public void resetAngles() {
		startIndex = 0;
		endIndex = host.getScreenTotal();
		startAngle = 0;
		endAngle = fullAngle;
		updateRadius();
		zRotation = 0;
	}

	/**
	 * The ring covers all n slots starting at the current screen, so startAngle is currentScreen ×
	 * 360/n. The target starts at the screen centre at the ring-front depth, at the frustum's y
	 * for that depth plus one item height.
	 */
	public void prepareShowCurrent() {
		startIndex = currentScreen;
		endIndex = startIndex + host.getScreenTotal();
		float factor = fullAngle / host.getScreenTotal();
		startAngle = startIndex * factor;
		endAngle = endIndex * factor;
		offsetX = screenWidth / 2;
		depthOffset =  cameraDepth - centerDistance;
		zRotation = 0;
		GLContentView rootView = ((GLView) host).getGLRootView();
		eyePosition[2] = 0;
		if (rootView != null) {
			rootView.getFrustumZPlane(cameraDepth - centerDistance, eyePosition);
			targetY = eyePosition[1] + itemHeight;
			posY = targetY;
		}
	}

	/**
	 * The ring covers the n-1 slots after the current one, leaving the current slot empty. The
	 * target starts at depth cameraDepth and at centreY, and targetY is kept for animateCollapse.
	 */
	public void prepareShowNext() {
		startIndex = currentScreen + 1;
		endIndex = startIndex + host.getScreenTotal() - 1;
		float factor = fullAngle / host.getScreenTotal();
		startAngle = startIndex * factor;
		endAngle = endIndex * factor;
		offsetX = screenWidth / 2;
		depthOffset = cameraDepth;
		zRotation = 0;
		GLContentView rootView = ((GLView) host).getGLRootView();
		eyePosition[2] = 0;
		if (rootView != null) {
			rootView.getFrustumZPlane(cameraDepth - centerDistance, eyePosition);
			targetY = eyePosition[1] + itemHeight;
			posY = centerY;
		}
	}

	/**
	 * Reverses the spread with its phases in the opposite order. From 0 to 0.2 the target depth
	 * goes from cameraDepth to cameraDepth - centerDistance, from 0.2 to 0.4 z swings from -8 to
	 * 8, from 0.4 to 0.7 the target rises from centreY to targetY, and from 0.7 to 1 the slot
	 * angle grows from 360/n to 360/(n-1).
	 */
	public void animateCollapse(float t) {
		float fraction;

		float tShrink = InterpolatorFactory.remapTime(0.7f, 1f, t);
		float factor = fullAngle / host.getScreenTotal();
		float fullAngleStep2 = fullAngle / (host.getScreenTotal() - 1);
		startAngle = InterpolatorFactory.lerp(factor * startIndex,
				fullAngleStep2 * (startIndex - 1), tShrink);
		endAngle = InterpolatorFactory.lerp(factor * endIndex, fullAngleStep2
				* (endIndex - 1), tShrink);
		wheelRotation = InterpolatorFactory.lerp(factor*currentScreen,
				fullAngleStep2*currentScreen, tShrink);
		updateRadius();

		float tMoveIn = InterpolatorFactory.remapTime(0.39999998f, 0.7f, t);
		fraction = InterpolatorFactory.quadraticEaseOut(centerY, targetY, tMoveIn);
		posY = fraction;

		float tSpin = InterpolatorFactory.remapTime(0.19999999f, 0.39999998f, t);
		zRotation = InterpolatorFactory.lerp(-8, 8, InterpolatorFactory.getInterpolator(3).getInterpolation(tSpin));

		float tZOffset = InterpolatorFactory.remapTime(0.0f, 0.19999999f, t);
		float zOffset = InterpolatorFactory.lerp(cameraDepth,
				-centerDistance + cameraDepth, tZOffset);

		depthOffset = zOffset;
	}

	public void resetRange() {
		startIndex = 0;
		endIndex = host.getScreenTotal();
		startAngle = 0;
		endAngle = fullAngle;
		updateRadius();
	}

	/**
	 * Shortest way round. For example, a slot at 350° and an angle of 10° differ by 340, which
	 * folds to 20.
	 */
	private float angularDistance(int screenIndex, float angleOffset) {
		float gotoAngle = Math.abs(getScreenAngle(screenIndex) - angleOffset);
		if (!(gotoAngle <= 180F)) gotoAngle = fullAngle - gotoAngle;
		return gotoAngle;
	}

	/**
	 * Treats the host's value as a slot position mapped onto the current span. anglePerScreen is
	 * refreshed only in draw.
	 */
	public float getScreenAngle(int screenIndex) {
		return (host.getScreenAngle(screenIndex) 
			- startIndex) * anglePerScreen + startAngle;
	}

	/**
	 * Each item plus padding on both sides must fit one slot, so centerDistance = (w/2 + padding)
	 * / tan(a/2). For example, w 540 with padding 54 over 4 slots of 90° gives 324 / tan 45° =
	 * 324. Fewer than 3 slots counts as 3, and exactly 2 uses the full 360°.
	 */
	void updateRadius() {
		int screenCount = Math.max(endIndex - startIndex, 3);
		float fullAngle = endIndex - startIndex == 2 ? 360 : (endAngle - startAngle);
		float screenAngle = fullAngle / screenCount;
		padding = Math.max(itemWidth * 0.10f, host.getSpacing());
		centerDistance = (float) ((itemWidth / 2 + padding) / Math
				.tan(Math.toRadians(screenAngle) / 2));
		slantLength = (float) ((itemWidth / 2 + padding) / Math.sin(Math
				.toRadians(screenAngle) / 2));
		// Every radius rebuild also resets the ring depth and the far edge.
		zPosition = -centerDistance + cameraDepth;
		farZ = zPosition + slantLength;
		// keep the projection scale of the far side at least 0.75
		GLContentView rootView = ((GLView) host).getGLRootView();
		if (rootView != null) {
			projectScale = rootView.getProjectScale(farZ);
			if (projectScale < 0.75f) {
				projectScale = 0.75f;
				farZ = rootView.getDepthForProjectScale(projectScale);				
			}
		}
		tiltOffset = (int) (Math.sin(Math.toRadians(23.0)) * itemHeight)/2;
	}
	
	/**
	 * Tilt falls linearly from 20° at ratio 0.6 to 0° at 0.8; for example, 0.7 gives (1 - 0.5) ×
	 * 20 = 10°. centreY is then raised by the height that this tilt adds over centerDistance,
	 * divided by scale.
	 */
	public void setScaleRatio(float ratio){
		scaleRatio = ratio;
		scale = minScale * scaleRatio;
		GLContentView rootView = ((GLView) host).getGLRootView();
		if (rootView != null) {
			cameraDepth = rootView.getDepthForProjectScale(scale);
			zPosition = -centerDistance + cameraDepth;
		}
		
		tiltAngle = (1-((ratio-exitScale)/0.2f))*tiltMax;
		updateCenter();
		float length = (float) (centerDistance * Math.tan(Math.toRadians(tiltAngle)));//偏移高度
		length /= scale;
		centerY -= length;
	}
	
	/**
	 * With 3 or more screens the ring spans the full circle and is rebuilt; with fewer, only the
	 * distances are set. wheelRotation is the host's scale times the span, for example 0.25 × 360
	 * = 90°.
	 */
	public void setScreenCount(int screenCount) {
		if(host.getScreenTotal() >= 3){
			startAngle = 0;
			endAngle = fullAngle;
			startIndex = 0;
			endIndex = host.getScreenTotal();
			updateRadius();
		}else{
			// spacing as for three screens on the circle
			double distance = (itemWidth/2 + padding) / Math.tan(Math.PI / 3);
			centerDistance = (float) distance;
			slantLength = (float) distance;
		}
		wheelRotation = host.getScale() * (this.endAngle - this.startAngle);
	}
	
	public void setCurrentScreen(int currentScreen, int offset) {
		this.currentScreen = currentScreen;
	}

	public void setZRotation(float angle) {
		this.zRotation = angle;

	}

	/**
	 * Recomputes wheelRotation from the host's scale, as setScreenCount does.
	 */
	public void onScreenChanged(int duration, int from) {
		wheelRotation = host.getScale() * (this.endAngle - this.startAngle);
	}

	public void setXRotation(float xAngle) {
		this.xRotation = xAngle;
	}

	public float getViewWidth() {
		return itemWidth + padding * 2;
	}

	/**
	 * Returns the shared position array, which is overwritten on each call.
	 */
	public float[] getCenterPosition() {
		position[0] = centerX;
		position[1] = centerY + itemHeight/2;
		position[2] = cameraDepth;
		return position;
	}

	/**
	 * Screens are spread evenly from the current one. For example, index 3 with current 1 and 8
	 * screens gives π/2.
	 */
	public double getScreenRadian(int screenIndex) {
		int screenTotal = host.getScreenTotal();
		return (screenIndex - currentScreen) * Math.PI * 2 / screenTotal;
	}

	public float getCameraDepth() {
		return cameraDepth;
	}

	public int getFirstIndex() {
		return 0;
	}

	public void resetToStart() {
		depthOffset = cameraDepth ;
		beginReset();
	}

	public void setReversed(boolean reverse) {
		reversed  = reverse;
	}

	public float getCenterZ(){
		return -centerDistance;
	}
	
	/**
	 * Rebuilds the ring's base placement the way draw does: translate to the centre, tilt about
	 * the offset point, then step to the item. It leaves out the x, y and wheel rotations and
	 * returns the same reused object each time.
	 */
	public Transformation3D getTransform(){
		Transformation3D transform = composedTransform;
		transform.clear();
		stepTransform.clear();
		
		transform.setTranslate(centerX, centerY, zPosition);
		
		stepTransform.setTranslate(0, -itemHeight/2, centerDistance);
		transform.compose(stepTransform);
		stepTransform.clear();
		
		stepTransform.setRotateAxisAngle(tiltAngle, 1, 0, 0);
		transform.compose(stepTransform);
		stepTransform.clear();
		
		stepTransform.setTranslate(0, itemHeight/2, -centerDistance);
		transform.compose(stepTransform);
		stepTransform.clear();
		
		stepTransform.setTranslate(-centerX, itemHeight/2, centerDistance);
		transform.compose(stepTransform);
		
		return transform;
	}
	
	/**
	 * Pulls the target to 0.8 of cameraDepth and snaps it vertically to centreY.
	 */
	public void animateShrink(float t){
		depthOffset = InterpolatorFactory.lerp(cameraDepth, cameraDepth * 0.8f, t);
		posY = centerY;
	}
	
	/**
	 * The dragged position is snapshotted only when t == 0, so a run must start at exactly 0.
	 * Position then returns to the screen centre and centreY while depth goes back to cameraDepth.
	 */
	public void animateRestore(float t){
		depthOffset = InterpolatorFactory.lerp(cameraDepth * 0.8f, cameraDepth, t);
		if (t == 0) {
			savedX = offsetX;
			savedY = posY;
		}
		offsetX = InterpolatorFactory.lerp(savedX, screenWidth / 2, t);
		posY = InterpolatorFactory.lerp(savedY, centerY, t);
	}
	
	/**
	 * Converts screen pixels to scene units through projectScale. For example, 150 px at 0.75
	 * moves 200 from the centre.
	 */
	public void setDragX(float curX, float startX){
		offsetX = ((curX - startX)/projectScale + screenWidth/2);
	}
	
	/**
	 * The sign is reversed, so dragging down the screen lowers posY.
	 */
	public void setDragY(float curY, float startY){
		posY = (startY - curY)/projectScale + centerY;
	}
	
	public float getCenterY(){
		return centerY;
	}
	
	public float getTiltAngle(){
		return tiltAngle;
	}
	
	/**
	 * Divides -centreY by the depth gap between a plane 40 dp in front of the camera and
	 * cameraDepth, with that gap measured in 40 dp units.
	 */
	public float getMaxOffset(){
		float delta = ((GLView) host).getGLRootView().getCameraZ() - ScreenUtil.dpToPx(40) - cameraDepth;
		return -centerY/(delta/ScreenUtil.dpToPx(40));
	}
	
	/**
	 * deltaX becomes degrees of one slot on an (n+1)-slot ring. For example, 5 screens, item 540
	 * and deltaX 270 give 0.5 × 60 = 30°. dragOffset is duration slots of that size, and
	 * AddScreenTask passes 0 for both values.
	 */
	public void setScreenOffset(float deltaX, int screenIndex, int duration){
		float offset = deltaX/(float)itemWidth*(fullAngle/(host.getScreenTotal() + 1));
		screenOffsets.put(screenIndex, offset);
		dragOffset = duration * (fullAngle/(host.getScreenTotal() + 1));
	}
	
	/**
	 * Starts the entry. The ring holds the n-1 slots after the current one, wrapping to 0 from the
	 * last. yRotation starts at -(half horizontal FOV) - 90, the target sits at the centre at
	 * depth 0, and the ScrollEffect draws in mode 2.
	 */
	public void show(boolean visible, boolean refreshDrawables) {
		previewActive = true;
		this.startIndex = (currentScreen < host.getScreenTotal() - 1) ? currentScreen + 1 : 0;
		endIndex = this.startIndex + host.getScreenTotal() - 1;
		float factor = fullAngle / host.getScreenTotal();
		startAngle = this.startIndex * factor;
		endAngle = endIndex * factor;
		centerX = screenWidth / 2;
		updateCenter();
		zPosition = -centerDistance ;
		xRotation = 0;
		pivotZ = 0;
		GLContentView rootView = ((GLView) host).getGLRootView();
		eyePosition[2] = 0;
		if (rootView != null) {
			rootView.getFrustumZPlane(pivotZ, eyePosition);
			initialRotation = - rootView.getHalfFovX() - 90;// get the initial rotation value
			yRotation = initialRotation;
			pivotX = eyePosition[2];
		}
		offsetX = screenWidth / 2;
		posY = -screenHeight / 2 ;
		depthOffset = 0;
		tiltAngle = 0;
		setScaleRatio(enterScale);
		effect.setMode(2);
		animationMode = 1;
	}
	
	/**
	 * Mirrors show for the exit, ending with yRotation 0, the target at cameraDepth and
	 * ScrollEffect mode 3. Clearing previewActive stops draw from falling back to the ring.
	 */
	public void hide(){
		this.startIndex = (currentScreen < host.getScreenTotal() - 1) ? currentScreen + 1 : 0;
		endIndex = this.startIndex + host.getScreenTotal() - 1;
		float factor = fullAngle / host.getScreenTotal();
		startAngle = this.startIndex * factor;
		endAngle = endIndex * factor;
		centerX = screenWidth / 2;
		zPosition = -centerDistance ;
		xRotation = 0;
		pivotZ = 0;
		GLContentView rootView = ((GLView) host).getGLRootView();
		eyePosition[2] = 0;
		if (rootView != null) {
			rootView.getFrustumZPlane(pivotZ, eyePosition);
			initialRotation = - rootView.getHalfFovX() - 90;// get the initial rotation value
			pivotX = eyePosition[2];
			yRotation = 0;
		}
		offsetX = screenWidth / 2;
		// posY takes the old centreY before centreY is reset to -height/2.
		posY = centerY ;
		depthOffset = cameraDepth ;
		effect.setMode(3);
		centerY = -screenHeight/2;
		animationMode = 2;
		previewActive = false;
	}
}
