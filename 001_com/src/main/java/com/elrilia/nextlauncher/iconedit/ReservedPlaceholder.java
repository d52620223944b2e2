package com.elrilia.nextlauncher.iconedit;

/**
 * Empty package-private class with no fields or methods.
 */
class ReservedPlaceholder {
}
