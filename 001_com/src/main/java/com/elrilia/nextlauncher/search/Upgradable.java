/*
 * Contract for a one-step upgrade action, triggered through upgrade().
 */
package com.elrilia.nextlauncher.search;

public interface Upgradable {
	
	public void upgrade();

}
