/*
 * Derives an AES key from a password with PBKDF2 over HMAC-SHA1. It uses the given salt or, when
 * the salt is null, 8 random bytes, then runs the requested bit length and iteration count. The
 * salt is kept so it can travel with the result and the same key can be rederived later. Algorithm
 * errors are printed and leave PassEnc null.
 */
package util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
*
* Salt viene en bytes (si viene en base64 --> Base642byte(salt64B))
*/

public class PasswdEncode {


    private final String HASH_ALGORITHM = "PBKDF2WithHmacSHA1";
    private final String PRNG_ALGORITHM = "SHA1PRNG";          
    private final String KEY_ALGORITHM = "AES";
    private SecretKey PassEnc;
    private byte[] Salt;
    
    public PasswdEncode(String password, byte[] salt, int key_Length, int iterations){
    	try {
    		if (salt==null) {
    			// getSalt(int) creates and stores the salt, and it must run before genEncPass,
    			// which reads the Salt field.
    			getSalt(8);
    		} else {
    			Salt=salt;
    		}
            setPassEnc(genEncPass(password, key_Length, iterations));
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
		} catch (InvalidKeySpecException e) {
        	e.printStackTrace();
		}
        
    }
    
    private void setPassEnc(SecretKey data) {
        PassEnc = data;
    }
    
    private void setSalt(byte[] salt) {
    	Salt=salt;
    }
    
    private SecretKey genEncPass(String password, int key_Length, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(HASH_ALGORITHM);
        KeySpec spec = new PBEKeySpec(password.toCharArray(), Salt, iterations, key_Length);
        // The PBKDF2 output is rewrapped as an AES key; key_Length is in bits, so 256 gives 32 key
        // bytes.
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), KEY_ALGORITHM);        
    }

    private void getSalt(int salt_length) throws NoSuchAlgorithmException {
        // SHA1PRNG is requested by name, so a provider without it throws NoSuchAlgorithmException,
        // which the constructor only prints.
        SecureRandom random = SecureRandom.getInstance (PRNG_ALGORITHM);
        byte[] saltdata = new byte[salt_length];
        random.nextBytes(saltdata);
        setSalt(saltdata);
    }
        
    public SecretKey getPassEnc() {
        return PassEnc;
    }
    public byte[]  getSalt() {
        return Salt;
    }

    
}
