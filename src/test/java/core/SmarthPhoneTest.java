/*
 * Checks three things about SmarthPhone. Its activation data must decrypt, with a key rebuilt from
 * the auth code and the phone's salt, to the hashed field string. A key pair that cannot be saved
 * must leave that data empty. A seed RSA-encrypted under the saved public key must come back
 * through DescipherSmarthPhone. Each test points user.dir at a fresh temporary folder and restores
 * it afterwards.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.HexFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import util.CypherUtil;
import util.PasswdEncode;
import util.RSAKeysUtil;
import util.Utility;

class SmarthPhoneTest {
	@TempDir
	Path dir;
	String userdir = System.getProperty("user.dir");

	@BeforeEach
	void intoTempDir() {
		// The tests read RSAkeyfile.pub from this folder, so the phone is expected to write its
		// key files relative to user.dir.
		System.setProperty("user.dir", dir.toString());
	}

	@AfterEach
	void backToUserDir() {
		System.setProperty("user.dir", userdir);
	}

	static String sha256Hex(String s) throws Exception {
		// Hashes with the platform charset, as SHAHashing does, so the hex strings compare equal.
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes()));
	}

	RSAPublicKey savedPublicKey() throws Exception {
		return new RSAKeysUtil().importPubKeyFile(dir.resolve("RSAkeyfile.pub").toString());
	}

	@Test
	void activationDataOpensWithTheAuthCodeToTheHashedENCStr() throws Exception {
		SmarthPhone phone = new SmarthPhone("12345678");

		PasswdEncode kc256 = new PasswdEncode("12345678", phone.getKC256().getSalt(), 256, 1000);
		CypherUtil cypherUtil = new CypherUtil();
		cypherUtil.DeCypherByte(Utility.Base642byte(phone.getENC256()), kc256.getPassEnc(), "AES/CBC/PKCS5Padding", cypherUtil.getZerosIV());

		// Rebuilds the four fields and appends their own hash, mirroring the checks in StsExample.
		String encStr = sha256Hex("12345678") + "#TEST#1.0#" + HexFormat.of().formatHex(savedPublicKey().getEncoded());
		assertEquals(encStr + "#" + sha256Hex(encStr), cypherUtil.getdataStr());
	}

	@Test
	void keyPairThatCannotBeSavedGivesNoActivationData() throws Exception {
		// A directory already named RSAkeyfile.pri makes saving the private key fail; ENC256 must
		// then be the empty string.
		Files.createDirectory(dir.resolve("RSAkeyfile.pri"));
		assertEquals("", new SmarthPhone("12345678").getENC256());
	}

	@Test
	void seedWrappedUnderThePhoneKeyComesBackAndOtherKeyGivesNone() throws Exception {
		// Built only so that it writes the key files that savedPublicKey reads.
		new SmarthPhone("12345678");
		CypherUtil sts = new CypherUtil();
		sts.genSeedAES(0);
		sts.CypherRSA(sts.getSeedAES(), savedPublicKey(), "RSA/ECB/PKCS1Padding");

		assertEquals(HexFormat.of().formatHex(sts.getSeedAES().getEncoded()), new DescipherSmarthPhone(sts.getdataHex()).getSemilla());

		RSAKeysUtil otherKeys = new RSAKeysUtil();
		// The seed is encrypted under an unrelated 2048-bit key, so decryption with the saved
		// private key fails and getSemilla must return null.
		otherKeys.genRSAKeysUtil("RSA", 2048);
		sts.CypherRSA(sts.getSeedAES(), otherKeys.getPublicKey(), "RSA/ECB/PKCS1Padding");
		assertNull(new DescipherSmarthPhone(sts.getdataHex()).getSemilla());
	}
}
