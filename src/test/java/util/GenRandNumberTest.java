/*
 * Draws 200 codes, each with about a one-in-ten chance of needing zero padding, so a missing pad
 * is very likely to fail the digit pattern.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GenRandNumberTest {

	// one in ten codes of 8 digits is below 10000000 and needs its leading zeros
	@Test
	void authCodeHasTheAskedNumberOfDigits() {
		GenRandNumber genRandNumber = new GenRandNumber(8);
		for (int cont = 0; cont < 200; cont++) {
			String authCode = genRandNumber.getAuthCode();
			assertTrue(authCode.matches("[0-9]{8}"), authCode);
		}
	}
}
