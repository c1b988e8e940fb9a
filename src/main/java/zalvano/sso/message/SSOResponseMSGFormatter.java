/*
 * Parses and builds the pipe-delimited response strings "code|message|data", in which the data
 * field is encrypted and is decrypted on read. Error strings built locally by getErrorMessgeFormat
 * have only the code and message fields, so reading their data yields null.
 */
package zalvano.sso.message;

import zalvano.cipher.CryptoException;
import zalvano.cipher.client.ZalvanoCrypto;

public class SSOResponseMSGFormatter {

	public static final String MSG_DELIMTER = "|";
	/**
	 * String.split takes a regex, so the pipe must be escaped. An unescaped "|" would split
	 * between every character.
	 */
	private static final String MSG_PARSE_DELIMTER = "\\|";
	
	
	private static final int FORMAT_CODE_INDEX		= 0;
	private static final int FORMAT_MESSAGE_INDEX		= 1;
	private static final int FORMAT_DATA_INDEX		= 2;
	
	
	
	private static boolean isNotEmpty(String arg ){
		if(arg == null || "".equals(arg))
			return false;
		return true;
	}

	/**
	 * Returns null for null or empty input, for an index past the last field, or for an empty
	 * field. split drops trailing empty strings, so "E204|msg|" has two fields and index 2 gives
	 * null.
	 */
	private static String getData(String formatData, int formatIndex){
		String data = null;

		if(isNotEmpty(formatData)){
			
			String [] dataArray = formatData.split(MSG_PARSE_DELIMTER);
			if(formatIndex >= dataArray.length){
				return data;
			}
			data = dataArray[formatIndex];
			if(isNotEmpty(data))
				return data;
		}
		return data;
	}
	
	/**
	 * Compares only the first field with "S001". For example, "S001|OK|x" is true and "E204|..."
	 * is false.
	 */
	public static boolean isSuccess(String responseMessage){
		if(isNotEmpty(responseMessage)){
			
			String [] dataArray = responseMessage.split(MSG_PARSE_DELIMTER);
			if(SSOAgentResponseCode.getSuccessCode().equals(dataArray[FORMAT_CODE_INDEX]))
				return true;
		}
		return false;
	}
	
	public static String getResponseCode(String responseMessage){
		return getData(responseMessage, FORMAT_CODE_INDEX);
	}
	

	public static String getResponseMessage(String responseMessage){
		return getData(responseMessage, FORMAT_MESSAGE_INDEX);
	}
	
	public static String getResponseData(String responseMessage) throws CryptoException{
		String encData = getData(responseMessage, FORMAT_DATA_INDEX);
		if(isNotEmpty(encData) )
			return ZalvanoCrypto.decrypt(encData.getBytes());
		return encData;
	}
	


	public static String getErrorMessgeFormat(String code, Object [] msgParam){
		// String.valueOf turns a null code into the text "null" instead of failing.
		return new StringBuilder(String.valueOf(code)).append(MSG_DELIMTER).append(SSOAgentResponseCode.getMessage(code,msgParam)).toString();
	}

	/**
	 * Prints a sample error string, "E204|Bad Request Error . Request data[userId] : empty".
	 */
	public static void main(String[] args) {
		String e = SSOResponseMSGFormatter.getErrorMessgeFormat(SSOAgentResponseCode.AGENT_BAD_REQUEST_ERROR, new Object [] {"userId" , "empty"});
		System.out.println(e);
		
	}
	
}
