/*
 * Serializable holder for one setting's type, value and scope, plus an expiry time and TTL that
 * SettingsManager fills in when it loads the setting from its cache. Custom writeObject/readObject
 * methods store only type, value and scope as UTF strings, so expiresOn and ttl are not persisted.
 */
package com.beltetor.sdk.config;

import com.beltetor.sdk.utilities.StringUtility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds Setting information for storage.
 */
public class SettingsValue implements Serializable {
	
	private static final long serialVersionUID = 6297419565666938543L;
	
	private String type;
	private String value;
	private SettingsManager.Scope scope;
	private long expiresOn;
	private long ttl;
	
	private SettingsValue(){
	}
	
	public SettingsValue(String value, String type, SettingsManager.Scope scope) {
		if(StringUtility.isNullOrEmpty(type) == true){
			throw new IllegalArgumentException("'type' cannot be null or empty");
		}
		
		this.type = type;
		// A null value is stored as an empty string so that writeUTF in writeObject always has a
		// string to write.
		this.value = value == null ? "" : value;
		this.scope = scope;
	}
	
	protected String getType() {
		return this.type;
	}
	
	protected String getValue() {
		return this.value;
	}

	protected SettingsManager.Scope getScope() {
		return this.scope;
	}
	
	protected long getExpiresOn() {
		return this.expiresOn;
	}
	
	protected void setExpiresOn(long value) {
		this.expiresOn = value;
	}
	
	protected long getTtl() {
		return ttl;
	}

	protected void setTtl(long ttl) {
		this.ttl = ttl;
	}

	/**
	 * Scope must be non-null here because its name is written; expiry and TTL are omitted because
	 * the cache entry supplies them.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeUTF(this.type);
		out.writeUTF(this.value);
		out.writeUTF(this.scope.name());
	}
	
	private void readObject(ObjectInputStream in) throws IOException {
		this.type = in.readUTF();
		this.value = in.readUTF();
		// The scope is restored by enum name, so renaming a Scope constant makes previously stored
		// entries fail to decode.
		this.scope = SettingsManager.Scope.valueOf(in.readUTF());
	}
}
