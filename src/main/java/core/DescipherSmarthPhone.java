/*
 * Recovers an AES key from a hex-encoded RSA-wrapped blob. The constructor decodes the hex and
 * loads the RSA private key from the file RSAkeyfile.pri in the working directory. It unwraps the
 * blob into a SecretKey, stores the key's hex encoding in semilla and prints it as a one-field
 * JSON object. SmarthPhone saves its generated key pair under the same base path, RSAkeyfile, in
 * the working directory. Any failure is printed, and semilla stays null.
 */
package core;

import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;

import sts.ParametroSTS;

import util.CypherUtil;
import util.PasswdEncode;
import util.RSAKeysUtil;
import util.SHAHashing;
import util.Utility;

public class DescipherSmarthPhone {
	static String ENCStr="";	
	static String ENC256 = "";
    static String ENCStrHash = "";
	static PasswdEncode KC256;	
	static SHAHashing ENCHash;		
	static SHAHashing AUTHCODEHash;
	static RSAKeysUtil RSAKeys=new RSAKeysUtil();		
	static ParametroSTS[] parametroSTS= new ParametroSTS[3];	
	static CypherUtil cypherUtil= new CypherUtil();
	static String ORIGEN="mx";
	static String PROT_VER="1.0";
	
	/**
	 * userdir ends with the platform separator, so a file name can be appended to it directly.
	 */
	String separator = System.getProperty("file.separator");			
	String userdir = System.getProperty("user.dir") + separator;		

	public String semilla;	
	
	public DescipherSmarthPhone(String dato) {
	
		try {
			byte[] datoByte=Utility.hex2bin(dato);

			CypherUtil cypherUtilFREJA= new CypherUtil();		
			// The unwrap uses RSA/ECB/PKCS1Padding and asks for an AES key, so the input must be
			// one RSA block made by wrapping with the matching public key, as CypherUtil.CypherRSA
			// does.
			SecretKey seed = cypherUtilFREJA.DeCypherRSA(datoByte, RSAKeys.importPriKeyFile(userdir + "RSAkeyfile" + ".pri"), "RSA/ECB/PKCS1Padding");
			System.out.println("{\"SEMILLA\": \"" + Utility.bin2Hex(seed.getEncoded() )+ "\"}");		
			semilla=Utility.bin2Hex(seed.getEncoded());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSemilla() {
		return semilla;
	}	
	public void setSemilla(String semilla) {
		this.semilla = semilla;
	}
	
	/**
	 * The first argument is the hex input; with no argument a built-in hex string is used instead,
	 * and the result is only printed.
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			new DescipherSmarthPhone(args[0]);
		}else{
			new DescipherSmarthPhone("0c9239c02f084dc608e75f6cc6055d46100bbd43695664877346f818cc5bffb555e50b1a8747c2b651aded2d9e16571234f0a3d0307895d2b3af466ba73483d477d7436697963dd81e44aeb138b157cfc9c8482c633c7a2313da4d205788de63ace450707778194b90caacb152bac1fcc35f3ab7ee5bca6b81dd4cfa89839f88a790c0681034cf5b6ee1a2ece08935169a2d2088e2c74b918793dd921fc3a45c81a6d608672becdbff6b1b8fb57a9c7458ca6a5ce027574c82ded36ed883a0ad9fbc6d6d8bedc547fa4d64ee06af6fc8bb072e784a162150b9512900b3b220070174a1cca639f2b620476cf2108df3ed47723f2824d2bd8726fbf1556b4fc883");
		}

	}

}
