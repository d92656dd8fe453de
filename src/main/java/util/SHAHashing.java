/*
 * Hashes a string's bytes once with SHA-256 when constructed and returns the digest as hex or
 * Base64.
 */
package util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAHashing {

    private final String HASH_ALGORITHM = "SHA-256";
    private byte[] HashPwd;

    public SHAHashing(String password) {
    	try {
            // getBytes uses the platform charset, so hex is comparable only when both sides encode
            // alike.
            setHashPwd(MessageDigest.getInstance(HASH_ALGORITHM).digest(password.getBytes()));
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
		}
    }

    private void setHashPwd(byte[] data) {
        HashPwd = data;
    }

    public String getHashPwdHex() {
        return Utility.bin2Hex(HashPwd);
    }
    public String getHashPwdB64() {
        return Utility.byte2Base64(HashPwd);
    }
}
