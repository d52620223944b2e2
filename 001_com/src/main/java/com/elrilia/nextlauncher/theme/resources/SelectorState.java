/*
 * Holds a StateHolder created with a reference to this object, alongside two static fields shared
 * by all instances.
 */
package com.elrilia.nextlauncher.theme.resources;

public class SelectorState {
	public static int selectorCount = 0;
	public static boolean enabled = false;

	public StateHolder state = new StateHolder(this);

}
