/*
 * Declares one no-argument release method, with no return value, for implementers.
 */
package com.elrilia.nextlauncher.folder;

public interface Releasable
{
	/**
	 * 释放资源
	 */
    public void release();
}
