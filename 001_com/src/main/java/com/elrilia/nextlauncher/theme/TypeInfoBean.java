/*
 * A plain holder of an int type and a string value, both public and unset until filled in.
 */
package com.elrilia.nextlauncher.theme;

/**
 * The type-specific part of a store item: its type and the value that type carries.
 */
public class TypeInfoBean {
	public int type;
	public String value;
}
