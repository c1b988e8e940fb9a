/*
 * Reports whether the SSO server is reachable and healthy. The first isAlived call starts a
 * background Timer that runs check at once and then every configured period. Until that task has
 * run once, isAlived also runs check itself. The shared static flags carry the result from the
 * timer thread to the callers.
 */
package zalvano.sso.agent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import zalvano.sso.util.HttpUtils;

public abstract class SSOHealthChecker {

	//default is not alived SSO System
	private static boolean isAlive = false;
	private static boolean isRun = false;
	private static Timer timer = null;

	/**
	 * Synchronized on the class, so only one Timer is ever created. While isRun is still false,
	 * each caller blocks on its own HTTP check, so the first answers are fresh rather than the
	 * default false.
	 */
	public static synchronized boolean isAlived(){
	
		if(timer == null){
			timer = new Timer();
			timer.schedule( (new TimerTask(){
								public void run(){
									SSOHealthChecker.check();
									isRun = true;
								}
							} ) , 0, SSOGlobals.SSO_HEALTH_CHECK_TIME_PERIOD * 1000);
		}
		
		if(!isRun)
			SSOHealthChecker.check();
		
		
		
		
		return isAlive;
	}
	
	public static void check(){
		
		byte[] receiveBytes = null;
		try{
			receiveBytes = HttpUtils.call(SSOGlobals.SSO_HEALTH_CHECK_URL, null);
			// The server counts as alive only when the response body is exactly "0", the text of
			// NORMAL. A null body or any other text, such as "9001", marks it down.
			isAlive = (receiveBytes != null && new String(receiveBytes).equals(SSOServerStatusCode.NORMAL+""));
			if(!isAlive)
				System.out.println("[" +new Date()+"] SSO Server 가  SSO Database 에  접속을 할 수 없습니다.");
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("[" +new Date()+"] SSO Server 에  접속을 할 수 없습니다");
			isAlive = false;
		}
	}
	
	
	
}
