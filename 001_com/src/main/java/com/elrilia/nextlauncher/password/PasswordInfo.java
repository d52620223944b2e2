/*
 * A plain holder filled by PasswordManager.getPasswordInfo; locked comes from the manager's
 * memory, not from the table.
 */
package com.elrilia.nextlauncher.password;

/**
 * The hidden apps lock, as stored in the lock table: the pattern's hash, the recovery email,
 * whether the lock is on, and how often the user was asked to set it. locked is whether the hidden
 * apps are locked now.
 */
public class PasswordInfo {
	public String password;
	public String email;
	public boolean enabled;
	/**
	 * Locked unless it is set otherwise.
	 */
	public boolean locked = true;
	public int promptCount;
}
