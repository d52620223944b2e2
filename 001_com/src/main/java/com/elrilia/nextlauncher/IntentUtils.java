/*
 * String helpers that split a shortcut action at the first ".action." and decide from its prefix
 * whether the action names another package.
 */
package com.elrilia.nextlauncher;

/**
 * The packages that shortcut actions are named after.
 */
public class IntentUtils {

	private static final String ACTION_SEGMENT = ".action.";

	/**
	 * The launcher's own actions; they need no other package.
	 */
	private static final String OWN_ACTION_PREFIX = "com.evrotia.intent.action.";

	/**
	 * The part before ".action.": "com.dianxinos.optimizer.duplay.action.DUPLAY" gives
	 * "com.dianxinos.optimizer.duplay". An action without that segment is returned as it is.
	 */
	public static String getPackageFromAction(String action) {
		int index = action.indexOf(ACTION_SEGMENT);
		// An index of 0 means the action begins with the segment and has no package before it, so
		// it is returned whole, like an action with no segment at all (-1).
		if (index <= 0) {
			return action;
		}
		return action.substring(0, index);
	}

	/**
	 * True for an action named after another package, whose shortcut works only while that
	 * package is installed; false for the launcher's own and the system's actions.
	 */
	public static boolean isPackageDependent(String action) {
		// OWN_ACTION_PREFIX itself contains ".action.", so it has to be excluded before the
		// segment test.
		if (action == null || action.startsWith(OWN_ACTION_PREFIX) || action.startsWith("android.")) {
			return false;
		}
		return action.indexOf(ACTION_SEGMENT) > 0;
	}

	/**
	 * True for an action named after that package, such as a shortcut the package put on the
	 * desktop; false for a null action and for the launcher's own and the system's actions.
	 */
	public static boolean matchesPackage(String action, String packageName) {
		// isPackageDependent runs first, so a null action never reaches getPackageFromAction,
		// whose indexOf would throw on it.
		return isPackageDependent(action) && getPackageFromAction(action).equals(packageName);
	}
}
