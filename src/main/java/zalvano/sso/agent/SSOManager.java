/*
 * Client-side facade for the SSO server. Each request method checks its required argument and
 * builds a semicolon-delimited plain message, usually the client IP, the site code and an id. It
 * encrypts the message with ZalvanoCrypto and posts it through communicateServer to a URL from
 * SSOGlobals. Failures are returned, not thrown, as "code|message" strings from
 * SSOResponseMSGFormatter, so callers read every result through isSuccess, getResponseCode,
 * getResponseMessage and getResponseData. The encryptFor methods only build an encrypted payload
 * and make no network call.
 */
package zalvano.sso.agent;

import java.net.ConnectException;

import javax.servlet.http.HttpServletRequest;

import zalvano.cipher.CryptoException;
import zalvano.cipher.client.ZalvanoCrypto;
import zalvano.sso.message.SSOAgentResponseCode;
import zalvano.sso.message.SSOResponseMSGFormatter;
import zalvano.sso.util.HttpUtils;
import zalvano.sso.util.IPUtils;

public class SSOManager {

	/**
	 * Separates the fields of request plaintext. Responses use "|" instead.
	 */
	private static final String MSG_DELIMETER =";";
	/**
	 * Null and "" both count as empty. A whitespace-only string passes.
	 */
	private static boolean isNotEmpty(String arg ){
		if(arg == null || "".equals(arg))
			return false;
		return true;
	}
	
