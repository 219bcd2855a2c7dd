package stubs.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for an SMS gateway: a message "sent" to a mobile is printed to stdout, and the last
 * verify code each mobile received stays readable (StubServer.lastCode) for tests.
 */
public class SmsSender
{
	private static final Map<String, String>	lastCodes	= new ConcurrentHashMap<String, String>();

	public static void sendVerifyCode(String mobile, String code)
	{
		lastCodes.put(mobile, code);
		StubServer.log("SMS to " + mobile + ": 您的验证码是" + code);
	}

	/** The last code sent to the mobile, or null. */
	public static String lastCode(String mobile)
	{
		return lastCodes.get(mobile);
	}

	static void clear()
	{
		lastCodes.clear();
	}
}
