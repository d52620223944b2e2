/*
 * Carries one beacon: a request id as its data, a random UUID as its own id, a type, and a state
 * that starts as CREATED and changes only through setState. It serializes as four UTF strings,
 * written and read in the fixed order id, data, type name, state name.
 */
package com.beltetor.sdk.comm;

import com.beltetor.sdk.utilities.StringUtility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

public class BeaconMessage implements Serializable {
	private static final long serialVersionUID = 7326616245128045476L;

	public static enum BeaconState {
		CREATED,
		INFLIGHT,
		FAILED,
		INVALID,
		SUCCEEDED
	}
	public static enum BeaconType {
		COUNT,
		REQUEST_EXECUTE,
		REQUEST_RETRY
	}

	private String _id;
	private String _data;
	private BeaconType _type;
	private BeaconState _beaconState;

	/**
	 * Leaves every field null; only the two-argument constructor fills them.
	 */
	public BeaconMessage(){
	}
	
	public BeaconMessage(BeaconType bt, String requestId){
		if (bt == null) throw new IllegalArgumentException("'type' cannot be null");
		if (StringUtility.isNullOrEmpty(requestId)) throw new IllegalArgumentException("'data' cannot be null or empty");
		_data = requestId; 
		// Each message gets a fresh random id, separate from the request id kept in _data.
		_id = UUID.randomUUID().toString();
		_type = bt;
		_beaconState = BeaconState.CREATED;
	}
	
	private void readObject(ObjectInputStream oos) throws IOException, ClassNotFoundException {
		_id = oos.readUTF();
		_data = oos.readUTF();
		// valueOf throws IllegalArgumentException on a name no constant matches.
		_type = BeaconType.valueOf(oos.readUTF());
		_beaconState = BeaconState.valueOf(oos.readUTF());
	}
	    
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeUTF(_id);
		oos.writeUTF(_data);
		// Enums are stored by name, not ordinal.
		oos.writeUTF(_type.name());
		oos.writeUTF(_beaconState.name());
	}
	
	public String getData(){
		return _data;
	}
	
	public String getId(){
		return _id;
	}
	
	public BeaconState getState(){
		return _beaconState;
	}
	
	public BeaconType getType(){
		return _type;
	}
	
	public void setState(BeaconState newState){
		if (newState == null) throw new IllegalArgumentException("newState cannot be null");
		_beaconState = newState;
	}
}
