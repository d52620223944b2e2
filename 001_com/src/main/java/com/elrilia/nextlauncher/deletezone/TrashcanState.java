/*
 * Trashcan flip phases; end listeners set entered or hidded.
 */
package com.elrilia.nextlauncher.deletezone;

/**
 * 垃圾桶翻牌状态
 */
public enum TrashcanState {
	entering, 
	hidding, 
	entered, 
	hidded
}
