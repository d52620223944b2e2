/*
 * One gated function: its id, the minimum paid version it needs, and its label resource.
 */
package com.elrilia.nextlauncher.callback;

public class RenewalFunc {
	public int id;
	public int minVersion;
	public int labelResId;
}
