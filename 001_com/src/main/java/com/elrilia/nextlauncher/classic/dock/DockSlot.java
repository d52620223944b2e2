/*
 * A plain mutable holder for an icon's dock screen, column and row indices.
 */
package com.elrilia.nextlauncher.classic.dock;

/**
 * 
 * <br>类描述: Dock内图标所在的屏、列、行
 * <br>功能详细描述:
 */
public class DockSlot {

	public int screen;
	
	public int column;
	
	public int row;
	
}
