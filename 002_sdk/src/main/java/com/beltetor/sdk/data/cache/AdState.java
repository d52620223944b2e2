/*
 * Lifecycle states of a cached ad; wasShown is true for every state except FETCHED.
 */
package com.beltetor.sdk.data.cache;

public enum AdState {
	FETCHED,
	SHOWN,
	TRIGGERED,
	CANCELLED;
	
	public boolean wasShown() {
		boolean result = false;
		switch (AdState.values()[this.ordinal()]) {
			case SHOWN:
			case TRIGGERED:
			case CANCELLED: {
				result = true;
				break;
			}
		}
		return result;
	}
}