	/**
	 * Returns null without any call when sendMessage is null or empty. Response bytes are decoded
	 * with the platform default charset. A ConnectException becomes an E202 message naming the
	 * URL, for example "E202|Connection Error. URL [u]". Any other exception becomes E201. That
	 * includes a null result from HttpUtils.call, since new String on null throws.
	 */
	private static String communicateServer(String URL, String sendMessage){
		if(!isNotEmpty(sendMessage))
			return null;
		
		byte[] result = null;
		try{
			result = HttpUtils.call(URL, sendMessage.getBytes());
			return new String(result);
		}catch(ConnectException e){
			e.printStackTrace();
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_CONNECTION_ERROR, new Object [] {URL});
				
		}catch(Exception e){
			e.printStackTrace();
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_PROCESS_ERROR, null);
		}
		
	}
	
	/**
	 * SSO에 등록된 Member와 동일한지 여부 확인 서비스
	 * @param userId 			별도동의 업무 ID
	 */
	public static String authDisagreeMember(String userId, String sha256PW){
		
		StringBuffer resultString = null;
		
		// userId is checked before the password. When both are empty, only "E204|Bad Request Error
		// . Request data[userId] : empty" is returned.
		if(!isNotEmpty(userId)){
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, new Object [] {"userId" , "empty"});
		}
		if(!isNotEmpty(sha256PW)){
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, new Object [] {"sha256PW" , "empty"});
		}
		// Plaintext is "userId;sha256PW" with no trailing delimiter, unlike the other request
		// builders. For example, "u1;abc".
		resultString = new StringBuffer().append(userId).append(MSG_DELIMETER).append(sha256PW);
		
		try {
			// getBytes uses the platform default charset, so the server must decode with the same
			// one.
			String encData = ZalvanoCrypto.encrypt(resultString.toString().getBytes());
			return communicateServer(SSOGlobals.SSO_MEMBER_AUTH_URL, encData);
		} catch (CryptoException e) {
			e.printStackTrace();
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_ENCRYPTION_ERROR, null);
		}
	}
	/**
	 * SSO 일회용 키를 통해 회원정보 조회 서비스
	 * @param disposableKey			SSO 일회용 키 정보
	 */
	public static String getSSOMemberInfoByKey(String disposableKey){
		if(!isNotEmpty(disposableKey)){
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, new Object [] {"DisposableKey" , "empty"});
		}
		// The disposable key is posted as given, without encryption.
		return communicateServer(SSOGlobals.SSO_MEMBER_INFO_VIEW_BY_KEY_URL, disposableKey);
	}
	/**
	 * SSO 로그인 토큰 발생  
	 * @param request	사용자 웹 요청 서블릿 객체 
	 * @param mbrNo		회원 번호
	 * @param siteCode	요청 사이트 명
	 */
	public static String createSSOToken(HttpServletRequest request, String mbrNo, String siteCode){
		
		StringBuffer resultString = null;
		
		
		// Only mbrNo is checked. A null siteCode is appended by StringBuffer as the text "null".
		if(!isNotEmpty(mbrNo))
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, new Object [] {"Member NO", "empty"});
		
		resultString = new StringBuffer().append(IPUtils.getRemoteAddr(request)).append(MSG_DELIMETER).append(siteCode).append(MSG_DELIMETER).append(mbrNo).append(MSG_DELIMETER);
		
		try {
			String encrypt = ZalvanoCrypto.encrypt(resultString.toString().getBytes());
			return communicateServer(SSOGlobals.SSO_CREATE_TOKEN_URL, encrypt);
		} catch (CryptoException e) {
			e.printStackTrace();
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_ENCRYPTION_ERROR, null);
		}
	}
	/**
	 * SSO 토큰 유효성 확인 
	 * @param request	사용자 웹 요청 서블릿 객체 
	 * @param siteCode	요청 사이트 명
	 */
	public static String encryptForCookieValidation(HttpServletRequest request, String siteCode){
		
		String result = null;
		// Payload is "ip;siteCode;", with no argument checks. When encryption fails, "" is
		// returned instead of an error message, so callers must test for an empty result.
		StringBuffer resultString = new StringBuffer().append(IPUtils.getRemoteAddr(request)).append(MSG_DELIMETER).append(siteCode).append(MSG_DELIMETER);
		try {
			result = ZalvanoCrypto.encrypt(resultString.toString().getBytes());
		} catch (CryptoException e) {
			e.printStackTrace();
			result = "";
		}
		
		return result;
	}
	/**
	 * A removal request carries exactly the same payload as validation.
	 */
	public static String encryptForCookieRemove(HttpServletRequest request, String siteCode){
		return encryptForCookieValidation(request, siteCode);
	}
	
	public static String encryptForCookieRefresh(HttpServletRequest request, String siteCode, String targetSiteCode, String isSVCAgree){
		
		String result = null;
		// Payload is "ip;siteCode;targetSiteCode;isSVCAgree;". As with validation, a crypto
		// failure yields "".
		StringBuffer resultString = new StringBuffer().append(IPUtils.getRemoteAddr(request)).append(MSG_DELIMETER).append(siteCode).append(MSG_DELIMETER).append(targetSiteCode).append(MSG_DELIMETER).append(isSVCAgree).append(MSG_DELIMETER);
		try {
			result = ZalvanoCrypto.encrypt(resultString.toString().getBytes());
		} catch (CryptoException e) {
			e.printStackTrace();
			result = "";
		}
		
		return result;
	}
	
	/**
	 * These three delegates parse a response string of the form "code|message|data".
	 */
	public static boolean isSuccess(String responseMessage){
		return SSOResponseMSGFormatter.isSuccess(responseMessage);
	}
	
	public static String getResponseCode(String responseMessage){
		return SSOResponseMSGFormatter.getResponseCode(responseMessage);
	}

	public static String getResponseMessage(String responseMessage){
		return SSOResponseMSGFormatter.getResponseMessage(responseMessage);
	}
	public static String getResponseData(String responseMessage){
		// The data field is decrypted. A decryption failure is printed and returned as "". A
		// response with no data field yields null from the formatter.
		try {
			return SSOResponseMSGFormatter.getResponseData(responseMessage);
		} catch (CryptoException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Mobile SSO 로그인을 위한 토큰 발생
	 * @param request	사용자 웹 요청 서블릿 객체 
	 * @param mbrNo		회원 번호
	 * @param siteCode	요청 사이트 명
	 */
	public static String createMobileSSOSession(HttpServletRequest request, String mbrNo, String siteCode){
		
		StringBuffer resultString = null;
		
		
		if(!isNotEmpty(mbrNo))
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, new Object [] {"Member NO", "empty"});
		
		// Same payload layout as createSSOToken, but posted to the mobile create URL.
		resultString = new StringBuffer().append(IPUtils.getRemoteAddr(request)).append(MSG_DELIMETER).append(siteCode).append(MSG_DELIMETER).append(mbrNo).append(MSG_DELIMETER);
		
		try {
			String encrypt = ZalvanoCrypto.encrypt(resultString.toString().getBytes());
			return communicateServer(SSOGlobals.SSO_MOBILE_CREATE_URL, encrypt);
		} catch (CryptoException e) {
			e.printStackTrace();
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_ENCRYPTION_ERROR, null);
		}
	}
	
	/**
	 * Mobile SSO 토큰 유효성 확인 
	 * @param request	사용자 웹 요청 서블릿 객체 
	 * @param mobileSSOToken	Mobile 로그인을 위한 SSO 토큰
	 * @param siteCode	요청 사이트 명
	 */
	public static String checkMobileSSOSession(HttpServletRequest request, String mobileSSOToken, String siteCode){
		
		StringBuffer resultString = null;
		
		
		if(!isNotEmpty(mobileSSOToken))
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, new Object [] {"Mobile SSOToken ", "empty"});
		
		// Payload is "ip;siteCode;token;". The expire request builds the identical text and
		// differs only in its target URL.
		resultString = new StringBuffer().append(IPUtils.getRemoteAddr(request)).append(MSG_DELIMETER).append(siteCode).append(MSG_DELIMETER).append( mobileSSOToken).append(MSG_DELIMETER);
		
		try {
			String encrypt = ZalvanoCrypto.encrypt(resultString.toString().getBytes());
			return communicateServer(SSOGlobals.SSO_MOBILE_CHECK_URL, encrypt);
		} catch (CryptoException e) {
			e.printStackTrace();
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_ENCRYPTION_ERROR, null);
		}
	}
	
	
	/**
	 * Mobile SSO 토큰 폐기 
	 * @param request	사용자 웹 요청 서블릿 객체 
	 * @param mobileSSOToken	Mobile 로그인을 위한 SSO 토큰
	 * @param siteCode	요청 사이트 명
	 */
	public static String expireMobileSSOSession(HttpServletRequest request, String mobileSSOToken, String siteCode){
		
		StringBuffer resultString = null;
		
		
		if(!isNotEmpty(mobileSSOToken))
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, new Object [] {"Mobile SSOToken ", "empty"});
		
		// Same payload as the mobile check, sent to the expire URL.
		resultString = new StringBuffer().append(IPUtils.getRemoteAddr(request)).append(MSG_DELIMETER).append(siteCode).append(MSG_DELIMETER).append( mobileSSOToken).append(MSG_DELIMETER);
		
		try {
			String encrypt = ZalvanoCrypto.encrypt(resultString.toString().getBytes());
			return communicateServer(SSOGlobals.SSO_MOBILE_EXPIRE_URL, encrypt);
		} catch (CryptoException e) {
			e.printStackTrace();
			return SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_ENCRYPTION_ERROR, null);
		}
	}
	
	
}
