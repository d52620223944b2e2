/*
 * Holds the renewal status: last seen app version, paid version, payment time, switch state and a
 * list of codes. It converts itself to and from a database row (Cursor and ContentValues) and a
 * Properties file, using the same keys and one comma-joined string for the codes. Loading from a
 * cursor resets everything first, while loading from properties overwrites the numbers only when
 * all four parse.
 */
package com.elrilia.nextlauncher.callback;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RenewalState {
	public int lastVersion = 0;
	public int paidVersion = 0;
	public long paidTime = 0L;
	public List codes = new ArrayList();
	public int switcherState = 0;

	public void loadFromCursor(Cursor cursor) {
		reset();
		if (cursor != null) {
			int idxLastVersion = cursor.getColumnIndex("last_version");
			int idxPaidVersion = cursor.getColumnIndex("paid_version");
			int idxPaidTime = cursor.getColumnIndex("paid_time");
			int idxCodes = cursor.getColumnIndex("payed_codes");
			int idxSwitcherState = cursor.getColumnIndex("switcher_state");
			// A row missing the time, codes or switch column leaves the freshly reset defaults.
			if ((idxLastVersion != -1 || idxPaidVersion != -1) && idxPaidTime != -1 && idxCodes != -1 && idxSwitcherState != -1) {
				lastVersion = cursor.getInt(idxLastVersion);
				paidVersion = cursor.getInt(idxPaidVersion);
				paidTime = cursor.getLong(idxPaidTime);
				switcherState = cursor.getInt(idxSwitcherState);
				parseCodes(cursor.getString(idxCodes));
			}
		}
	}

	public void saveToValues(ContentValues values) {
		if (values != null) {
			values.put("last_version", lastVersion);
			values.put("paid_version", paidVersion);
			values.put("paid_time", paidTime);
			values.put("switcher_state", switcherState);
			String codes = getPayedCodes();
			if (codes != null) {
				values.put("payed_codes", codes);
			}
		}
	}

	public void loadFromProperties(Properties props) {
		if (props != null) {
			String lastVV = props.getProperty("last_version");
			String paidTimeStr = props.getProperty("paid_time");
			String paidVersionStr = props.getProperty("paid_version");
			String codesStr = props.getProperty("payed_codes");
			String switcherStr = props.getProperty("switcher_state");
			// Numbers are read only when all four keys are present. A malformed number resets
			// every field, and the codes are parsed afterwards either way.
			if (lastVV != null && paidTimeStr != null && paidVersionStr != null && switcherStr != null) {
				try {
					lastVersion = Integer.valueOf(lastVV);
					paidTime = Long.valueOf(paidTimeStr);
					paidVersion = Integer.valueOf(paidVersionStr);
					switcherState = Integer.valueOf(switcherStr);
				} catch (Exception e) {
					e.printStackTrace();
					reset();
				}
			}
			// Codes are appended to whatever the list already holds, because this path does not
			// clear it first.
			parseCodes(codesStr);
		}
	}

	public void saveToProperties(Properties props) {
		if (props != null) {
			props.put("last_version", String.valueOf(lastVersion));
			props.put("paid_time", String.valueOf(paidTime));
			props.put("paid_version", String.valueOf(paidVersion));
			props.put("switcher_state", String.valueOf(switcherState));
			String codes = getPayedCodes();
			if (codes != null) {
				props.put("payed_codes", codes);
			}
		}
	}

	public boolean isPaid() {
		// Paid needs lastVersion, paidTime and paidVersion all non-zero, so a new or reset state
		// is unpaid.
		return lastVersion != 0 && paidTime != 0L && paidVersion != 0;
	}

	public void reset() {
		lastVersion = 0;
		paidTime = 0L;
		paidVersion = 0;
		codes.clear();
		switcherState = 0;
	}

	public void parseCodes(String codesStr) {
		if (codesStr != null) {
			// Example: "a,b" appends a and b in that order.
			String[] elements = codesStr.split(",");
			if (elements != null && elements.length > 0) {
				for (String element : elements) {
					codes.add(element);
				}
			}
		}
	}

	public String getPayedCodes() {
		String payedCodes = null;
		if (codes.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String code : (List<String>) codes) {
				sb.append(code).append(",");
			}
			// Drops the trailing comma, so codes [a, b] give "a,b". An empty list gives null, and
			// callers then write no payed_codes key.
			if (sb.length() > 1) {
				payedCodes = sb.substring(0, sb.length() - 1);
			}
		} else {
			payedCodes = null;
		}
		return payedCodes;
	}
}
