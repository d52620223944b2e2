/*
 * Names three kinds of tracker: per-app, global and e-commerce.
 */
package com.elrilia.framework;

public enum TrackerType {

	APP_TRACKER,

	GLOBAL_TRACKER,

	ECOMMERCE_TRACKER, 
}
