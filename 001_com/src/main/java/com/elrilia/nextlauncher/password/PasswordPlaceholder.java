/*
 * Empty package-private class with no fields or methods.
 */
package com.elrilia.nextlauncher.password;

class PasswordPlaceholder {
}
