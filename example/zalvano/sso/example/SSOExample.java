/*
 * Walks a member through the whole SSO flow against a live server, taking the user id and plain
 * password from the command line. The password is hashed to SHA-256 hex, then checked with
 * authDisagreeMember, whose success data is the member number. That number then drives a one-time
 * login token, looked up once with getSSOMemberInfoByKey, and a mobile session that is created,
 * checked, expired and checked again. Each reply goes through show, so both its raw
 * "code|message|data" text and its decrypted data are printed.
 */
package zalvano.sso.example;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.springframework.mock.web.MockHttpServletRequest;

import zalvano.sso.agent.SSOGlobals;
import zalvano.sso.agent.SSOHealthChecker;
import zalvano.sso.agent.SSOManager;

/**
 * The flow of a web application against a running SSO server: java SSOExample userId password
 */
public class SSOExample {

	public static void main(String[] args) throws Exception {
		// the request that the web application's container hands in
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Passing signum 1 makes BigInteger read the digest as positive, and %064x pads with
		// leading zeros, so a digest whose first byte is zero still yields all 64 hex digits.
		String sha256PW = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(args[1].getBytes("UTF-8"))));

		System.out.println("SSO server alive: " + SSOHealthChecker.isAlived());
		String reply = show("authDisagreeMember", SSOManager.authDisagreeMember(args[0], sha256PW));
		if(SSOManager.isSuccess(reply)) {
			String mbrNo = SSOManager.getResponseData(reply);
			String token = SSOManager.getResponseData(show("createSSOToken", SSOManager.createSSOToken(request, mbrNo, SSOGlobals.SST_CD)));
			show("getSSOMemberInfoByKey", SSOManager.getSSOMemberInfoByKey(token));
			System.out.println("encryptForCookieValidation: " + SSOManager.encryptForCookieValidation(request, SSOGlobals.SST_CD));
			String mobileToken = SSOManager.getResponseData(show("createMobileSSOSession", SSOManager.createMobileSSOSession(request, mbrNo, SSOGlobals.SST_CD)));
			show("checkMobileSSOSession", SSOManager.checkMobileSSOSession(request, mobileToken, SSOGlobals.SST_CD));
			show("expireMobileSSOSession", SSOManager.expireMobileSSOSession(request, mobileToken, SSOGlobals.SST_CD));
			// The same token is checked again after expiry, so this reply should no longer be a
			// success.
			show("checkMobileSSOSession", SSOManager.checkMobileSSOSession(request, mobileToken, SSOGlobals.SST_CD));
		}
		// the health checker's timer thread would keep the JVM running
		System.exit(0);
	}

	/**
	 * Returns the reply unchanged, so the call can wrap a request and still hand the reply on to
	 * getResponseData.
	 */
	private static String show(String call, String reply) {
		System.out.println(call + ": " + reply + "\n\tdata: " + SSOManager.getResponseData(reply));
		return reply;
	}
}
