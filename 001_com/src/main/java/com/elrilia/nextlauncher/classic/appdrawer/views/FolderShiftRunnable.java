/*
 * Runs once for each finished shift animation, but acts only on the run that brings the grid
 * view's shared counter up to the listener's target count. That run removes the moved items from
 * the adapter and the gather listener, marks the listener not ready, finds the folder again, hides
 * trailing icons when the current page is full, and queues handler messages 300 and 900.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;

class FolderShiftRunnable implements Runnable {
    final FolderShiftAnimationListener parent;

    FolderShiftRunnable(FolderShiftAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Only act once every animated item has finished
        parent.gridView.pendingAnimationCount++;
        if (parent.gridView.pendingAnimationCount >= parent.targetCount) {
            // Resetting the counter lets the next batch of animations count from zero.
            parent.gridView.pendingAnimationCount = 0;

            if (parent.gridView.gatherListener != null) {            
                // Get the folder info
                AppdrawerGridViewAdapter adapter = parent.gridView.getAppAdapter();
                // Read before removal so the folder can be found again by its info afterwards.
                UserFolderInfo info = (UserFolderInfo) adapter.getItem(parent.gridView.folderPosition);

                // Remove the moved items                 
                parent.gridView.removeItemsFromAdapter(parent.items);

                parent.gridView.gatherListener.removeItems(parent.items, true);
                parent.gridView.gatherListener.setReady(false);

                adapter = parent.gridView.getAppAdapter();
                parent.gridView.position = adapter.getPosition(info);
                int currentEndIndex = parent.gridView.getCurrentPageEndIndex();
                // Icons are hidden only when the current page is full
                int num = ((currentEndIndex + 1) % parent.gridView.getItemsPerPage() == 0 ? parent.offset : 0);

                int numToHide = num;

                // Example: with 16 items per page and end index 31, (31 + 1) % 16 is 0, so offset
                // cells counting down from 31 are hidden; with end index 29 none are.
                for (int i = 0; i < numToHide; i++) {
                    GLView view = parent.gridView.getChildView(currentEndIndex - i);
                    view.setVisibility(GLView.INVISIBLE);                        
                }

                Message msg = parent.gridView.handler.obtainMessage(300);
                // The hidden count travels in arg1 so the handler knows how many cells were
                // hidden.
                msg.arg1 = num;
                parent.gridView.handler.sendMessageDelayed(msg, 200);
                parent.gridView.handler.sendEmptyMessageDelayed(900, 400);
            }
        }
    }
}
