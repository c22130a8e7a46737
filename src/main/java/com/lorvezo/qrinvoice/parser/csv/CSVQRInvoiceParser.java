/*
 * Reads a semicolon-separated file into a ParserResult. All lines are read first, and then each
 * one is validated and split into an invoice line, with counts, per-line messages and the
 * collected DTO recorded. A read error or an empty file ends as a header failure, while a bad line
 * only marks that line as failed. The result is a field, so a second parse on the same instance
 * adds to the first one's counts and line list.
 */
package com.lorvezo.qrinvoice.parser.csv;

import com.lorvezo.qrinvoice.QRInvoiceDTO;
import com.lorvezo.qrinvoice.QRInvoiceLine;
import com.lorvezo.qrinvoice.gui.ApplicationContext;
import com.lorvezo.qrinvoice.gui.QRInvoiceParser;
import com.lorvezo.qrinvoice.parser.ParserLineResult;
import com.lorvezo.qrinvoice.parser.ParserResult;
import com.lorvezo.qrinvoice.parser.ParserUtils;
import com.lorvezo.qrinvoice.parser.ValidationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Diese Klasse kann CSV-{@link File}s zu einem {@link ParserResult} parsen.
 *
 */
public class CSVQRInvoiceParser implements QRInvoiceParser {

    private final Logger logger = Logger.getLogger(CSVQRInvoiceParser.class.getName());

    /**
     * Shared by every call on this instance and returned as is; it is never reset.
     */
    private final ParserResult parserResult = new ParserResult();

    @Override
    public ParserResult parse(File file, boolean referenzRequired) {

        List<String> lines = new ArrayList<String>();

        BufferedReader br = null;
        String line = null;

        try {
            // FileReader decodes with the platform default charset; a read error fails the whole
            // file, as a header error.
            br = new BufferedReader(new FileReader(file));
            while ((line = br.readLine()) != null) {
                logger.log(Level.INFO, "Reading line: " + line);
                lines.add(line);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while reading CSV file!", e);
            // Returns at once, before setQrinvoice is reached, so the DTO stays null on a read
            // failure.
            parserResult.setHeaderSuccessfull(false);
            parserResult.setHeaderMessage(e.getMessage());
            return parserResult;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    logger.log(Level.SEVERE, "Exception while reading CSV file!", e);
                }
            }
        }

        QRInvoiceDTO result = new QRInvoiceDTO();

        try {

            // An empty file throws here and is caught below, which sets the header failure with
            // the localized empty-file message.
            if ((lines == null) || (lines.size() == 0)) {
                throw new ValidationException(
                        ApplicationContext.get().text().getString("validation.csv.empty"), null);
            } else {

                // Every line, the first included, is parsed as data, and one line result is added
                // per line in input order.
                for (int i = 0; i < lines.size(); i++) {

                    ParserLineResult parserLineResult = new ParserLineResult();

                    // A null return marks a failed line; parseLine has already filled
                    // parserLineResult either way.
                    QRInvoiceLine qrInvoiceLine = parseLine(lines.get(i), parserLineResult, ";", referenzRequired);
                    if (qrInvoiceLine != null) {
                        result.addQRInvoiceLine(qrInvoiceLine);
                        parserResult.setSuccessfull(parserResult.getSuccessfull() + 1);
                    } else {
                        parserResult.setNotSuccessfull(parserResult.getNotSuccessfull() + 1);
                    }

                    parserResult.getLineResults().add(parserLineResult);
                }

                // Reached once the loop ends; parseLine catches its own exceptions, so a bad line
                // does not clear this flag.
                parserResult.setHeaderSuccessfull(true);
            }
        } catch (Exception e) {
            parserResult.setHeaderSuccessfull(false);
            parserResult.setHeaderMessage(e.getMessage());
            logger.log(Level.WARNING, e.getMessage(), e);
        }

        // Set after the empty-file case too, so the caller always gets the lines that passed,
        // possibly none.
        parserResult.setQrinvoice(result);

        return parserResult;
    }

    /**
     * Validates one raw line and then splits it into at most seven fields. Returns null when the
     * validator throws, and records either success with the echoed values or the error message.
     */
    private QRInvoiceLine parseLine(String line, ParserLineResult parserLineResult, String delimiter,
            boolean referenzRequired) {

        QRInvoiceLine result = null;

        try {

            CSVQRInvoiceValidator.validateCSVLine(line, delimiter, referenzRequired);

            result = new QRInvoiceLine();

            // Quotes and the spaces around each value are dropped; spaces inside a value are kept,
            // whereas the validator checked a space-free copy, so the amount drops them too.
            // String.split drops trailing empty fields, so "a;b;c;;" gives three values.
            String cleanedLine = line.replaceAll("\"", "").replaceAll("'", "").trim();
            // The delimiter becomes a regex with optional spaces on both sides: "A ; Street 1 ;
            // 8000 City ; 1 250.00" gives A, Street 1, 8000 City and 1 250.00, whose amount
            // becomes 1250.00.
            String[] values = cleanedLine.split(" *" + delimiter + " *");

            String msg = "";

            // Only the first field can follow a byte order mark at the start of the file, so only
            // this field goes through removeBOM.
            result.setKontoinhaber(ParserUtils.removeBOM(values[0]));
            msg += ParserUtils.removeBOM(values[0]);

            result.setStrasseHausNr(values[1]);
            msg += ", " + values[1];

            result.setPlzOrt(values[2]);
            msg += ", " + values[2];

            // Fields after the third are optional and are set only when present, in fixed column
            // order: amount, reference, extra information, structured bill information.
            if (values.length > 3) {
                result.setAmount(new BigDecimal(values[3].replaceAll(" ", "")));
                msg += ", " + values[3];
            }
            if (values.length > 4) {
                result.setReferenz(values[4]);
                msg += ", " + values[4];
            }
            if (values.length > 5) {
                result.setZusaetzlicheInformation(values[5]);
                msg += ", " + values[5];
            }
            if (values.length > 6) {
                result.setStrukturierteRechnungsInformation(values[6]);
                msg += ", " + values[6];
            }

            parserLineResult.setSucessfull(true);
            parserLineResult.setLineMessage(msg);

        } catch (ValidationException e) {
            parserLineResult.setSucessfull(false);
            parserLineResult
                    .setLineMessage(e.getMessage() + (e.getNotValidatingValue() != null
                            ? " (" + e.getNotValidatingValue() + ")" : ""));
            logger.log(Level.WARNING, parserLineResult.getLineMessage(), e);
        } catch (Exception e) {
            parserLineResult.setSucessfull(false);

            parserLineResult.setLineMessage(e.getMessage());
            logger.log(Level.WARNING, parserLineResult.getLineMessage(), e);
        }

        return result;
    }

}
