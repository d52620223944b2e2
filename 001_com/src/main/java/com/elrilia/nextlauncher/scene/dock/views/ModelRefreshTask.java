/*
 * Runnable that detaches the grid view of the TabIconModelView it was given.
 */
package com.elrilia.nextlauncher.scene.dock.views;

class ModelRefreshTask
    implements Runnable
{

    final TabIconModelView tabView;

    ModelRefreshTask(TabIconModelView modelview)
    {
        tabView = modelview;
    }

    @Override
    public void run()
    {
        tabView.detachGridView();
    }
}
