/*
 * Drains the owner's item queue one item per run, passing each to the callback and reposting the
 * owner's pending runnable every 150 ms until the queue is empty, then calls onQueueEmpty.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.data.ItemInfo;
import com.elrilia.framework.AppCallback;

class ItemQueueRunnable implements Runnable{
	final DropHandler owner;
	AppCallback target;
	public ItemQueueRunnable(DropHandler owner,AppCallback callback){
		this.owner=owner;
		target=callback;
	}
	public void run(){
		ItemInfo item=null;
    	// Holding the owner's lock keeps the queue and stopped flag consistent with other code
    	// locked on it; once stopped, the callback is dropped and nothing more is posted.
    	synchronized(owner){
            if(owner.stopped){
            	target=null;
            	return ;
            }
            if(owner.queue.size()!=0){
            	item=(ItemInfo) owner.queue.remove(0);
            }
            if(item!=null&&target!=null){
            	target.handleItem(item);
            }
            if(owner.queue.size()>0){
              owner.host.handler.postDelayed(owner.pendingRunnable,150L);
            }else{
            	target.onQueueEmpty();
            }
    	}
	}
}
