/*
 * Mutable holder for a single name string, read and written through its public field.
 */
package com.elrilia.nextlauncher.appdrawer.data;

public class AppNameHolder {
	public String name;
}
