package com.beltetor.sdk.data.cache;

import com.beltetor.sdk.comm.auth.AuthManager;
import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;

import java.util.Iterator;
import java.util.UUID;

/**
 * Listener registered with AuthManager to get notified about changes to the auth status.
 */
class AdManagerAuthListener implements AuthManager.AuthListener {
	/**
	 * Unique id used for comparing listener instances
	 */
	private final String _id; 
	
	final AdManager adManager;
	
	AdManagerAuthListener(AdManager adManager_){
		this.adManager = adManager_;
		
		// To be used for comparing two instances of this class
	  	_id = UUID.randomUUID().toString();	
	}
	
	@Override
	public void notifyAuthCompleted(boolean isAuthSuccessful) {
		try {			
			// Acts only when auth succeeded and the account is authed. Expired callbacks are made
			// before the caches are switched, while these ads can still be found.
			if(AuthManager.getInstance().isAuthed() && isAuthSuccessful) {
				// Account changed, make the expired ad callbacks
				Iterator iterator = AdManager._InventoryIdToAdExpiredCallback.keySet().iterator();
				while(iterator.hasNext()) {
					String inventoryId = (String) iterator.next();
					Ad expiredAd = adManager.getSpecificAd(inventoryId);
					if(expiredAd!=null) {
						adManager.makeAdExpiredCallbackAndUnregister(expiredAd);	
					}
				}
				
				// Switch to the caches of the new account
				adManager.setCacheInstances();
				Logger.v(Area.STORAGE.value(), "AdManager: AuthListener: notifyAuthCompleted() account changed, switched ads cache");
				
				// Kick the worker thread
				adManager.kickWorker();
			}
		} catch (Exception ex) {
			Logger.e(Area.STORAGE.value() | Area.AUTH.value(), ex, "AdManager: AuthListener: notifyAuthCompleted() failed");
		}
	}
	
	@Override
	public String getUniqueId() {
		return _id;
	}

	/**
	 * Equality, hashCode and toString use only the random id, so two listeners for the same
	 * AdManager are still distinct.
	 */
	@Override
	public boolean equals(Object o) {
		if (null == o || !(o instanceof AuthManager.AuthListener)) {
			return false;
		} else {
			return this.getUniqueId().equals(((AuthManager.AuthListener) o).getUniqueId());
		}
	}
	
	/**
	 * Orders listeners by their id strings.
	 */
	public int compare(AuthManager.AuthListener object1, AuthManager.AuthListener object2) {
		return object1.getUniqueId().compareTo(object2.getUniqueId());
	}
	
	@Override
	public int hashCode() {
		return this.getUniqueId().hashCode();
	}
	
	@Override
	public String toString() {
		return this.getUniqueId();
	}
}
