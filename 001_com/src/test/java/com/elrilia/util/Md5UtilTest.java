/*
 * Checks that Md5Util.stringMd5 gives the MD5 digest of a string as 32 lower-case hex digits,
 * against the known digest of abc.
 */
package com.elrilia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Md5UtilTest {
	@Test
	public void stringMd5GivesLowerCaseHexDigest() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.stringMd5("abc"));
	}
}
