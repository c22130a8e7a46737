/*
 * Static field checks for a QR invoice. Each one throws a ValidationException carrying a localized
 * message from the ApplicationContext text bundle and the rejected value; returning normally means
 * the value was accepted. The IBAN and QR-reference checks hand the checksum arithmetic to
 * IBANValidator and QRValidator.
 */
package com.lorvezo.qrinvoice.validator;

import com.lorvezo.qrinvoice.gui.ApplicationContext;
import com.lorvezo.qrinvoice.parser.ValidationException;

import java.math.BigDecimal;

public class QRInvoiceValidator {


	public static void validateIBAN(String iban) throws ValidationException {

		// Spaces are stripped before the pattern (15–34 alphanumerics) and the checksum, but the
		// uppercase "CH"/"LI" prefix is tested on the raw string. The || chain stops early, so
		// IBANValidator only sees input that matched the pattern.
		if (iban == null || !iban.replace(" ", "").matches("[a-zA-Z]{2}[0-9]{2}[a-zA-Z0-9]{11}([a-zA-Z0-9]?){0,19}")
				|| !(iban.startsWith("CH") || iban.startsWith("LI")) || !IBANValidator.validate(iban.replace(" ", ""))) {

			throw new ValidationException(ApplicationContext.get().text().getString("validation.iban.notvalid.user.msg"), iban);
		}
	}

	public static void validateKontoinhaber(String kontoinhaber) throws ValidationException {

		// Blank-only names fail, and the 70-character limit counts spaces too.
		if (kontoinhaber == null || kontoinhaber.replace(" ","").isEmpty() || kontoinhaber.length() > 70) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.kontoinhaber.notvalid.user.msg"), kontoinhaber);
		}

	}

	public static void validateText(String text) throws ValidationException {

		if (text == null || text.replace(" ", "").isEmpty() || text.length() > 140) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.text.notvalid.user.msg"), text);
		}

	}

	public static void validateAmount(BigDecimal amount) throws ValidationException {

		if (amount == null) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.amount.user.msg"), amount);
		}
		else if (amount.compareTo(new BigDecimal(0)) != 1) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.amount.greaterzero.user.msg"), amount);
		} 
		else if (amount.scale() > 2) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.amount.scale.user.msg"), amount);
		}
	}

	public static void validateReferenz(String referenz, boolean qrRechnung) throws ValidationException {

		// A QR invoice requires a reference that passes the 27-digit modulo-10 check. Otherwise
		// the reference is optional but, if given, must start with "RF".
		if(qrRechnung) {

			if(referenz == null) {
				throw new ValidationException(ApplicationContext.get().text().getString("validation.qrReferenz.user.msg"), referenz);
			}
			else if (!QRValidator.validateReferenz(referenz)) {
				throw new ValidationException(ApplicationContext.get().text().getString("validation.qrReferenz.user.msg"), referenz);
			}
		}
		else {
			
			if (referenz != null && !referenz.startsWith("RF")) {
				throw new ValidationException(ApplicationContext.get().text().getString("validation.referenz.user.msg"), referenz);
			}
		}

	}

	public static void validateStrcuturedBillInformation(String strukturierteRechnungsInformation) throws ValidationException {

		// Optional, and only the "//" prefix is checked.
		if((strukturierteRechnungsInformation != null && !strukturierteRechnungsInformation.startsWith("//"))) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.strukturierteRechnungsInformation.user.msg"), strukturierteRechnungsInformation);
		}


	}

}
