/*
 * Produces random numeric codes with a fixed number of digits. The upper bound is size nines, so
 * size 4 gives 9999 and draws fall from 0 to 9998, which getAuthCode left-pads with zeros, turning
 * 42 into "0042".
 */
package util;

import java.security.SecureRandom;
import java.util.Random;

public class GenRandNumber {
	private Random rnd;
	private int semillaINT;
	private int semillaSize;
	public GenRandNumber(int size) {
		rnd = new SecureRandom();
		semillaINT=0;
		semillaSize=0;
		String semillaSTR="";
		for (int cont = 0; cont < size; cont++) {
			semillaSTR=semillaSTR+"9";
		}
		semillaSize=semillaSTR.length();
		// A size above 9 overflows int and parseInt throws; a size of 0 leaves an empty string,
		// which parseInt also rejects.
		semillaINT=Integer.parseInt(semillaSTR);
	}

    public String getAuthCode() {
		String resultado= String.valueOf(getRandom());		
		while (resultado.length() < semillaSize) {
			resultado="0" + resultado;			
		}
        return resultado;
    }
    
    private int getRandom() {
        return rnd.nextInt(semillaINT);
    }

}
