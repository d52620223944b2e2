/*
 * Callbacks from AppDrawerMenuController: onMenuClick only for search, onMenuFinished after every
 * non-sort click.
 */
package com.elrilia.nextlauncher.scene.appdrawer.menu;

/**
 * 点击Menu的回调监听接口
 * 
 *
 */
public interface AppDrawerMenuListener {

	public void onMenuClick(int menuId);

	public void onMenuFinished();
}
