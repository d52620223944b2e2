/*
 * Supplies the LauncherRenderer and a release() call.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.render.LauncherRenderer;

public interface RendererHost {
    
    LauncherRenderer getLauncherRenderer();
    
    void release();
    
}
