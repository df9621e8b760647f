/*
 * Builds every server endpoint by appending a fixed path to the base URL. The base is read from
 * the system property on each call, so a property changed at runtime applies to the next request.
 */
package com.garritra.autoanswer.transaction;

/**
 * Every server URL, built from the base URL in the system property "autoanswer.server"
 * (default http://localhost:8080).
 */
public class ServerPaths
{
	private static String base()
	{
		return System.getProperty("autoanswer.server", "http://localhost:8080");
	}

	public static String getTagInfoUrl() { return base() + "/tag_info"; }
	public static String getCallLogUrl() { return base() + "/call_log"; }
	public static String getRegistrationUrl() { return base() + "/registration"; }
	public static String getUserInfoUrl() { return base() + "/user_info"; }
	public static String getListVersionUrl() { return base() + "/list_version"; }
	public static String getBluetoothInfoUrl() { return base() + "/bluetooth_info"; }
	public static String getNotReplyNumberUrl() { return base() + "/not_reply_number"; }
	public static String getAutoAnswerSetUrl() { return base() + "/auto_answer_set"; }
	public static String getDeviceInfoUrl() { return base() + "/device_info"; }
	public static String getLibPackageInfoUrl() { return base() + "/lib_package_info"; }

	/** the URL of the transactions that post through Transaction.sendData */
	static String getUrl(int type)
	{
		// Only types 0 to 3 have their own URL here. Every other type falls to the list version
		// URL; for example getUrl(7) returns the base plus "/list_version".
		switch (type)
		{
			case 0: return getTagInfoUrl();
			case 1: return getCallLogUrl();
			case 2: return getRegistrationUrl();
			case 3: return getUserInfoUrl();
			default: return getListVersionUrl();
		}
	}
}
