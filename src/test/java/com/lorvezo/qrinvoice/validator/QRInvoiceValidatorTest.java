/*
 * Checks the static validators on fixed inputs: IBAN checksum and country, QR-IBAN and QR
 * reference checks, reference rules, amount limits and the column count of a CSV line. Failures
 * are expected as ValidationException, while QRValidator answers with a boolean.
 */
package com.lorvezo.qrinvoice.validator;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvezo.qrinvoice.parser.ValidationException;
import com.lorvezo.qrinvoice.parser.csv.CSVQRInvoiceValidator;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class QRInvoiceValidatorTest {

    @Test
    void ibanNeedsItsChecksumAndCountryChOrLi() {
        // Spaces are allowed, and an LI IBAN containing letters passes.
        assertDoesNotThrow(() -> QRInvoiceValidator.validateIBAN("CH93 0076 2011 6238 5295 7"));
        assertDoesNotThrow(() -> QRInvoiceValidator.validateIBAN("CH9300762011623852957"));
        assertDoesNotThrow(() -> QRInvoiceValidator.validateIBAN("LI21 0881 0000 2324 013A A"));
        // A changed last digit breaks the checksum, a DE IBAN is refused because only CH and LI
        // are accepted, and a bare country code with check digits is too short.
        assertThrows(ValidationException.class, () -> QRInvoiceValidator.validateIBAN("CH93 0076 2011 6238 5295 8"));
        assertThrows(ValidationException.class, () -> QRInvoiceValidator.validateIBAN("DE89 3704 0044 0532 0130 00"));
        assertThrows(ValidationException.class, () -> QRInvoiceValidator.validateIBAN("CH93"));
        // Of these two IBANs, only the first is expected to count as a QR-IBAN.
        assertTrue(QRValidator.validateQRIBAN("CH4431999123000889012"));
        assertFalse(QRValidator.validateQRIBAN("CH9300762011623852957"));
    }

    @Test
    void qrReferenceModulo10AndReferenceRules() {
        assertTrue(QRValidator.validateReferenz("21 00000 00003 13947 14300 09017"));
        // Changing the 27th digit fails the modulo 10 check digit, and 25 digits are too few.
        assertFalse(QRValidator.validateReferenz("210000000003139471430009018"));
        assertFalse(QRValidator.validateReferenz("2100000000031394714300090"));

        // With the flag true, a QR reference is required, so null and an RF reference fail; with
        // false, null passes but a malformed reference still fails.
        assertThrows(ValidationException.class, () -> QRInvoiceValidator.validateReferenz(null, true));
        assertThrows(ValidationException.class, () -> QRInvoiceValidator.validateReferenz("RF18539007547034", true));
        assertDoesNotThrow(() -> QRInvoiceValidator.validateReferenz("210000000003139471430009017", true));
        assertDoesNotThrow(() -> QRInvoiceValidator.validateReferenz(null, false));
        assertThrows(ValidationException.class, () -> QRInvoiceValidator.validateReferenz("12345", false));
    }

    @Test
    void amountIsGreaterThanZeroWithAtMostTwoDecimals() {
        assertDoesNotThrow(() -> QRInvoiceValidator.validateAmount(new BigDecimal("10.50")));
        // Each amount is also the assertion message, so a failure names the value.
        for (String amount : new String[] { "0", "-1", "1.005" }) {
            assertThrows(ValidationException.class, () -> QRInvoiceValidator.validateAmount(new BigDecimal(amount)), amount);
        }
        assertThrows(ValidationException.class, () -> QRInvoiceValidator.validateAmount(null));
    }

    @Test
    void csvLineNeedsThreeColumnsOrFiveWithReference() throws Exception {
        // The message gives the number of columns found and the number required: three, or five
        // when the flag is true.
        assertEquals("2 columns found, 3 required", assertThrows(ValidationException.class,
                () -> CSVQRInvoiceValidator.validateCSVLine("Max;Weg 1", ";", false)).getMessage());
        assertEquals("4 columns found, 5 required", assertThrows(ValidationException.class,
                () -> CSVQRInvoiceValidator.validateCSVLine("Max;Weg 1;3000 Bern;10", ";", true)).getMessage());
        // Lines with exactly enough columns must pass without an exception.
        CSVQRInvoiceValidator.validateCSVLine("Max;Weg 1;3000 Bern", ";", false);
        CSVQRInvoiceValidator.validateCSVLine("Max;Weg 1;3000 Bern;10;210000000003139471430009017", ";", true);
    }
}
