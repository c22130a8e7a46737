package com.lorvezo.qrinvoice.validator;

public class QRValidator {

	/**
	 * Validiert die Swiss-QR-Bill QR-Referenznummer.
	 * @param referenz - Referenznummer von Swiss-QR-Bill
	 * @return (true/false)
	 */
	public static boolean validateReferenz(String referenz) {

		try {
			// References that are not 27 characters long after removing spaces yield false.
			return checkModulo10Rekursiv(referenz.replaceAll(" ", ""));
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}

	/**
	 * Prüft, ob eine IBAN oder QR-IBAN vorliegt. QR-IBAN Nummern liegen zwischen 30000-31999.
	 * @param iban - IBAN oder QR-IBAN
	 * @return (true/false)
	 */
	public static boolean validateQRIBAN(String iban) {

		// Zeichen 5-9 der IBAN sind die QR-IID
		int qrIndicator = Integer.valueOf(iban.substring(4, 9));

		// Characters 5-9 must be digits or Integer.valueOf throws NumberFormatException; spaces in
		// the IBAN shift this window.
		if(qrIndicator >= 30000 && qrIndicator <= 31999) {
			return true;
		}

		return false;

	}

	/**
	 * Prüft ob eine Referenznummer laut Modulo10 Rekursiv berechnet stimmt. Siehe Prüfzeichen Referenznummer im Standard zum Zahlteil mit QR-Code.
	 * 
	 * @param referenz - Referenznummer von Swiss-QR-Bill
	 * @return (true/false)
	 */
	private static boolean checkModulo10Rekursiv(String referenz){

		int[] table = {0,9,4,6,8,2,7,1,3,5};
		int pbzFromReference = 0;
		int referenceChecksum = 0;

		for (int i = 0; i < referenz.length() - 1; i++) {

			pbzFromReference = (referenceChecksum + Character.digit(referenz.charAt(i), 10)) % 10;
			referenceChecksum = table[pbzFromReference];
		}

		// The check digit completes the carry to 10: carry 3 gives 7, carry 0 gives 0.
		pbzFromReference = (10 - referenceChecksum) % 10;

		return referenz.length() == 27 && pbzFromReference == Character.digit(referenz.charAt(26), 10);
	}

}
