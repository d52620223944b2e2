/*
 * Runnable posted once for each finished animation in a folder gather. The call that brings the
 * grid's pendingAnimationCount to targetCount resets the count and removes the gathered items from
 * both the grid and the gather listener. It also disables that listener and records the folder's
 * new adapter position. It then hides up to offset items at the end of a full page. Finally it
 * schedules handler messages 300 and 900, at 200 ms and 400 ms.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.os.Message;
import android.view.View;

import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;

class FolderOpenTask implements Runnable {
    final FolderShiftEndListener owner;

    FolderOpenTask(FolderShiftEndListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.gridView.pendingAnimationCount = this.owner.gridView.pendingAnimationCount + 1;
        if (this.owner.gridView.pendingAnimationCount >= this.owner.targetCount) {
            this.owner.gridView.pendingAnimationCount = 0;
            if (this.owner.gridView.gatherListener != null) {
                // The folder is read by folderIndex before removeFolderItems, so its new position
                // can be looked up afterwards with getPosition.
                UserFolderInfo folder = (UserFolderInfo) this.owner.gridView.getAppAdapter()
                        .getItem(this.owner.gridView.folderIndex);
                this.owner.gridView.removeFolderItems(this.owner.items);
                this.owner.gridView.gatherListener.updateItems(this.owner.items, true);
                this.owner.gridView.gatherListener.setEnabled(false);
                int pageEndIndex = this.owner.gridView.getCurrentPageEndIndex();
                AppdrawerGridViewAdapter adapter = this.owner.gridView.getAppAdapter();
                int offset = this.owner.offset;
                // offset applies only when the page end falls on a page's last slot: with 24 per
                // page, end 47 gives 48 % 24 == 0 and keeps it, while end 40 sets it to 0.
                if ((pageEndIndex + 1) % this.owner.gridView.getItemsPerPage() != 0) {
                    offset = 0;
                }
                this.owner.gridView.folderPosition = adapter.getPosition(folder);
                for (int i = 0; i < offset; i++) {
                    this.owner.gridView.getGridItem(pageEndIndex - i).setVisibility(View.INVISIBLE);
                }
                // arg1 carries the number of hidden trailing items to the handler.
                Message m = this.owner.gridView.handler.obtainMessage(300);
                m.arg1 = offset;
                this.owner.gridView.handler.sendMessageDelayed(m, (long) 200);
                this.owner.gridView.handler.sendEmptyMessageDelayed(900, 400);
            }
        }
    }
}
