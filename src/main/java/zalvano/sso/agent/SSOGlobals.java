/*
 * Loads the SSO server endpoint URLs, the health-check period and a site code from a resource
 * bundle once, when the class is first initialized. The bundle chosen depends on the system
 * property sso.opmode. Every field is looked up eagerly, so a missing key or an unparsable period
 * makes class initialization fail, and every class that reads these constants fails with it.
 */
package zalvano.sso.agent;

import java.util.ResourceBundle;

public class SSOGlobals {
    
	public static final String NOT_FOUND_MEMBER = "E106";
	
	/**
	 * Without sso.opmode the base name is "sso". With it, the trimmed value is appended, so
	 * -Dsso.opmode=" dev " selects "sso_dev".
	 */
	public static final String BUNDLE_BASE_NAME = System.getProperty("sso.opmode") == null ? "sso" : "sso_" + System.getProperty("sso.opmode").trim() ;

	public static final String SSO_HEALTH_CHECK_URL  	= ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.health.url").trim();
	public static final String SSO_CREATE_TOKEN_URL  	= ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.cratetoken.url").trim();
	public static final String SSO_MEMBER_INFO_VIEW_BY_KEY_URL  	= ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.memberviewbykey.url").trim();
	public static final String SSO_MEMBER_AUTH_URL  	= ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.authmember.url").trim();
	
	public static final String FIND_URL  	= ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.findCookie.url").trim();
	public static final String ADD_URL  	= ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.addCookie.url").trim();
	public static final String REMOVE_URL  	= ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.removeCookie.url").trim();
	
	public static final String SSO_MOBILE_CREATE_URL = ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.mobile.create.url").trim();
	public static final String SSO_MOBILE_CHECK_URL = ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.mobile.check.url").trim();
	public static final String SSO_MOBILE_EXPIRE_URL = ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.server.mobile.expire.url").trim();
	
	
	/**
	 * The value is fetched with getObject and turned into text before parsing, so any stored type
	 * works. Unlike the URLs it is not trimmed. SSOHealthChecker reads it as seconds and
	 * multiplies it by 1000 for the timer.
	 */
	public static final int SSO_HEALTH_CHECK_TIME_PERIOD 	= Integer.parseInt(ResourceBundle.getBundle(BUNDLE_BASE_NAME).getObject("sso.check.time.period") + "");
	
	public static final String SST_CD 	= ResourceBundle.getBundle(BUNDLE_BASE_NAME).getString("sso.agent.sst.cd").trim();

	
}
