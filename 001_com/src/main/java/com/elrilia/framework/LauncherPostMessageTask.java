package com.elrilia.framework;

class LauncherPostMessageTask implements Runnable{

	final HostContext host;
	final String[]args;
		
	LauncherPostMessageTask(HostContext hostContext,String[] args){
		this.host = hostContext;
		this.args = args;
	}
	
	@Override
	public void run() {
		// Forwards args unchanged, with this task as sender and the host's source id.
		LauncherApplication
		.sendMessage(30,
				this,
				243,
				host.sourceId, this.args);
	}

}
