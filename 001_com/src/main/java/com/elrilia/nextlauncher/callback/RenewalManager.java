/*
 * Decides whether functions are available by comparing each function's minVersion with a stored
 * paid version, under an on/off switch. Shared state lives in the RenewalStateHolder from the data
 * manager. The function table comes from FuncConfigLoader through loadFuncs, which must run before
 * isFuncAvailable can gate any id. refresh reloads the switch, notifies listeners and starts a
 * RenewalStatusTask, which may call setEnabled with the server's answer. recordRenewal stores a
 * code and, for non-zero kinds, stamps the current app version as paid.
 */
package com.elrilia.nextlauncher.callback;

import android.content.Context;

import com.elrilia.util.DeviceInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.RenewalStateHolder;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.update.StatsReporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RenewalManager {

	public static final String[] RENEWAL_CODES = {
		"oneyearrenewals0", "oneyearrenewals1", "oneyearrenewals2", "oneyearrenewals3", "oneyearrenewals4",
		"oneyearrenewals5", "oneyearrenewals6", "oneyearrenewals7", "oneyearrenewals8", "oneyearrenewals9"
	};
	
	/**
	 * Maps function id to RenewalFunc. It is locked while loading and while getUnlockedFuncs
	 * iterates.
	 */
	private Map funcs = new HashMap();
	private List listeners = new ArrayList();
	private boolean enabled = true;
	private int currentVersion;

	private RenewalStateHolder settings;

	public RenewalManager() {
		settings = LauncherApplication.getDataManager().getRenewalStateHolder();
		currentVersion = DeviceInfo.getVersionCode(LauncherApplication.getInstance().getApplicationContext());
	}

	public void loadFuncs() {
		Context context = LauncherApplication.getInstance().getApplicationContext();
		synchronized (funcs) {
			FuncConfigLoader.loadFuncs(context, funcs);
		}
	}

	public void addListener(RenewalListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(RenewalListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	public void refresh() {
		// A stored switch value of 1 means on, and any other value turns gating off until
		// setEnabled changes it.
		enabled = settings.getState().switcherState == 1;
		for (RenewalListener listener : (List<RenewalListener>) listeners) {
			listener.onChanged();
		}
		new RenewalStatusTask().execute(new Void[0]);
	}

	public boolean isFuncAvailable(int id) {
		// With gating off or in debug builds every function is open, and ids without an entry are
		// open as well.
		if (!enabled || FeatureFlags.debug) {
			return true;
		}
		RenewalFunc func = (RenewalFunc) funcs.get(id);
		if (func != null) {
			// Example: minVersion 120 with paidVersion 118 returns false, and with paidVersion 120
			// it returns true.
			return func.minVersion <= settings.getState().paidVersion;
		}
		return true;
	}

	public void recordRenewal(int kind, String code) {
		RenewalState state = settings.getState();
		// Kind 0 only remembers the code and saves it, without touching versions or notifying
		// listeners.
		if (kind == 0) {
			state.codes.add(code);
			settings.saveState();
		} else {
			state.lastVersion = DeviceInfo.getVersionCode(LauncherApplication.getInstance().getApplicationContext());
			state.paidTime = System.currentTimeMillis();
			state.paidVersion = state.lastVersion;
			state.codes.add(code);
			settings.saveState();
			notifyListeners();
		}
		StatsReporter.report(LauncherApplication.getInstance().getApplicationContext(), "ren_004", null);
	}

	public List getUnlockedFuncs() {
		List result = new ArrayList();
		if (!enabled) {
			return result;
		}
		int confirmed = settings.getState().paidVersion;
		synchronized (funcs) {
			for (RenewalFunc func : (Collection<RenewalFunc>) funcs.values()) {
				// Collects functions whose minVersion is above the paid version, which are the
				// ones isFuncAvailable refuses while gating is on.
				if (func.minVersion > confirmed) {
					result.add(func);
				}
			}
		}
		return result;
	}

	private void notifyListeners() {
		if (listeners != null) {
			for (RenewalListener listener : (List<RenewalListener>) listeners) {
				listener.onChanged();
			}
		}
	}

	public String pickRenewalCode() {
		List allCodes = settings.getState().codes;
		List unusedCodes = new ArrayList();
		// Codes already in the stored list are skipped, so each of the ten codes is handed out
		// once, and null comes back when all are used.
		for (String code : RENEWAL_CODES) {
			if (!allCodes.contains(code)) {
				unusedCodes.add(code);
			}
		}

		if (unusedCodes.size() > 0) {
			int count = unusedCodes.size();
			Random rnd = new Random();
			rnd.setSeed(System.currentTimeMillis());
			// The generator is seeded with the current time, and the pick is uniform over the
			// unused codes.
			return (String) unusedCodes.get(rnd.nextInt(count));
		}
		return null;
	}

	public void setEnabled(boolean state) {
		enabled = state;
		// Persists the switch and notifies listeners, but unlike refresh it starts no server
		// check.
		settings.getState().switcherState = enabled ? 1 : 0;
		settings.saveState();
		notifyListeners();
	}

	public boolean isEnabled() {
		return enabled;
	}

}
