package com.elrilia.nextlauncher.workspace.effector;

/**
 * Transition 42. The strip-turning SliceScreenEffector of workspace.effect is likely its older
 * copy, but it is written against fields its base no longer has; until it is brought up to date
 * this slides like the default.
 */
public class SubScreenEffectorType42 extends DefaultEffector {
}
