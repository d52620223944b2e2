/*
 * Callback for individual records finishing sync, and for purging synced records.
 */
package com.beltetor.sdk.data;

public interface RecordSyncedListener {
	public void onRecordSynced(long recordId);

	public void purgeSyncedRecords();
}
