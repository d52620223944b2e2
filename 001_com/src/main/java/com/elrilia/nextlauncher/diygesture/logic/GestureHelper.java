/*
 * Declares an empty package-private class with no members.
 */
package com.elrilia.nextlauncher.diygesture.logic;

class GestureHelper {
}
