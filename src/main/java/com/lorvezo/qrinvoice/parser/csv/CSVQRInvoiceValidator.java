/*
 * Checks one CSV line before it is split for real. It rejects blank lines, counts the columns on a
 * copy without spaces and quotes, and passes each present field to the inherited checks. A failed
 * check throws ValidationException, while a malformed amount throws NumberFormatException instead.
 */
package com.lorvezo.qrinvoice.parser.csv;

import com.lorvezo.qrinvoice.gui.ApplicationContext;
import com.lorvezo.qrinvoice.parser.ParserUtils;
import com.lorvezo.qrinvoice.parser.ValidationException;
import com.lorvezo.qrinvoice.validator.QRInvoiceValidator;

import java.math.BigDecimal;
import java.text.MessageFormat;

/**
 * {@link CSVQRInvoiceValidator}, welcher CSV-Zeilen validieren kann.
 *
 */
public class CSVQRInvoiceValidator extends QRInvoiceValidator {

    public static void validateCSVLine(String line, String delimiter,  boolean isReferenzRequired) throws ValidationException {

        int columnsRequired = isReferenzRequired ? 5 : 3;
        
        /**
         * Line darf nicht leer sein
         */
        if ((line == null) || line.isEmpty() || line.replaceAll(" ", "").isEmpty()) {
            throw new ValidationException(
                    ApplicationContext.get().text().getString("validation.row.empty"), null);
            /**
             * mindestens 3 Spalten (5 mit Referenz) müssen vorhanden sein
             */
        } else {

            String cleanedLine = line.replaceAll(" ", "").replaceAll("\"", "").replaceAll("'", "");

            // String.split drops trailing empty fields, so "A;B;;;" yields two values and fails
            // the three-column check.
            String[] values = cleanedLine.split(delimiter);

            if (values.length < columnsRequired) {
                
                // The message gets the found and the required count, for example 2 and 3.
                throw new ValidationException(
                        MessageFormat.format(ApplicationContext.get().text().getString("validation.columnNo"),
                                values.length, columnsRequired),
                        null);
            } else {
                validateKontoinhaber(ParserUtils.removeBOM(values[0]));

                // The text checks receive values with their spaces removed, for example Street1
                // for Street 1.
                validateText(values[1]);
                validateText(values[2]);

                if (values.length > 3) {
                    // An empty amount column also throws here: "A;B;C;;R" has five values, with an
                    // empty fourth one.
                    BigDecimal amount = new BigDecimal(values[3]);
                    validateAmount(amount);
                }

                if (values.length > 4) {
                    validateReferenz(values[4], isReferenzRequired);
                }

                if (values.length > 5) {
                    validateText(values[5]);
                }

                if (values.length > 6) {
                    validateStrcuturedBillInformation(values[6]);
                }
            }
        }
    }
}
