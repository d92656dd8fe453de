/*
 * Converts bytes to and from lowercase hex and standard Base64 with the JDK encoders. Malformed
 * input throws IllegalArgumentException.
 */
package util;

import java.util.Base64;
import java.util.HexFormat;

public class Utility {

	public static byte[] hex2bin(String hex) {
		return HexFormat.of().parseHex(hex);
	}

	public static String bin2Hex(byte[] bin) {
		return HexFormat.of().formatHex(bin);
	}

	public static String byte2Base64(byte[] bin) {
		return Base64.getEncoder().encodeToString(bin);
	}

	public static byte[] Base642byte(String base64) {
		return Base64.getDecoder().decode(base64);
	}
}
