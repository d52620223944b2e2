package com.elrilia.nextlauncher.pay;

/**
 * Keys of the paid-theme records: a customer level and a product (device) id.
 */
public class PaidKeyUtil {

	public static String buildKey(String level, String productId) {
		return level + "_" + productId;
	}
}
