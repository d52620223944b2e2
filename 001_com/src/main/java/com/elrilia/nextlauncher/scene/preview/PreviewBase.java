/*
 * Empty abstract base that PreviewCylinder extends; it declares no members.
 */
package com.elrilia.nextlauncher.scene.preview;

public abstract class PreviewBase {
}
