package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Default transition: the screens slide side by side, each moved by its scroll offset as
 * MSubScreenEffector draws it.
 */
public class DefaultEffector extends MSubScreenEffector {
}
