/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elrilia.nextlauncher;

class UnusedPlaceholder {
}
