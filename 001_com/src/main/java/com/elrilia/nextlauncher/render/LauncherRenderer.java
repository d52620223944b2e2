package com.elrilia.nextlauncher.render;

/**
 * The renderer the launcher draws its content with, as the data manager's RendererHost holds it.
 */
public interface LauncherRenderer {

}
