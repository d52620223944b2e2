/*
 * Holds the cylinder scene's layout and camera values in static fields, so every caller reads and
 * writes one shared set. Setters store values and getters return them, and the matrix and position
 * getters hand back the live arrays rather than copies. It also builds two kinds of animation and
 * derives a scroll offset from scroll position, translation and cell scale.
 */
package com.elrilia.nextlauncher.scene.component;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.elrilia.model2.Vector3;
import com.elrilia.nextlauncher.scene.appdrawer.animations.Cylinder3DAnimation;
import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimator;

public class CylinderParams {
	private static int columnCount;
	private static int rowCount;
	private static float cylinderRadius;
	private static int pageCount;
	
	/**
	 * Filled by setViewMatrix; anyone writing into this public array changes what every other
	 * reader sees.
	 */
	public static float[] viewMatrix = new float[16];
	public static float[] position = new float[3];
	public static float scrollPosition = 0;
	public static float rotation = 0;
	public static float cellScale = 0;
	public static float tilt = 0;
	public static float radiusScale = 0;
	public static float translation = 0;
	
	/**
	 * A single transformation instance shared by all callers; anything one user sets on it stays
	 * for the next.
	 */
	public final static Transformation3D sharedTransform = new Transformation3D();
	
	private static float [] projectionMatrix = new float[16];
	
	/**
	 * Copies the first 16 entries of matrix into the existing array; a shorter source throws
	 * ArrayIndexOutOfBoundsException, and later changes to the source are not seen here.
	 */
	public static void setViewMatrix(float [] matrix) {
		final int length = viewMatrix.length;
		for(int i = 0; i < length; i++) {
			viewMatrix[i] = matrix[i];
		}
	}
	
	public static float[] getViewMatrix() {
		return viewMatrix;
	}

	/**
	 * Same copy as setViewMatrix, into the private 16-entry projection array.
	 */
	public static void setProjectionMatrix(float [] matrix) {
		final int length = projectionMatrix.length;
		for(int i = 0; i < length; i++) {
			projectionMatrix[i] = matrix[i];
		}
	}
	public static float[] getProjectionMatrix() {
		return projectionMatrix;
	}
	
	/**
	 * Copies x, y and z out of pos, so later changes to pos do not reach position.
	 */
	public static void setPosition(Vector3 pos) {
		position[0] = pos.x;
		position[1] = pos.y;
		position[2] = pos.z;
	}
	
	public static float[] getPosition() {
		return position;
	}
	
	public static void setRotation(float rot) {
		rotation = rot;
	}
	
	public static float getRotation() {
		return rotation;
	}
	
	public static void setScrollPosition(float pos) {
		scrollPosition = pos;
	}
	
	public static float getScrollPosition() {
		return scrollPosition;
	}
	
	public static float getCellScale() {
		return cellScale;
	}
	
	public static void setCellScale(float scale) {
		cellScale = scale;
	}
	
	public static void setTilt(float tilt) {
		CylinderParams.tilt = tilt;
	}
	
	/**
	 * The dock model's height, as setTilt stores it.
	 */
	public static float getHeightOffset() {
		return tilt;
	}
	
	public static float getRadiusScale() {
		return radiusScale;
	}
	
	public static void setRadiusScale(float scale) {
		CylinderParams.radiusScale = scale;
	}
	
	public static void setCylinderRadius(float radius) {
		CylinderParams.cylinderRadius = radius;
	}
	
	/**
	 * The depth the wallpaper is drawn at behind the cylinder: the radius setCylinderRadius stores.
	 */
	public static float getWallpaperDepth() {
		return cylinderRadius;
	}
	
	/**
	 * The dock's height above the bottom edge, as FuncModelView stores it with setRowCount. Drops
	 * below getHeight() minus this margin land on the dock.
	 */
	public static int getDropMargin() {
		return rowCount;
	}
	
	public static void setColumnCount(int columns) {
		columnCount = columns;
	}
	
	public static int getColumnCount() {
		return columnCount;
	}
	
	public static void setRowCount(int rows) {
		rowCount = rows;
	} 
	
	public static int getRowCount() {
		return rowCount;
	}
	
	public static void setPageCount(int count) {
		pageCount = count;
	}
	
	public static int getPageCount() {
		return pageCount;
	}
	
	/**
	 * Wraps a Cylinder3DAnimation built from the two angles and the offset in a TabAnimator set
	 * forward with a duration of 1000.
	 */
	public static TabAnimator createSlideAnimation(float fromTheta, float toTheta, float offset) {
		Cylinder3DAnimation animation = new Cylinder3DAnimation(0, fromTheta, 0, 0, 0, 0, 0, 1, 0, toTheta, offset);
		TabAnimator tabAnimator = new TabAnimator(animation);
		tabAnimator.setForward(true);
		tabAnimator.setDuration(1000);
		
		return tabAnimator;
	}
	
	public static void setTranslation(float trans) {
		CylinderParams.translation = trans;
	}
	
	/**
	 * The first two arguments are always 0; the last two run from scrollPage to 0 when forward and
	 * from 0 to scrollPage otherwise.
	 */
	public static Animation createTranslateAnimation(boolean forward, int scrollPage, long duration) {
		Animation animation = null;
		if(forward) {
			animation = new TranslateAnimation(0, 0, scrollPage, 0);
		}else {
			animation = new TranslateAnimation(0, 0, 0, scrollPage);
		}
		animation.setDuration(duration);
		return animation;
	}
	
	/**
	 * Equals (translation - scrollPosition) * cellScale; for example scroll position 2,
	 * translation 0.5 and cell scale 100 give -150.
	 */
	public static float computeOffset() {
		return -scrollPosition * cellScale + translation * cellScale;
	}
}
