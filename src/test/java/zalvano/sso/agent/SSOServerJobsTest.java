package zalvano.sso.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import zalvano.sso.server.SSOServer;

public class SSOServerJobsTest {

	// SHA-256 hex of "hong1234", the password of the stand-in's member M0001
	private static final String HONG_PW = "1aa7432944d4b8eb96c681f929a489cdd6ce3427d9f953e826fb6bd34d9bfd9f";
	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@BeforeClass
	public static void startServer() throws Exception {
		SSOServer.start();
	}

	@AfterClass
	public static void stopServer() {
		SSOServer.stop();
	}

	@Test
	public void healthFollowsTheServerAndCallsFailWithTheURLWhenItIsDown() throws Exception {
		assertTrue(SSOHealthChecker.isAlived());
		SSOServer.stop();
		try {
			SSOHealthChecker.check();
			assertFalse(SSOHealthChecker.isAlived());
			assertEquals("E202|Connection Error. URL [" + SSOGlobals.SSO_MEMBER_AUTH_URL + "]", SSOManager.authDisagreeMember("hong", HONG_PW));
		} finally {
			SSOServer.start();
		}
	}

	@Test
	public void memberCheckKnowsOnlyTheRightPassword() {
		String reply = SSOManager.authDisagreeMember("hong", HONG_PW);
		assertTrue(SSOManager.isSuccess(reply));
		assertEquals("M0001", SSOManager.getResponseData(reply));
		assertEquals(SSOGlobals.NOT_FOUND_MEMBER, SSOManager.getResponseCode(SSOManager.authDisagreeMember("hong", HONG_PW.replace('1', '2'))));
	}

	@Test
	public void loginTokenGivesTheMemberInfoOnce() {
		String token = SSOManager.getResponseData(SSOManager.createSSOToken(request, "M0001", SSOGlobals.SST_CD));
		String reply = SSOManager.getSSOMemberInfoByKey(token);
		assertTrue(SSOManager.isSuccess(reply));
		assertEquals("M0001;hong", SSOManager.getResponseData(reply));
		assertFalse(SSOManager.isSuccess(SSOManager.getSSOMemberInfoByKey(token)));
	}

	@Test
	public void mobileSessionIsValidUntilExpired() {
		String token = SSOManager.getResponseData(SSOManager.createMobileSSOSession(request, "M0001", SSOGlobals.SST_CD));
		String reply = SSOManager.checkMobileSSOSession(request, token, SSOGlobals.SST_CD);
		assertTrue(SSOManager.isSuccess(reply));
		assertEquals("M0001", SSOManager.getResponseData(reply));
		assertTrue(SSOManager.isSuccess(SSOManager.expireMobileSSOSession(request, token, SSOGlobals.SST_CD)));
		assertFalse(SSOManager.isSuccess(SSOManager.checkMobileSSOSession(request, token, SSOGlobals.SST_CD)));
	}
}
