/*
 * Health-check status codes. SSOHealthChecker treats only NORMAL, as text, as alive.
 */
package zalvano.sso.agent;

public class SSOServerStatusCode {
	
	
	public static final int NOT_AVAILABLE = 9001;
	public static final int NORMAL = 0;
}
