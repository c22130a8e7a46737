/*
 * Checks an IBAN's mod-97 check digits. The first four characters are moved to the end and letters
 * become two-digit numbers. The resulting integer must leave remainder 1 when divided by 97.
 */
package com.lorvezo.qrinvoice.validator;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

public class IBANValidator {

	/**
	 * Expects at least four characters, with no spaces and only letters and digits. For example,
	 * "CH93…" becomes the BBAN digits followed by "12", "17" and "93".
	 */
	public static boolean validate(String iban) {
	    String countryLetter = iban.substring(0, 1);
		String countryLetter2 = iban.substring(1, 2);
		String checkDigits = iban.substring(2, 4);
		String bban = iban.substring(4, iban.length());
		
		//A-Z ersetzt mit Zahlen 10,11,... (A=10)
		bban = replaceAlphas(bban);

		int countryLetterInt = Character.getNumericValue(countryLetter.toCharArray()[0]);
		int countryLetter2Int = Character.getNumericValue(countryLetter2.toCharArray()[0]);
		
		String toCheck = bban + countryLetterInt + countryLetter2Int + checkDigits;
		
		BigInteger bigIban = new BigInteger(toCheck);
		BigInteger bigIbanCheck = bigIban.mod(new BigInteger("97"));
		
		if(bigIbanCheck.intValue() == 1) {
			return true;
		}else {
			return false;
		}
		
	}


    // Ersetzt alle Buchstaben im String, mit den Numerischen Buchstabenposition
    private static String replaceAlphas(String in) {

        String out  = "";

		char[] digits =    {'0','1','2','3','4','5','6','7','8','9'};
		char[][] wordList = { digits };

        char[] inArray = in.toCharArray();

		// Digits come out unchanged, and letters in either case become 10–35 via getNumericValue,
		// e.g. 'B' becomes "11".
		for (char c : inArray) {
			boolean inWordList = false;

			for(char[] word : wordList) {
				List<char[]> list = Arrays.asList(word);

				if(list.contains(c)) {
					inWordList = true;
					break;
				}
			}

			if(!inWordList) {
				out += Character.getNumericValue(c);
			} else {
				out += c;
			}
		}
		return out;
	}

}
