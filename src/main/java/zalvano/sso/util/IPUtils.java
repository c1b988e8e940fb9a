/*
 * Reads the client address that the servlet container reports for a request.
 */
package zalvano.sso.util;

import javax.servlet.http.HttpServletRequest;

public abstract class IPUtils {
	
	public static final String getRemoteAddr(HttpServletRequest request) {
		return request.getRemoteAddr();
	}
}
