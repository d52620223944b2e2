/*
 * Handler subclass that adds nothing to android.os.Handler.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.os.Handler;

class DockViewHandler extends Handler
{
}
