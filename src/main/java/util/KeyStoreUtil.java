/*
 * Runs key operations with secret keys looked up by label in a key store, opened and read with one
 * password. The constructor opens a JCEKS file when a name is given, or a PKCS11 store when the
 * name is empty. Each method fetches its labelled key and then reads the shared CypherUtil's
 * result right after the call. The set/get pairs are inverses: AES-CBC with an all-zero IV into
 * Base64, and back.
 */
package util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyStoreUtil {
	private KeyStore keystore;
	private CypherUtil cypherUtil;
	private String passwordKST;
	
	/**
	 * kstname must not be null; an empty string selects the PKCS11 store.
	 */
	public KeyStoreUtil(String kstname, String kstpasswd) 
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException  {
		
		this.passwordKST=kstpasswd;
		if (kstname.length() > 0) {
			KeyStoreFile(kstname);			
		}
		else {
			KeyStoreHSM();
		}
		
	}

	private void KeyStoreFile(String kstname) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
		this.keystore = KeyStore.getInstance("jceks");
		// try-with-resources closes the file after load; a missing file or wrong password comes
		// out as one of the declared exceptions.
		try (FileInputStream kstFile = new FileInputStream(kstname)) {
			this.keystore.load(kstFile, this.passwordKST.toCharArray());
		}
		cypherUtil = new CypherUtil();
	}
	private void KeyStoreHSM()
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
		this.keystore = KeyStore.getInstance("PKCS11");
		// The stream is null because a PKCS11 store is loaded through its provider rather than
		// from a file; the password serves as the token PIN.
		this.keystore.load(null, this.passwordKST.toCharArray());
		cypherUtil = new CypherUtil();
	}

	private Key getKey(String label) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException{
		// Returns null when no entry has the label, and the later cipher call then fails; a
		// non-secret entry makes the callers' cast throw.
		return this.keystore.getKey(label,this.passwordKST.toCharArray());	
	}
	public byte[] encryptWithWrapperKey(SecretKey tokenKey, String label) throws Exception {
		// Wrap the token key with the stored key under the given label
		SecretKey cipherKey = (SecretKey) getKey(label); 
		// A fresh random IV means the same token key wraps differently each time, so the IV is
		// prepended to the output for later unwrapping.
		IvParameterSpec iv = cypherUtil.getRandomIV();
		cypherUtil.CypherSecret(tokenKey, cipherKey, "AES/CBC/PKCS5Padding", iv);
		byte[] encryptedTokenKey = cypherUtil.getdataByte();
		// We also need the IV array in order to later decrypt the tokenKey
		// Concatenate IV and tokenKey arrays
		byte[] ivAndEncryptedTokenKeyBytes = 
					new byte[iv.getIV().length + encryptedTokenKey.length];
		// The layout is the 16 IV bytes, then the wrapped key; for example, a 32-byte key padded
		// to 48 bytes gives 64 bytes in all.
		System.arraycopy(iv.getIV(), 0, ivAndEncryptedTokenKeyBytes, 0, iv.getIV().length);
		System.arraycopy(encryptedTokenKey, 0, 
					ivAndEncryptedTokenKeyBytes, iv.getIV().length, encryptedTokenKey.length);
		return ivAndEncryptedTokenKeyBytes;
	}

	public String getMAC( String message, String label) throws Exception {
		SecretKey cipherKey = (SecretKey) getKey(label); 		
		// derive the MAC key by encrypting a fixed block with the stored key
		byte[] contantByte = Utility.hex2bin("ABCDEF0123456789ABCDEF0123456789");
		cypherUtil.CypherByte(contantByte, cipherKey, "AES/ECB/NoPadding", null);
		byte[] macKeyBytes=cypherUtil.getdataByte();
        SecretKey macKey = new SecretKeySpec(macKeyBytes,"HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(macKey);
        // The message is encoded in the platform default charset and the MAC is returned as
        // Base64.
        byte[] hmac = mac.doFinal(message.getBytes());
        return Utility.byte2Base64(hmac);
	}
	
	public String setAUTHCODE(String authcode, String label) throws Exception {
		SecretKey cipherKey = (SecretKey) getKey(label); 
		byte[] authcodebyte = authcode.getBytes();
		// With a fixed IV the output is deterministic: the same code under the same key always
		// gives the same Base64, and getAUTHCODE must use the same IV.
		cypherUtil.CypherByte(authcodebyte, cipherKey, "AES/CBC/PKCS5Padding", cypherUtil.getZerosIV());
		
		return cypherUtil.getdataB64();
	}
	public String getAUTHCODE(String authcodeB64, String label) throws Exception {
		SecretKey cipherKey = (SecretKey) getKey(label); 
		byte[] authcodebyte = Utility.Base642byte(authcodeB64);
		cypherUtil.DeCypherByte(authcodebyte, cipherKey, "AES/CBC/PKCS5Padding", cypherUtil.getZerosIV());
		// The plaintext is decoded with the platform default charset, matching the encoding in
		// setAUTHCODE.
		return cypherUtil.getdataStr();
	}
	
	public String setSeedAES(SecretKey data, String label) throws Exception {
		SecretKey cipherKey = (SecretKey) getKey(label); 
		byte[] databyte = data.getEncoded();
		cypherUtil.CypherByte(databyte, cipherKey, "AES/CBC/PKCS5Padding", cypherUtil.getZerosIV());
		return cypherUtil.getdataB64();
	}
	
	public SecretKey getSeedAES(String secretKeyB64, String label) throws Exception {
		SecretKey cipherKey = (SecretKey) getKey(label); 
		byte[] secretKeybyte = Utility.Base642byte(secretKeyB64);
		cypherUtil.DeCypherByte(secretKeybyte, cipherKey, "AES/CBC/PKCS5Padding", cypherUtil.getZerosIV());
		// The decrypted bytes become an AES key whose length matches the original key's encoding.
		return cypherUtil.importSeedAES(cypherUtil.getdataByte());
	}
}
