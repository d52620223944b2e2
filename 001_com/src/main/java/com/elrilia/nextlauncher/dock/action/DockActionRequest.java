/*
 * Keeps one lazily created instance, so every caller of obtain or getInstance shares one type,
 * location and uri, and a later request overwrites an earlier one. Only the creation is
 * synchronized; the setters and getters are not.
 */
package com.elrilia.nextlauncher.dock.action;

/**
 * The one request that the dock's add and gesture layers hand to the launcher: what is asked for
 * (type), from which point on screen and, for a statistics link, its uri.
 */
public class DockActionRequest {
	private static DockActionRequest instance;

	private int type;
	private int[] location;
	private String uri;

	public static synchronized DockActionRequest obtain() {
		if (instance == null) {
			instance = new DockActionRequest();
		}
		return instance;
	}

	public static DockActionRequest getInstance() {
		return obtain();
	}

	/**
	 * Starts a new request of that type, from no point and with no uri.
	 */
	public void request(int type) {
		this.type = type;
		location = null;
		uri = null;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setLocation(int[] location) {
		// The array is stored, not copied, so later changes by the caller show in getLocation.
		this.location = location;
	}

	public int[] getLocation() {
		return location;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
