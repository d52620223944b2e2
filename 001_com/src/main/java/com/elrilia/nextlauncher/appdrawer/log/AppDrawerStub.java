/*
 * Package-private empty class with no fields or methods.
 */
package com.elrilia.nextlauncher.appdrawer.log;

class AppDrawerStub
{

}
