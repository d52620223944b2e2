/*
 * Background loop that keeps SettingsManager's settings current. Each pass reads the client map,
 * then the app map, and calls retrieveSettingsFromServer for the first expired entry of each scope
 * (or for the app scope when that map is empty). It then waits on the manager's
 * _settingsUpdaterWait monitor until the earlier computed expiry or until refreshSettings wakes
 * it. Any escaping exception ends the loop, and the finally block clears the manager's reference,
 * so the next refreshSettings call starts a fresh thread.
 */
package com.beltetor.sdk.config;

import com.beltetor.sdk.logging.Area;
import com.beltetor.sdk.logging.Logger;

import java.util.Map;

class SettingsUpdater extends Thread{

	final SettingsManager settingsManager;
	
	SettingsUpdater(SettingsManager settingsManager ){
		this.settingsManager = settingsManager;
	}
	
	@Override
	public void run() {
		super.run();
		try{
			do{
				Logger.v(Area.CONFIG.value(), "SettingsManager: SettingsUpdater started");
				  Map clientSettingsMap = this.settingsManager.getClientSettings();
				  // Without client settings the next wake-up defaults to 60*60*24*1000 =
				  // 86,400,000 ms (24 hours) from now.
				  long expiresOn = System.currentTimeMillis() + (60*60*24*1000L); // by default 24 hrs
				  long minClientExpiresOn = expiresOn;
				  
				  for(Object settingKey: clientSettingsMap.keySet()){
					  expiresOn = ((SettingsValue)clientSettingsMap.get(settingKey)).getExpiresOn();
					  if(expiresOn < System.currentTimeMillis()){
						  // After an expired client entry, the next check is scheduled one TTL of
						  // that entry from now, and scanning stops.
						  minClientExpiresOn =System.currentTimeMillis() + ((SettingsValue)clientSettingsMap.get(settingKey)).getTtl();
						  this.settingsManager.retrieveSettingsFromServer(SettingsManager.Scope.CLIENT);
						  break;
					  }
					  minClientExpiresOn = expiresOn;
                }
				  
				Map appSettingsMap = this.settingsManager.getAppSettings();
				// if appSettings are empty retrieve them from the server
				if(appSettingsMap.isEmpty() && expiresOn < System.currentTimeMillis()){
					this.settingsManager.retrieveSettingsFromServer(SettingsManager.Scope.APP);
					expiresOn = minClientExpiresOn;
				}
				for(Object settingKey: appSettingsMap.keySet()){
					  expiresOn = ((SettingsValue)appSettingsMap.get(settingKey)).getExpiresOn();
					  if(expiresOn < System.currentTimeMillis()){
						  expiresOn =System.currentTimeMillis() + ((SettingsValue)appSettingsMap.get(settingKey)).getTtl();
						  this.settingsManager.retrieveSettingsFromServer(SettingsManager.Scope.APP);
						  break;
					  }
                }
				try {
					// The wait is the earlier of the two deadlines minus now. A result of 0 waits
					// until notified; a negative one makes wait throw IllegalArgumentException,
					// which ends the thread through the outer catch.
					long waitTimeMillis = Math.min(minClientExpiresOn, expiresOn) - System.currentTimeMillis();
					synchronized (this.settingsManager._settingsUpdaterWait) {
						this.settingsManager._settingsUpdaterWait.wait(waitTimeMillis);
					}
					Logger.v(Area.CONFIG.value(), "SettingsManager: SettingsUpdater notified");
				} catch (InterruptedException e) {
					Logger.d(Area.CONFIG.value(),e, "SettingsManager: SettingsUpdater thread interrupted");
				}
			} while(true);
		}
		catch(Exception e){
			Logger.w(Area.CONFIG.value(), e, "SettingsUpdater thread failed");
		}
		finally{
			// Clearing the reference under the manager's lock lets refreshSettings see that no
			// updater is running.
			synchronized(this.settingsManager._settingsUpdaterLock){
				this.settingsManager._settingsUpdater = null;
			}
		}
	}
}
