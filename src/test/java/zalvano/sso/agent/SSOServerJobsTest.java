/*
 * Runs SSOManager and SSOHealthChecker end to end against the local SSOServer, which is started
 * once for the class and stopped after it. The health test stops the server itself and restarts it
 * in a finally block, so the other tests, in whatever order they run, still find it up. The
 * remaining tests cover member authentication, the one-time login key and the life of a mobile
 * session. Each test makes its own tokens.
 */
package zalvano.sso.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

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
		// Stopping first means every health check and SSO call inside the try sees no server.
		SSOServer.stop();
		Set<Thread> timers;
		try {
			// The snapshot lets only timer threads started during the checks be counted.
			Set<Thread> before = timers();
			// The timer's first check prints its failure to System.err, so while this thread holds
			// System.err that check can't end: each call here comes before the first run is done.
			synchronized(System.err) {
				for(int i = 0; i < 3; i++)
					assertFalse(SSOHealthChecker.isAlived());
			}
			timers = timers();
			timers.removeAll(before);
			// Three isAlived calls, yet exactly one new timer thread: repeated calls start only
			// one checking timer.
			assertEquals(1, timers.size());
			// With the server down, the call fails with E202 naming the member-auth URL, not an
			// exception.
			assertEquals("E202|Connection Error. URL [" + SSOGlobals.SSO_MEMBER_AUTH_URL + "]", SSOManager.authDisagreeMember("hong", HONG_PW));
		} finally {
			// Restarting in finally keeps the server up for later tests even when an assertion
			// here fails.
			SSOServer.start();
		}
		// wait until the timer's first check has ended, so its result can't come after the next
		while(timers.iterator().next().getState() != Thread.State.TIMED_WAITING)
			Thread.sleep(10);
		// Forces an immediate check, so isAlived reflects the restarted server without waiting for
		// the timer's next run.
		SSOHealthChecker.check();
		assertTrue(SSOHealthChecker.isAlived());
	}

	/**
	 * java.util.Timer names its threads "Timer-" plus a number, so this collects every live Timer
	 * thread in the JVM.
	 */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(thread.getName().startsWith("Timer-"))
				timers.add(thread);
		return timers;
	}

	@Test
	public void memberCheckKnowsOnlyTheRightPassword() {
		String reply = SSOManager.authDisagreeMember("hong", HONG_PW);
		assertTrue(SSOManager.isSuccess(reply));
		assertEquals("M0001", SSOManager.getResponseData(reply));
		// Replacing each '1' with '2' changes the hash, so the right user id with a wrong password
		// is refused.
		assertEquals(SSOGlobals.NOT_FOUND_MEMBER, SSOManager.getResponseCode(SSOManager.authDisagreeMember("hong", HONG_PW.replace('1', '2'))));
	}

	@Test
	public void loginTokenGivesTheMemberInfoOnce() {
		String token = SSOManager.getResponseData(SSOManager.createSSOToken(request, "M0001", SSOGlobals.SST_CD));
		String reply = SSOManager.getSSOMemberInfoByKey(token);
		assertTrue(SSOManager.isSuccess(reply));
		assertEquals("M0001;hong", SSOManager.getResponseData(reply));
		// The key is consumed by the first lookup, so a second lookup with the same token fails.
		assertFalse(SSOManager.isSuccess(SSOManager.getSSOMemberInfoByKey(token)));
	}

	@Test
	public void mobileSessionIsValidUntilExpired() {
		String token = SSOManager.getResponseData(SSOManager.createMobileSSOSession(request, "M0001", SSOGlobals.SST_CD));
		String reply = SSOManager.checkMobileSSOSession(request, token, SSOGlobals.SST_CD);
		assertTrue(SSOManager.isSuccess(reply));
		assertEquals("M0001", SSOManager.getResponseData(reply));
		assertTrue(SSOManager.isSuccess(SSOManager.expireMobileSSOSession(request, token, SSOGlobals.SST_CD)));
		// Once expired, the token is no longer accepted by the check.
		assertFalse(SSOManager.isSuccess(SSOManager.checkMobileSSOSession(request, token, SSOGlobals.SST_CD)));
	}
}
