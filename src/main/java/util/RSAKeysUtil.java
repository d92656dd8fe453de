/*
 * Generates an RSA key pair, keeps its public and private halves, and moves keys between memory,
 * encoded byte arrays and files. genRSAKeysUtil must run before saveKey, because saveKey writes
 * the held key fields, which stay null until then. Byte import expects X.509 encoding for public
 * keys and PKCS#8 for private keys. File import reads Java-serialized key objects, the same form
 * saveKey writes.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAKeysUtil {
	private RSAPrivateKey privateKey;
	private RSAPublicKey publicKey;
	/**
	 * Holds the last generated pair; the two key fields are filled from it.
	 */
	private KeyPair RSAKeyPair;
	
	/**
	 * The algorithm name is passed straight to the generator, but the keys are then cast to RSA
	 * interfaces, so a non-RSA algorithm fails with ClassCastException. longitud is the key size
	 * in bits, such as 2048, and a null value throws NullPointerException when unboxed.
	 */
	public void genRSAKeysUtil(String algoritmo, Integer longitud) throws Exception{
		KeyPairGenerator kpg = KeyPairGenerator.getInstance(algoritmo);
        kpg.initialize(longitud);
        RSAKeyPair = kpg.genKeyPair();
        setPublicKey((RSAPublicKey) RSAKeyPair.getPublic());
        setPrivateKey((RSAPrivateKey) RSAKeyPair.getPrivate());
	}
	public RSAPrivateKey getPrivateKey() {
		return privateKey;
	}
	public RSAPublicKey getPublicKey() {
		return publicKey;
	}
	private void setPrivateKey(RSAPrivateKey privatekey) {
		privateKey = privatekey;
	}
	private void setPublicKey(RSAPublicKey publickey) {
		publicKey = publickey;
	}
	public RSAPublicKey importPubKeyByte(byte[] bytes)
	        throws InvalidKeySpecException, NoSuchAlgorithmException {

	    return (RSAPublicKey) KeyFactory.getInstance("RSA")
	            .generatePublic(new X509EncodedKeySpec(bytes));

	}
	public RSAPrivateKey importPriKeyByte(byte[] bytes)
	        throws InvalidKeySpecException, NoSuchAlgorithmException {

	    return (RSAPrivateKey) KeyFactory.getInstance("RSA")
	            .generatePrivate(new PKCS8EncodedKeySpec(bytes));

	}
	public RSAPublicKey importPubKeyFile(String key_file)
			throws FileNotFoundException, IOException, ClassNotFoundException {

		// Try-with-resources closes both streams even when the read or the cast fails.
		try (FileInputStream keyFile = new FileInputStream(new File(key_file));
				ObjectInputStream inputStream = new ObjectInputStream(keyFile)) {
			return (RSAPublicKey) inputStream.readObject();
		}
	}
	public RSAPrivateKey importPriKeyFile(String key_file)
			throws FileNotFoundException, IOException, ClassNotFoundException {

		try (FileInputStream keyFile = new FileInputStream(new File(key_file));
				ObjectInputStream inputStream = new ObjectInputStream(keyFile)) {
			return (RSAPrivateKey) inputStream.readObject();
		}
	}
	/**
	 * Writes two files named after key_file, so "keys/a" gives keys/a.pub and keys/a.pri. Missing
	 * parent directories are created first, and any existing files are overwritten.
	 */
	public void saveKey(String key_file) throws IOException {
	    File privateKeyFile = new File(key_file + ".pri");
	    File publicKeyFile = new File(key_file + ".pub");

	    // Create files to store public and private key
	    if (privateKeyFile.getParentFile() != null) {
	        privateKeyFile.getParentFile().mkdirs();
	    }
	    privateKeyFile.createNewFile();

	    if (publicKeyFile.getParentFile() != null) {
	        publicKeyFile.getParentFile().mkdirs();
	    }
	    publicKeyFile.createNewFile();

	    // Saving the Public key in a file
	    try (FileOutputStream publicKeyFOS = new FileOutputStream(publicKeyFile);
	            ObjectOutputStream publicKeyOS = new ObjectOutputStream(publicKeyFOS)) {
	    	publicKeyOS.writeObject(publicKey);
	    }
	       
	    // Saving the Private key in a file
	    try (FileOutputStream privateKeyFOS = new FileOutputStream(privateKeyFile);
	            ObjectOutputStream privateKeyOS = new ObjectOutputStream(privateKeyFOS)) {
	    	privateKeyOS.writeObject(privateKey);
	    }
	       
	       
	   
	}
}
