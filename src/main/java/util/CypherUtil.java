/*
 * Wraps javax.crypto Cipher calls for AES and RSA. Each encrypt, decrypt or wrap method puts its
 * output through setData, which keeps the same bytes as raw, hex, Base64 and default-charset
 * string views. Callers run one operation and then read whichever getter suits them. The next call
 * overwrites those views, so interleaved operations on one instance clobber each other. seedAES is
 * set separately, by genSeedAES or DeCypherRSA.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CypherUtil {
	private final int SEMILLA_KEY_LENGHT=256;
	
	private byte[] dataByte;
	private String dataHex;
	private String dataB64;
	private String dataStr;
	private SecretKey seedAES;
	
    /**
     * A null iv initialises the cipher without parameters. That suits ECB; for CBC the provider
     * picks an IV that is not kept, so CBC callers pass their own.
     */
    public void CypherByte(byte[] dato, SecretKey cipherKey, String algoritmo, IvParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance(algoritmo);            

        if (iv==null){
            cipher.init(Cipher.ENCRYPT_MODE, cipherKey);
        }else{
            cipher.init(Cipher.ENCRYPT_MODE, cipherKey, iv);
        }        
        setData(cipher.doFinal(dato));
    }
    /**
     * Encrypts the secret key under the RSA public key with the WRAP operation; DeCypherRSA
     * reverses it with the private key.
     */
    public void CypherRSA(SecretKey dato, RSAPublicKey RSApublicKey, String algoritmo) throws Exception {
        Cipher cipher = Cipher.getInstance(algoritmo);            
            cipher.init(Cipher.WRAP_MODE, RSApublicKey);            
        setData(cipher.wrap(dato));
    }        
    /**
     * Unlike CypherByte, this always hands iv to init, so the caller supplies the parameter spec.
     */
    public void CypherSecret(SecretKey dato, SecretKey cipherKey, String algoritmo, IvParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance(algoritmo);            
        cipher.init(Cipher.WRAP_MODE, cipherKey, iv);            
        setData(cipher.wrap(dato));
    }    
    public void CypherHex(String dato, SecretKey cipherKey, String algoritmo) throws Exception {
        CypherByte(Utility.hex2bin(dato), cipherKey, algoritmo, null);
    }    
    /**
     * The text becomes bytes in the platform default charset, so the decrypting side must use the
     * same charset to get the same text back.
     */
    public void CypherStr(String dato, SecretKey cipherKey, String algoritmo, IvParameterSpec iv)  throws Exception {
       CypherByte(dato.getBytes(), cipherKey, algoritmo, iv);
    }
    
    public void DeCypherByte(byte[] dato, SecretKey cipherKey, String algoritmo, IvParameterSpec iv)  throws Exception {
        Cipher cipher = Cipher.getInstance(algoritmo);            
        if (iv==null){
            cipher.init(Cipher.DECRYPT_MODE, cipherKey);
        }else{
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, iv);
        }                
        setData(cipher.doFinal(dato));
    }            
    /**
     * The hex and string decrypt variants always pass a null IV, so they fit only modes that need
     * no IV.
     */
    public void DeCypherHex(String dato, SecretKey cipherKey, String algoritmo)  throws Exception {
        DeCypherByte(Utility.hex2bin(dato), cipherKey, algoritmo, null);
    }
    public void DeCypherStr(String dato, SecretKey cipherKey, String algoritmo)  throws Exception {
       // The ciphertext is taken as the string's default-charset bytes, so it must be a string
       // that encodes back to the exact ciphertext bytes.
       DeCypherByte(dato.getBytes(), cipherKey, algoritmo, null);
    }
    /**
     * The data views are cleared because unwrap yields a key, not bytes; the key is kept in
     * seedAES and returned.
     */
    public SecretKey DeCypherRSA(byte[] dato, RSAPrivateKey RSAprivateKey, String algoritmo)  throws Exception {
        Cipher cipher = Cipher.getInstance(algoritmo);
        cipher.init(Cipher.UNWRAP_MODE, RSAprivateKey);                        
        setData(null);
        seedAES = (SecretKey)cipher.unwrap(dato, "AES", Cipher.SECRET_KEY);
        return seedAES;
    }
    

    /**
     * A null argument clears all four views together, so they always describe the same result.
     */
    private void setData(byte[] data) throws UnsupportedEncodingException {        
        if (data == null) {
            dataByte=null;
            dataHex=null;
            dataB64=null;
            dataStr=null;
        } else {
            dataByte=data;
            dataHex=Utility.bin2Hex(dataByte);
            dataB64=Utility.byte2Base64(dataByte);
            dataStr=new String(dataByte);
        }
    }

    /**
     * 16 bytes, one AES block, all zero.
     */
    public IvParameterSpec getZerosIV(){
    	byte[] iv = new byte[16];
		return new IvParameterSpec(iv);
    }
    
    public IvParameterSpec getRandomIV(){
		SecureRandom randomGenerator = new SecureRandom();
		byte[] randomData = new byte[16];
		randomGenerator.nextBytes(randomData);
		return new IvParameterSpec(randomData);
    }

    /**
     * A length of 0 selects the default 256 bits; any other value goes straight to KeyGenerator,
     * which rejects sizes AES does not support.
     */
    public void genSeedAES(int seed_lenght) throws NoSuchAlgorithmException {
    	KeyGenerator keygenSemilla= KeyGenerator.getInstance("AES");
    	if (seed_lenght==0) {
    		keygenSemilla.init(SEMILLA_KEY_LENGHT);	
    	}
    	else {
    		keygenSemilla.init(seed_lenght);	
    	}
    	seedAES = keygenSemilla.generateKey();
    }

    /**
     * The whole array becomes the key, so its length sets the key size; for example, 32 bytes
     * gives an AES-256 key.
     */
    public SecretKey importSeedAES(byte[] bytes){
		return new SecretKeySpec(bytes, 0, bytes.length, "AES");
    }

	public byte[] getdataByte() {
		return dataByte;
	}
	public String getdataHex() {
		return dataHex;
	}
	public String getdataB64() {
		return dataB64;
	}
	public String getdataStr() {
		return dataStr;
	}

	public SecretKey getSeedAES() {
		return seedAES;
	}

}
