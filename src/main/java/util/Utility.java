package util;

import java.util.Base64;

public class Utility {

	public static byte[] hex2bin(String hex) {
		byte[] bin = new byte[hex.length() / 2];
		for (int i = 0; i < bin.length; i++) {
			bin[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bin;
	}

	public static String bin2Hex(byte[] bin) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bin) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static String byte2Base64(byte[] bin) {
		return Base64.getEncoder().encodeToString(bin);
	}

	public static byte[] Base642byte(String base64) {
		return Base64.getDecoder().decode(base64);
	}
}
