/*
 * Contract for a pluggable front wallpaper: it reports a version, accepts numbered messages
 * carrying a Bundle, and builds its view.
 */
package com.elrilia.frontwallpaper.core;

import android.os.Bundle;

public interface IFrontWallpaper {

	public static final int MSG_CLEANUP = 0;
	
	/**
	 * Message codes are consecutive: cleanup 0, pause 1, resume 2.
	 */
	public static final int MSG_PAUSE = MSG_CLEANUP +1;
	
	public static final int MSG_RESUME =MSG_CLEANUP +2;
	
    public  int getVersion();
	
	public  void  onMessage(int msgs,Bundle bundle);
	
	/**
	 * Declared to return Object, so callers must cast the result to the view type they expect.
	 */
	public Object createFrontView();
	
	
}
