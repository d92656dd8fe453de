/*
 * Runs the server's side of phone activation. With no arguments it prints a new eight-digit auth
 * code. Otherwise it derives a key from the auth code and salt, decrypts the phone's activation
 * data, and checks the two SHA-256 hex fields inside it. It then makes an AES seed, stores it in
 * the keystore under the given label, and prints that seed RSA-encrypted under the phone's public
 * key.
 */
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import util.CypherUtil;
import util.GenRandNumber;
import util.KeyStoreUtil;
import util.PasswdEncode;
import util.RSAKeysUtil;
import util.SHAHashing;
import util.Utility;

/**
 * The server's side of the activation, with the library's own calls.
 * No argument: a new auth code for the phone.
 * <authCode> <activationData> <salt> <keystore file, or "" for the HSM> <password> <label>: a seed for the phone.
 */
public class StsExample {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println(new GenRandNumber(8).getAuthCode());
			return;
		}
		String authCode = args[0];
		// The salt arrives Base64-encoded. The key size 256 and count 1000 must equal those the
		// phone used; SmarthPhoneTest rebuilds its key with the same values.
		PasswdEncode kc256 = new PasswdEncode(authCode, Utility.Base642byte(args[2]), 256, 1000);
		CypherUtil cypherUtil = new CypherUtil();
		// A wrong key usually breaks the PKCS5 padding check, so the exception is taken as a wrong
		// code or salt.
		try {
			cypherUtil.DeCypherByte(Utility.Base642byte(args[1]), kc256.getPassEnc(), "AES/CBC/PKCS5Padding", cypherUtil.getZerosIV());
		} catch (Exception e) {
			System.out.println("activationData does not open: wrong auth code or salt");
			return;
		}
		// Expected fields: the auth code's hash, two values ("TEST" and "1.0" in SmarthPhoneTest),
		// the phone's public key as hex, then the hash of those four.
		String[] campos = cypherUtil.getdataStr().split("#");
		// Checking the length first keeps the reads of fields 0, 3 and 4 in range.
		if (campos.length != 5 || !campos[0].equals(new SHAHashing(authCode).getHashPwdHex())) {
			System.out.println("The auth code hash does not match: wrong auth code or salt");
			return;
		}
		// Field 4 must be the hash of fields 0 to 3 rejoined with "#", e.g. the hash of
		// "h#TEST#1.0#k".
		if (!campos[4].equals(new SHAHashing(String.join("#", Arrays.copyOf(campos, 4))).getHashPwdHex())) {
			System.out.println("The ENCStr hash does not match");
			return;
		}
		RSAPublicKey phoneKey = new RSAKeysUtil().importPubKeyByte(Utility.hex2bin(campos[3]));

		cypherUtil.genSeedAES(0);
		KeyStoreUtil keyStoreUtil = new KeyStoreUtil(args[3], args[4]);
		// The seed is stored before it is printed or wrapped, so a keystore failure throws and the
		// phone gets nothing.
		System.out.println("stored: " + keyStoreUtil.setSeedAES(cypherUtil.getSeedAES(), args[5]));
		System.out.println("seed: " + Utility.bin2Hex(cypherUtil.getSeedAES().getEncoded()));
		cypherUtil.CypherRSA(cypherUtil.getSeedAES(), phoneKey, "RSA/ECB/PKCS1Padding");
		System.out.println("phone: " + cypherUtil.getdataHex());
	}
}
