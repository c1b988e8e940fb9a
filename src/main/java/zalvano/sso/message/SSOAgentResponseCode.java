/*
 * Defines the agent-side error codes E201 to E204 and the success code S001. It maps each error
 * code to a MessageFormat template whose {n} placeholders are filled from the caller's parameters.
 * The formatter uses the success code to recognize successful server responses.
 */
package zalvano.sso.message;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class SSOAgentResponseCode {

	private static final String SUCCESS_CODE  = "S001";
	
	public static final String AGENT_PROCESS_ERROR  			= "E201";
	public static final String AGENT_CONNECTION_ERROR  			= "E202";
	public static final String AGENT_ENCRYPTION_ERROR  			= "E203";
	public static final String AGENT_BAD_REQUEST_ERROR  		= "E204";
	/**
	 * Only the four error codes have templates. The success code has no message entry.
	 */
	private static final Map errorMessageMap = getErrorMap();
	
	private static Map getErrorMap(){
		
		Map tmpMap = new HashMap();
		
		
		tmpMap.put(SSOAgentResponseCode.AGENT_PROCESS_ERROR, "Agent Process Error.");
		tmpMap.put(SSOAgentResponseCode.AGENT_CONNECTION_ERROR, "Connection Error. URL [{0}]");
		tmpMap.put(SSOAgentResponseCode.AGENT_ENCRYPTION_ERROR, "Agent Encryption Error.");
		tmpMap.put(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, "Bad Request Error . Request data[{0}] : {1}");
		return tmpMap;
	}
	
	public static String getSuccessCode(){
		return SUCCESS_CODE;
	}
	
	
	/**
	 * Example: E204 with {"userId","empty"} formats to "Bad Request Error . Request data[userId] :
	 * empty". E202 expects the URL as {0}.
	 */
	public static String getMessage(String code, Object [] msgParam){
		return MessageFormat.format((String)errorMessageMap.get(code) ,  msgParam);  
	}
	

	
}
