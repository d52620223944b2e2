package com.elrilia.nextlauncher.workspace.effector;

/**
 * Transition 36. Nothing in the tree tells how it looked; it slides like the default.
 */
public class EffectHost extends DefaultEffector {
}
