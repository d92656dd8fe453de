/*
 * Checks KeyStoreUtil against a JCEKS file it is given and against the token selected by an empty
 * keystore name. Wrapping is checked by unwrapping with the stored key, and MACs by recomputing
 * them independently.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoreUtilTest {

	static SecretKey newAES() throws Exception {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(256);
		return keyGenerator.generateKey();
	}

	@Test
	void fileKeystoreWrapsAndMacsUnderTheStoredKey(@TempDir Path dir) throws Exception {
		SecretKey stored = newAES();
		// Builds a keystore in memory holding one AES-256 key under "stskey". The entry and the
		// file share the password KeyStoreUtil receives.
		KeyStore jceks = KeyStore.getInstance("jceks");
		jceks.load(null, null);
		jceks.setEntry("stskey", new KeyStore.SecretKeyEntry(stored), new KeyStore.PasswordProtection("secreto".toCharArray()));
		String kstname = dir.resolve("sts.jceks").toString();
		try (FileOutputStream out = new FileOutputStream(kstname)) {
			jceks.store(out, "secreto".toCharArray());
		}
		KeyStoreUtil keyStoreUtil = new KeyStoreUtil(kstname, "secreto");

		SecretKey tokenKey = newAES();
		// The wrapped result is read as a 16-byte IV followed by the AES/CBC/PKCS5 wrapped key.
		byte[] wrapped = keyStoreUtil.encryptWithWrapperKey(tokenKey, "stskey");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.UNWRAP_MODE, stored, new IvParameterSpec(Arrays.copyOf(wrapped, 16)));
		Key unwrapped = cipher.unwrap(Arrays.copyOfRange(wrapped, 16, wrapped.length), "AES", Cipher.SECRET_KEY);
		assertArrayEquals(tokenKey.getEncoded(), unwrapped.getEncoded());

		// Expected MAC key: the stored key encrypts one fixed 16-byte block in ECB without
		// padding. The 16-byte result keys HMAC-SHA256, whose output is then Base64-encoded.
		Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
		ecb.init(Cipher.ENCRYPT_MODE, stored);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(ecb.doFinal(HexFormat.of().parseHex("abcdef0123456789abcdef0123456789")), "HmacSHA256"));
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal("mensaje".getBytes())), keyStoreUtil.getMAC("mensaje", "stskey"));
		// A different message under the same label must give a different MAC.
		assertNotEquals(keyStoreUtil.getMAC("mensaje", "stskey"), keyStoreUtil.getMAC("otro mensaje", "stskey"));
	}

	// the token and its key "stskey" are made by stubs/hsm/setup.sh
	@Test
	void hsmKeystoreKeepsAuthCodeAndSeedAndRefusesUnknownLabel() throws Exception {
		// An empty keystore name selects the token; "1234" is passed as the password.
		KeyStoreUtil keyStoreUtil = new KeyStoreUtil("", "1234");

		// Each setter's output is fed straight back to its getter, so only the round trip is
		// checked.
		assertEquals("12345678", keyStoreUtil.getAUTHCODE(keyStoreUtil.setAUTHCODE("12345678", "stskey"), "stskey"));
		SecretKey seed = newAES();
		assertArrayEquals(seed.getEncoded(), keyStoreUtil.getSeedAES(keyStoreUtil.setSeedAES(seed, "stskey"), "stskey").getEncoded());

		// A label with no key behind it must throw rather than store the seed.
		assertThrows(Exception.class, () -> keyStoreUtil.setSeedAES(seed, "desconocida"));
	}
}
