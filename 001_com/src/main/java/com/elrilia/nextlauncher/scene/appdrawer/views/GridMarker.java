/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridMarker {
}
