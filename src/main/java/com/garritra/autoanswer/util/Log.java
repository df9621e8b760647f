/*
 * Sends every log level to the same FileLogger call, so the levels are not told apart in the
 * output. A call is dropped when its tag or message is null. The class also holds helpers that
 * convert between hex strings and byte arrays.
 */
package com.garritra.autoanswer.util;

public class Log {
	public static final boolean DEBUG = false;

	static private FileLogger logger = null;

	public static void d(String tag, String msg) {
		if (tag == null || msg == null)
			return;
		
		logger = FileLogger.getInstance();
		logger.log(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (tag == null || msg == null)
			return;

		logger = FileLogger.getInstance();
		logger.log(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (tag == null || msg == null)
			return;

		logger = FileLogger.getInstance();
		logger.log(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (tag == null || msg == null)
			return;

		logger = FileLogger.getInstance();
		logger.log(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (tag == null || msg == null)
			return;

		logger = FileLogger.getInstance();
		logger.log(tag, msg);
	}

	public static byte[] hexToByteArray(String data) {
		if (data == null || data.length() == 0)
			return null;

		// Each pair of characters becomes one byte, so "1A2B" gives {0x1A, 0x2B}. With an odd
		// length the last character is skipped, and a pair that is not hex throws
		// NumberFormatException.
		byte[] dataBytes = new byte[data.length() / 2];
		for (int i = 0; i < dataBytes.length; i++) {
			dataBytes[i] = (byte) Integer.parseInt(
					data.substring(2 * i, 2 * i + 2), 16);
		}

		return dataBytes;
	}

	public static String byteArrayToHex(byte[] value) {
		if (value == null || value.length == 0)
			return null;
		else {
			StringBuilder strBuilder = new StringBuilder();
			for (int i = 0; i < value.length; i++) {
				// Printing the high and low nibbles separately gives exactly two uppercase digits
				// per byte, so 0x0A becomes "0A" and -1 becomes "FF".
				strBuilder.append(String.format("%X", (value[i] >> 4) & 0xF));
				strBuilder.append(String.format("%X", value[i] & 0xF));
			}

			return strBuilder.toString();
		}
	}

	public static String byteArrayToHex(byte[] value, int startIndex,
			int readCount) {
		if (value == null || value.length == 0)
			return null;
		else {
			StringBuilder strBuilder = new StringBuilder();
			try {
				int readCountTemp = 0;
				// Bytes before startIndex are skipped, and output stops after readCount bytes.
				// Because the counter is compared only after it is incremented, a readCount of
				// zero or less never matches and the whole rest of the array is printed.
				for (int i = 0; i < value.length; i++) {
					if (i >= startIndex) {
						strBuilder.append(String.format("%X",
								(value[i] >> 4) & 0xF));
						strBuilder.append(String.format("%X", value[i] & 0xF));
						readCountTemp++;
						if (readCountTemp == readCount)
							break;
					}
				}
				return strBuilder.toString();
			} catch (Exception e) {

			}
			return null;
		}
	}
}
