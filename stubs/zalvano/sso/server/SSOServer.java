/*
 * Stand-in for the SSO server, the maker's sign-in service, which is not rebuilt here. It listens on
 * the port and paths of the URLs in SSOGlobals, keeps a few members in its own code and its tokens
 * in memory, and answers "code|message|data" with the data encrypted by the same cipher stand-in.
 */
package zalvano.sso.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

import zalvano.cipher.client.ZalvanoCrypto;
import zalvano.sso.agent.SSOGlobals;
import zalvano.sso.agent.SSOServerStatusCode;
import zalvano.sso.message.SSOAgentResponseCode;
import zalvano.sso.message.SSOResponseMSGFormatter;

public abstract class SSOServer {

	private static final String BAD_REQUEST = "E101";
	private static final String UNKNOWN_TOKEN = "E105";

	// user id, SHA-256 hex of the password ("hong1234", "kim5678"), member number
	private static final String[][] MEMBERS = {
		{"hong", "1aa7432944d4b8eb96c681f929a489cdd6ce3427d9f953e826fb6bd34d9bfd9f", "M0001"},
		{"kim", "cb1ab8308d6ad0d1d588924e19d7696e6cf0eabadcbe6f542b5a33de9fe95530", "M0002"}
	};
	private static final int USER_ID = 0, PASSWORD = 1, MEMBER_NO = 2;

	// token -> member number; the login tokens are the one-time keys of memberviewbykey
	private static final Map<String, String> KEYS = new HashMap<String, String>();
	private static final Map<String, String> MOBILE_TOKENS = new HashMap<String, String>();

	private static HttpServer server;

	private interface Answer {
		String answer(String body) throws Exception;
	}

	public static synchronized void start() throws Exception {
		URL health = new URL(SSOGlobals.SSO_HEALTH_CHECK_URL);
		server = HttpServer.create(new InetSocketAddress(health.getHost(), health.getPort()), 0);
		handle(SSOGlobals.SSO_HEALTH_CHECK_URL, body -> SSOServerStatusCode.NORMAL + "");
		handle(SSOGlobals.SSO_MEMBER_AUTH_URL, body -> {
			String[] fields = decrypt(body);
			String[] member = member(USER_ID, fields[0]);
			if(member == null || !member[PASSWORD].equals(fields[1]))
				return reply(SSOGlobals.NOT_FOUND_MEMBER, "Member not found", null);
			return reply(SSOAgentResponseCode.getSuccessCode(), "OK", member[MEMBER_NO]);
		});
		handle(SSOGlobals.SSO_CREATE_TOKEN_URL, body -> newToken(KEYS, decrypt(body)[2]));
		handle(SSOGlobals.SSO_MOBILE_CREATE_URL, body -> newToken(MOBILE_TOKENS, decrypt(body)[2]));
		handle(SSOGlobals.SSO_MEMBER_INFO_VIEW_BY_KEY_URL, body -> {
			String memberNo = KEYS.remove(body);
			if(memberNo == null)
				return reply(UNKNOWN_TOKEN, "Unknown key", null);
			return reply(SSOAgentResponseCode.getSuccessCode(), "OK", memberNo + ";" + member(MEMBER_NO, memberNo)[USER_ID]);
		});
		handle(SSOGlobals.SSO_MOBILE_CHECK_URL, body -> mobileToken(MOBILE_TOKENS.get(decrypt(body)[2])));
		handle(SSOGlobals.SSO_MOBILE_EXPIRE_URL, body -> mobileToken(MOBILE_TOKENS.remove(decrypt(body)[2])));
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
	}

	private static void handle(String url, Answer answer) throws Exception {
		server.createContext(new URL(url).getPath(), exchange -> {
			String reply;
			try {
				reply = answer.answer(read(exchange.getRequestBody()));
			} catch(Exception e) {
				reply = BAD_REQUEST + SSOResponseMSGFormatter.MSG_DELIMTER + "Bad request";
			}
			byte[] bytes = reply.getBytes();
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream os = exchange.getResponseBody();
			os.write(bytes);
			os.close();
		});
	}

	private static String read(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int readBytes;
		while((readBytes = is.read(buffer)) != -1) {
			bos.write(buffer, 0, readBytes);
		}
		return bos.toString();
	}

	private static String[] decrypt(String body) throws Exception {
		return ZalvanoCrypto.decrypt(body.getBytes()).split(";");
	}

	private static String[] member(int field, String value) {
		for(String[] member : MEMBERS) {
			if(member[field].equals(value))
				return member;
		}
		return null;
	}

	private static String newToken(Map<String, String> tokens, String memberNo) throws Exception {
		if(member(MEMBER_NO, memberNo) == null)
			return reply(SSOGlobals.NOT_FOUND_MEMBER, "Member not found", null);
		String token = UUID.randomUUID().toString();
		tokens.put(token, memberNo);
		return reply(SSOAgentResponseCode.getSuccessCode(), "OK", token);
	}

	private static String mobileToken(String memberNo) throws Exception {
		if(memberNo == null)
			return reply(UNKNOWN_TOKEN, "Unknown or expired token", null);
		return reply(SSOAgentResponseCode.getSuccessCode(), "OK", memberNo);
	}

	private static String reply(String code, String message, String data) throws Exception {
		return code + SSOResponseMSGFormatter.MSG_DELIMTER + message + (data == null ? "" : SSOResponseMSGFormatter.MSG_DELIMTER + ZalvanoCrypto.encrypt(data.getBytes()));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("SSO stand-in server started, health at " + SSOGlobals.SSO_HEALTH_CHECK_URL);
	}
}
