package com.telmerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telmerel.sdk.utils.CyptoUtils;
import com.telmerel.sdk.utils.TelephoneUtils;
import com.telmerel.sdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void accountPasswordAndPhoneRules() {
		assertTrue(Utils.CheckAccount("abc_12"));
		assertFalse(Utils.CheckAccount("abc12"));
		assertFalse(Utils.CheckAccount("abc-123"));
		assertTrue(Utils.CheckPwd("abc123"));
		assertFalse(Utils.CheckPwd("abc_123"));
		assertFalse(Utils.CheckPwd("ab12"));
		assertTrue(TelephoneUtils.rulesPhone("19912345678"));
		assertFalse(TelephoneUtils.rulesPhone("12812345678"));
		assertFalse(TelephoneUtils.rulesPhone("1381234567"));
	}

	@Test
	public void repliesAndSavedPasswordsDecodeOrGiveNull() {
		assertEquals("{\"result\":1}", Utils.decode(RuntimeEnvironment.getApplication(), "eyJyZXN1bHQiOjF9"));
		assertNull(Utils.decode(RuntimeEnvironment.getApplication(), null));
		assertNull(Utils.decode(RuntimeEnvironment.getApplication(), "{not base64}"));
		assertEquals("pass01", CyptoUtils.decrypt(CyptoUtils.encrypt("pass01")));
		assertNull(CyptoUtils.decrypt("bm90IGEgY2lwaGVy"));
	}
}
