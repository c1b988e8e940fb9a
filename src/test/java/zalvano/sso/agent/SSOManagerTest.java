/*
 * Covers the SSOManager behaviour that needs no server: cookie payloads, reply parsing and input
 * checks. Cookie payloads are the request's remote address followed by the site codes, each ending
 * in ";", encrypted, and they are checked by decrypting them back. Replies are "code|message|data"
 * with encrypted data. Empty or null input gives an E204 reply that names the field.
 */
package zalvano.sso.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import zalvano.cipher.client.ZalvanoCrypto;
import zalvano.sso.message.SSOAgentResponseCode;
import zalvano.sso.message.SSOResponseMSGFormatter;

public class SSOManagerTest {

	/**
	 * A fresh mock for each call, with a fixed remote address that shows up as the first field of
	 * every cookie payload.
	 */
	private static MockHttpServletRequest request() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteAddr("10.1.2.3");
		return request;
	}

	@Test
	public void cookiePayloadsAreTheEncryptedAddressAndSiteCodes() throws Exception {
		// The encrypted payload is returned as text, so its bytes are what decrypt takes back.
		assertEquals("10.1.2.3;WEB01;", ZalvanoCrypto.decrypt(SSOManager.encryptForCookieValidation(request(), "WEB01").getBytes()));
		assertEquals("10.1.2.3;WEB01;", ZalvanoCrypto.decrypt(SSOManager.encryptForCookieRemove(request(), "WEB01").getBytes()));
		// The refresh payload appends the two extra arguments in the order they are passed.
		assertEquals("10.1.2.3;WEB01;APP02;Y;", ZalvanoCrypto.decrypt(SSOManager.encryptForCookieRefresh(request(), "WEB01", "APP02", "Y").getBytes()));
	}

	@Test
	public void replyFieldsAreReadAndTheDataDecrypted() throws Exception {
		String reply = "S001|OK|" + ZalvanoCrypto.encrypt("M0001;hong".getBytes());
		assertTrue(SSOManager.isSuccess(reply));
		assertEquals("S001", SSOManager.getResponseCode(reply));
		assertEquals("OK", SSOManager.getResponseMessage(reply));
		assertEquals("M0001;hong", SSOManager.getResponseData(reply));

		// A formatted error holds only code and message, so it is not a success, and the formatter
		// finds no data field, giving null.
		String error = SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_CONNECTION_ERROR, new Object [] {"http://localhost/x"});
		assertEquals("E202|Connection Error. URL [http://localhost/x]", error);
		assertFalse(SSOResponseMSGFormatter.isSuccess(error));
		assertNull(SSOResponseMSGFormatter.getResponseData(error));

		// Data that does not decrypt gives an empty string from SSOManager, not an exception or
		// null.
		assertEquals("", SSOManager.getResponseData("S001|OK|not-cipher-text"));
	}

	@Test
	public void emptyInputIsABadRequestNamingTheField() {
		// Both "" and null count as empty, and the bracketed name identifies which argument was
		// rejected.
		assertEquals("E204|Bad Request Error . Request data[userId] : empty", SSOManager.authDisagreeMember("", "ab12"));
		assertEquals("E204|Bad Request Error . Request data[sha256PW] : empty", SSOManager.authDisagreeMember("hong", null));
		assertEquals("E204|Bad Request Error . Request data[DisposableKey] : empty", SSOManager.getSSOMemberInfoByKey(""));
		assertEquals("E204|Bad Request Error . Request data[Member NO] : empty", SSOManager.createSSOToken(request(), "", "WEB01"));
		assertEquals("E204|Bad Request Error . Request data[Mobile SSOToken ] : empty", SSOManager.checkMobileSSOSession(request(), null, "WEB01"));
	}
}
