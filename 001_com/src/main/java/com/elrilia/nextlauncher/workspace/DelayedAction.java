/*
 * Runnable that keeps a DropHandler owner and a delay value.
 */
package com.elrilia.nextlauncher.workspace;

class DelayedAction implements Runnable{
		final DropHandler owner;
		final long delay;
		DelayedAction(DropHandler owner, long delay){this.owner=owner;this.delay=delay;}
		
		public void run(){
		}
	}
