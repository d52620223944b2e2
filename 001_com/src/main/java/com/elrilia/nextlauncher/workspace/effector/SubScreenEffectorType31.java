package com.elrilia.nextlauncher.workspace.effector;

/**
 * Transition 31. Nothing in the tree tells how it looked; it slides like the default.
 */
public class SubScreenEffectorType31 extends DefaultEffector {
}
