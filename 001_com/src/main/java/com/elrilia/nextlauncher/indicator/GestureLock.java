/*
 * Plain static flags, all false by default, that the screens and the indicator write and read
 * directly; the class cannot be instantiated.
 */
package com.elrilia.nextlauncher.indicator;

/**
 * Touch state shared by the screens and the smart indicator: while a screen holds the touch,
 * scroll, drag or lock, the indicator takes no touch; indicatorPressed tells the screens that
 * the indicator holds the touch.
 */
public final class GestureLock {
	public static boolean touchLocked;
	public static boolean scrollLocked;
	public static boolean dragLocked;
	public static boolean screenLocked;
	public static boolean indicatorPressed;

	private GestureLock() {
	}
}
