/*
 * Builds an activation payload for one authentication code. The constructor derives a 256-bit AES
 * key from the code with PBKDF2 and a fresh salt, hashes the code, and generates and saves a
 * 2048-bit RSA key pair. It then joins hash#origin#version#publicKeyHex, appends a hash of that
 * string, and encrypts the result with AES-CBC under the derived key. It prints the Base64
 * ciphertext, the hashed code and the salt as JSON, which is what the receiver needs to rederive
 * the key and decrypt. Only the constructor computes the fields; the accessors just expose them.
 */
package core;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import sts.ParametroSTS;

import util.CypherUtil;
import util.PasswdEncode;
import util.RSAKeysUtil;
import util.SHAHashing;
import util.Utility;

public class SmarthPhone {
	String AUTHCODE="TEhPxkmBD8";
	String ENCStr="";	
	String ENC256 = "";
    String ENCStrHash = "";
	PasswdEncode KC256;	
	SHAHashing ENCHash;		
	SHAHashing AUTHCODEHash;
	RSAKeysUtil RSAKeys=new RSAKeysUtil();		
	ParametroSTS[] parametroSTS= new ParametroSTS[3];
	
	CypherUtil cypherUtil= new CypherUtil();
	
	String ORIGEN="TEST";	
	String PROT_VER="1.0";
	
	String separator = System.getProperty("file.separator");			
	String userdir = System.getProperty("user.dir") + separator;		
	
	public SmarthPhone(String authCode) {
		AUTHCODE=authCode;
		try {
			// A null salt makes PasswdEncode draw 8 random bytes. The receiver must use the same
			// 1000 iterations, the same 256-bit length and the salt printed below to get the same
			// key.
			KC256 = new PasswdEncode(AUTHCODE, null, 256, 1000);     
			
			AUTHCODEHash = new SHAHashing(AUTHCODE);
			
			// The pair is saved under the base path RSAkeyfile in the working directory, where
			// DescipherSmarthPhone reads RSAkeyfile.pri to unwrap keys wrapped with this public
			// key.
			RSAKeys.genRSAKeysUtil("RSA", 2048);
			RSAKeys.saveKey(userdir + "RSAkeyfile");
			
			System.out.println("PrivKey: " + Utility.bin2Hex(RSAKeys.getPrivateKey().getEncoded()));

			// Fields are joined with '#' and the public key hex comes last; hex never contains
			// '#', so the string can be split on it. For example, hash H gives "H#TEST#1.0#"
			// before the key is appended.
			ENCStr=AUTHCODEHash.getHashPwdHex() + "#" + ORIGEN + "#" + PROT_VER + "#";	
			
			ENCStr=ENCStr + Utility.bin2Hex(RSAKeys.getPublicKey().getEncoded());
			System.out.println("ENCStr:              " + ENCStr);
			
			ENCHash = new SHAHashing(ENCStr);
			
			// The trailing hash covers everything before the last '#', so after decryption the
			// receiver can recompute it over that prefix and compare.
			ENCStrHash=ENCStr + "#" + ENCHash.getHashPwdHex();
			System.out.println("ENCStrHash:          " + ENCStrHash);
			
			// getZerosIV fixes the IV at 16 zero bytes and it is not sent, so decryption must use
			// the same all-zero IV.
			cypherUtil.CypherStr(ENCStrHash, KC256.getPassEnc(), "AES/CBC/PKCS5Padding", cypherUtil.getZerosIV());
			ENC256=cypherUtil.getdataB64();
			System.out.println("ENC256:              " + ENC256);
			
			System.out.println("KC256:               " + Utility.bin2Hex(KC256.getPassEnc().getEncoded()));
			System.out.println("KC256Salt: " + Utility.byte2Base64(KC256.getSalt()));
			
			System.out.println("AUTHCODEHash: " + AUTHCODEHash.getHashPwdB64());
			
			// The JSON is built by concatenation with no escaping; the Base64 values hold no quote
			// characters, so the output stays well formed.
			System.out.print("{\"activationData\":\"" + ENC256+"\"");
			System.out.print(",\"applicationCode\":\"TEST\"");
			System.out.print(",\"authenticationCode\":\"" + AUTHCODEHash.getHashPwdB64() +"\",");
			System.out.println("\"salt\":\"" + Utility.byte2Base64(KC256.getSalt()) + "\"}");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();		
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
	/**
	 * The first argument is used as the authentication code; with none, a built-in code is used.
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			new SmarthPhone(args[0]);
		}else{
			new SmarthPhone("TEFNq4xwiS");
		}

	}

	public String getAUTHCODE() {
		return AUTHCODE;
	}
	/**
	 * Setting any field after construction does not recompute ENCStr, ENCStrHash, ENC256 or the
	 * hashes derived from it.
	 */
	public void setAUTHCODE(String aUTHCODE) {
		AUTHCODE = aUTHCODE;
	}
	public String getENCStr() {
		return ENCStr;
	}
	public void setENCStr(String eNCStr) {
		ENCStr = eNCStr;
	}
	public String getENC256() {
		return ENC256;
	}
	public void setENC256(String eNC256) {
		ENC256 = eNC256;
	}

	public String getENCStrHash() {
		return ENCStrHash;
	}

	public void setENCStrHash(String eNCStrHash) {
		ENCStrHash = eNCStrHash;
	}

	public PasswdEncode getKC256() {
		return KC256;
	}
	public void setKC256(PasswdEncode kC256) {
		KC256 = kC256;
	}
	public SHAHashing getENCHash() {
		return ENCHash;
	}
	public void setENCHash(SHAHashing eNCHash) {
		ENCHash = eNCHash;
	}
	public SHAHashing getAUTHCODEHash() {
		return AUTHCODEHash;
	}
	public void setAUTHCODEHash(SHAHashing aUTHCODEHash) {
		AUTHCODEHash = aUTHCODEHash;
	}
	public RSAKeysUtil getRSAKeys() {
		return RSAKeys;
	}
	public void setRSAKeys(RSAKeysUtil rSAKeys) {
		RSAKeys = rSAKeys;
	}
	public ParametroSTS[] getParametroSTS() {
		return parametroSTS;
	}
	public void setParametroSTS(ParametroSTS[] parametroSTS) {
		this.parametroSTS = parametroSTS;
	}
	public CypherUtil getCypherUtil() {
		return cypherUtil;
	}
	public void setCypherUtil(CypherUtil cypherUtil) {
		this.cypherUtil = cypherUtil;
	}
	public String getORIGEN() {
		return ORIGEN;
	}
	public void setORIGEN(String oRIGEN) {
		ORIGEN = oRIGEN;
	}
	public String getPROT_VER() {
		return PROT_VER;
	}
	public void setPROT_VER(String pROT_VER) {
		PROT_VER = pROT_VER;
	}

}
