/*
 * Sends an optional byte payload to a URL and returns the full response body as bytes, setting
 * connect and read timeouts as JVM-wide system properties first. call opens the connection, writes
 * through sendMessage, reads through receiveMessage, then closes both streams.
 */
package zalvano.sso.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;

public abstract class HttpUtils {
	
	public static final String DEFAULT_CONNECTION_TIMEOUT_MILLI_SECOND = "3000";
	public static final String DEFAULT_READ_TIMEOUT_MILLI_SECOND = "5000";
	
	public static final byte[] call(String httpUrl, byte[] sendMessage) throws Exception {
		// These are process-wide properties, so they also affect other URL connections in the same
		// JVM.
		System.setProperty("sun.net.client.defaultConnectTimeout", DEFAULT_CONNECTION_TIMEOUT_MILLI_SECOND);
		System.setProperty("sun.net.client.defaultReadTimeout", DEFAULT_READ_TIMEOUT_MILLI_SECOND);
		
		byte[] receiveMessage = null;
		
		URL url = null;
		URLConnection urlConnection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			url = new URL(httpUrl);
			urlConnection = url.openConnection();
			urlConnection.setDoOutput(true);
			// For HTTP, opening the output stream makes the request a POST, even when no body is
			// written.
			outputStream = urlConnection.getOutputStream();
			if(sendMessage != null) {
				sendMessage(outputStream, sendMessage);
			}
			inputStream = urlConnection.getInputStream();
			receiveMessage = receiveMessage(inputStream);
		} catch(Exception e) {
			// Every failure, including a malformed URL or an HTTP error status, becomes a
			// ConnectException carrying only the message.
			throw new ConnectException(e.getMessage());
		} finally {
			try {
				if(inputStream != null)   inputStream.close();
				if(outputStream != null)  outputStream.close();
			} catch(Exception e) {
				e.printStackTrace();
			    throw e;
			}
		}
		return receiveMessage;
	}
	
	private static byte[] receiveMessage(InputStream is) throws IOException {
		if(is == null) return null;
		int byteUnit = 1024;
		int readBytes = 0;
		byte[] byteBuffer = new byte[byteUnit];
		ByteArrayOutputStream bos = new ByteArrayOutputStream(byteUnit*2);
		// Reads in chunks of up to 1024 bytes until end of stream; for example, a 2500-byte body
		// might arrive as 1024, 1024 and 452.
		while((readBytes = is.read(byteBuffer)) != -1) {
			bos.write(byteBuffer, 0, readBytes);
		}
		return bos.toByteArray();
	}

	private static void sendMessage(OutputStream os, byte[] messageBytes) throws IOException {
		os.write(messageBytes, 0, messageBytes.length);
		os.flush();
	}
	
	public static void main(String[] args) {
		try {
			HttpUtils.call("https://auth.example:3443/healthCheck", null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
