/*
 * Touch-handling states; WorkspaceStateSwitchMap indexes its table by their ordinals.
 */
package com.elrilia.nextlauncher.workspace;

enum TouchState { longclicking, draging_panel, draging_icon, resize_lefttop, resize_righthottom, none, long_click_animationing, drop_animationing, MultiTouching};
