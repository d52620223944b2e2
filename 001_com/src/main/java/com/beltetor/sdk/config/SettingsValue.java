/*
 * Holds one settings entry: a required non-empty type, a value, a scope, and expiry and TTL
 * numbers. Custom serialization writes only type, value and scope name, so expiresOn and ttl are
 * zero after deserialization.
 */
package com.beltetor.sdk.config;

import com.beltetor.sdk.config.SettingsManager.Scope;
import com.beltetor.sdk.utilities.StringUtility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SettingsValue implements Serializable {
    private static final long serialVersionUID = 6297419565666938543L;
    private String type;
    private String value;
    private Scope scope;
    private long expiresOn;
    private long ttl;

    private SettingsValue() {

    }

    public SettingsValue(final String value, final String type, final Scope scope) {
        if (StringUtility.isNullOrEmpty(type)) {
            throw new IllegalArgumentException("'type' cannot be null or empty");
        }
        this.type = type;
        // A null value becomes an empty string, which lets writeObject pass it to writeUTF without
        // a NullPointerException.
        this.value = (value != null ? value : "");
        this.scope = scope;
    }

    private void readObject(final ObjectInputStream in) throws IOException {
        type = in.readUTF();
        value = in.readUTF();
        // The scope is rebuilt by its constant name, so an unknown name throws
        // IllegalArgumentException.
        scope = SettingsManager.Scope.valueOf(in.readUTF());
    }

    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.writeUTF(this.type);
        out.writeUTF(this.value);
        // Serializing needs a non-null scope, since name() is called on it.
        out.writeUTF(this.scope.name());
    }

    protected long getExpiresOn() {
        return expiresOn;
    }

    protected Scope getScope() {
        return this.scope;
    }

    protected long getTtl() {
        return this.ttl;
    }

    protected String getType() {
        return this.type;
    }

    protected String getValue() {
        return this.value;
    }

    protected void setExpiresOn(long expiresOn) {
        this.expiresOn = expiresOn;
    }

    protected void setTtl(long ttl) {
        this.ttl = ttl;
    }
}
