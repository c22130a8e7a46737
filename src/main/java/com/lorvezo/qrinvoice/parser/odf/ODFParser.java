package com.lorvezo.qrinvoice.parser.odf;

import com.lorvezo.qrinvoice.QRInvoiceDTO;
import com.lorvezo.qrinvoice.QRInvoiceLine;
import com.lorvezo.qrinvoice.gui.ApplicationContext;
import com.lorvezo.qrinvoice.gui.QRInvoiceParser;
import com.lorvezo.qrinvoice.parser.ColumnReaderCommand;
import com.lorvezo.qrinvoice.parser.NoObject;
import com.lorvezo.qrinvoice.parser.ParserLineResult;
import com.lorvezo.qrinvoice.parser.ParserResult;
import com.lorvezo.qrinvoice.parser.ParserUtils;
import com.lorvezo.qrinvoice.parser.ValidationException;
import com.lorvezo.qrinvoice.validator.QRInvoiceValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.odftoolkit.simple.SpreadsheetDocument;
import org.odftoolkit.simple.table.Cell;
import org.odftoolkit.simple.table.Row;
import org.odftoolkit.simple.table.Table;

/**
 * The ODF Spreadsheet parser. All logical operations like parsing, 
 * validating and result creation happens in this class.
 * 
 *
 */
public class ODFParser implements QRInvoiceParser {
	/**
	 * The logging instance
	 */
	private final Logger logger = Logger.getLogger(ODFParser.class.getName());

	/** 
	 * Opens the file, determines the starting row and reads the rows of the first table. 
	 * Stores result of every read row operation into ParserResult. 
	 * If the file cannot be opened or read, the header result is marked as failed.
	 * 
	 * @param openingFile File to open
	 * @param mandatoryReferenz is "Reference Number" a mandatory field
	 * @return result QR-Invoice object with successfull list and ParserResult with import diagnostics
	 */
	@Override
	public ParserResult parse(File openingFile, boolean mandatoryReferenz) {
		ParserResult result = new ParserResult();
		QRInvoiceDTO dto = new QRInvoiceDTO();

		// Declared outside the try so the finally block can close the stream even when loading the
		// document fails.
		FileInputStream inputStream = null;
		try { // open stream
			inputStream = new FileInputStream(openingFile);
			SpreadsheetDocument document = SpreadsheetDocument.loadDocument(inputStream);

			// Only the first table is read; a document without tables throws here and is reported
			// through the header result.
			Table table = document.getTableList().get(ODFColumnConstants.WORKBOOK_SHEET);
			List<QRInvoiceLine> qrinvoiceLines = readQRInvoiceLines(table, result, mandatoryReferenz);
			dto.addAll(qrinvoiceLines);
			// The DTO and header success are set only when every row was processed; any exception
			// leaves no DTO on the result, although line results already added stay.
			result.setQrinvoice(dto);
			result.setHeaderSuccessfull(true);
			document.close();

		} catch (Exception exception) {
			// Catches every exception, including runtime errors raised while reading rows, so one
			// bad file never escapes to the caller.
			logger.log(Level.WARNING, "Exception while opening ODF file \"" + openingFile.getAbsolutePath() + "\"", exception);
			result.setHeaderSuccessfull(false);
			result.setHeaderMessage(exception.getMessage());

		} finally { // close stream
			if (inputStream != null) {
				try {
					inputStream.close();

				} catch (IOException finallyException) {
					logger.log(Level.WARNING, "Exception while opening ODF file \"" + openingFile.getAbsolutePath() + "\"", finallyException);
				}
			}
		}
		return result;
	}

	/**
	 * For every line calls mapping procedure and parses
	 * validations. Stores result of every read row operation into ParserResult. 
	 * Adds valid QRInvoiceLines to the result.
	 * 
	 * @param sheet as Table
	 * @param result of import
	 * @param mandatoryReferenz is "Reference Number" a mandatory field
	 * @return List of QRInvoice Lines
	 */
	protected List<QRInvoiceLine> readQRInvoiceLines(Table sheet, ParserResult result, boolean mandatoryReferenz) {
		List<QRInvoiceLine> qrinvoiceLines = new ArrayList<QRInvoiceLine>();
		QRInvoiceLine qrInvoiceLine = null;

		// Index of the last row, hence the inclusive loop bound: 10 rows give rowLength 9.
		int rowLength = sheet.getRowCount() - 1; // length is index+1
		int startingRow = ODFColumnConstants.WORKBOOK_SHEET_START_ROW;

		// read first row
		Row firstRow = sheet.getRowByIndex(startingRow);
		// Yields 0, 1 or 2; with 0 the first row is read again as data.
		startingRow = determineStartingRow(firstRow);

		result.setStartingRow(startingRow);

		// Reading stops at the first row whose first cell has no value type, so rows after a gap
		// are never imported.
		for (int currentRow = startingRow; currentRow <= rowLength; currentRow++) {
			Row row = sheet.getRowByIndex(currentRow);
			Cell firstCell = row.getCellByIndex(ODFColumnConstants.KONTOINHABER);

			if (firstCell.getValueType() == null) {
				// leave the loop if the first cell is empty
				logger.log(Level.WARNING, "Empty cell in row: " + currentRow);
				break;
			}

			// The mapping does not rely on field order: each field reads its own column through
			// its annotation.
			List<Field> fields = Arrays.asList(QRInvoiceLine.class.getDeclaredFields());
			qrInvoiceLine = new QRInvoiceLine();
			ParserLineResult lineResult = new ParserLineResult();

			// mapping from spreadsheet to domain
			for (Field f : fields) {
				ColumnReaderCommand readerCmd = ColumnReaderCommandFactory.create(f, row);
				try {
					Object instantiatedField = readerCmd.getValueFromColumnOrColumns();

					// NoObject means nothing was read; the field then keeps the value set by the
					// QRInvoiceLine constructor.
					if (NoObject.class != instantiatedField.getClass()) {
						// Needed because the mapped fields need not be public.
						f.setAccessible(true);
						f.set(qrInvoiceLine, instantiatedField);
					}

				} catch (InstantiationException exception) {
					logger.log(Level.WARNING, "Cannot read value.", exception);
					qrInvoiceLine = null;
					break;

				} catch (IllegalAccessException exception) {
					logger.log(Level.WARNING, "Cannot set value into field.", exception);
					qrInvoiceLine = null;
					break;
				}
			}

			// parse validations
			try {
				// A row whose mapping failed above fails as a line, not the whole file.
				if (qrInvoiceLine == null) {
					throw new ValidationException(ApplicationContext.get().text().getString("validation.row.notRead"), null);
				}
				// Kontoinhaber, street and zip/city are always validated; the remaining fields
				// only when present.
				QRInvoiceValidator.validateKontoinhaber(qrInvoiceLine.getKontoinhaber());
				QRInvoiceValidator.validateText(qrInvoiceLine.getStrasseHausNr());
				QRInvoiceValidator.validateText(qrInvoiceLine.getPlzOrt());

				// Amount is formated and check if null
				if (qrInvoiceLine.getAmount() != null) {
					QRInvoiceValidator.validateAmount(qrInvoiceLine.getAmount());
				}

				// Referenznummer ist formated and check if referenz is required or NULL
				if (qrInvoiceLine.getReferenz() != null || mandatoryReferenz) {
					QRInvoiceValidator.validateReferenz(qrInvoiceLine.getReferenz(), mandatoryReferenz);
				}

				// zusaetzliche Information (if filled, optional)
				if (qrInvoiceLine.getZusaetzlicheInformation() != null) {
					QRInvoiceValidator.validateText(qrInvoiceLine.getZusaetzlicheInformation());
				}
				
				//strukturierte Rechnungsinformation
				if (qrInvoiceLine.getStrukturierteRechnungsInformation() != null) {
					QRInvoiceValidator.validateStrcuturedBillInformation(qrInvoiceLine.getStrukturierteRechnungsInformation());
				}

				// validation successful, store result string and success
				lineResult.setSucessfull(true);
				// Optional values are left out when null, e.g. "A, B, C, 12.50" for a line without
				// reference or additional information.
				lineResult.setLineMessage(qrInvoiceLine.getKontoinhaber() + ", "
								+ qrInvoiceLine.getStrasseHausNr() 
								+ ", " + qrInvoiceLine.getPlzOrt()
					+ (qrInvoiceLine.getAmount() != null ? ", " + qrInvoiceLine.getAmount() : "")
					+ (qrInvoiceLine.getReferenz() != null ? ", " + qrInvoiceLine.getReferenz() : "")
					+ (qrInvoiceLine.getZusaetzlicheInformation() != null ? ", " + qrInvoiceLine.getZusaetzlicheInformation() : "") 
					+ (qrInvoiceLine.getStrukturierteRechnungsInformation() != null ? ", " + qrInvoiceLine.getStrukturierteRechnungsInformation() : ""));

			} catch (ValidationException exception) {
				lineResult.setSucessfull(false);
				// The rejected value is appended in parentheses only when the exception carries
				// one.
				lineResult.setLineMessage(exception.getMessage()
						+ (exception.getNotValidatingValue() != null ? " (" + exception.getNotValidatingValue() + ")" : ""));
				// Null marks the line as failed: it is counted but not added to the returned list.
				qrInvoiceLine = null;
				logger.log(Level.WARNING, lineResult.getLineMessage(), exception);
			}

			// save result entry and count successfull and failed
			if (qrInvoiceLine != null) {
				qrinvoiceLines.add(qrInvoiceLine);
				result.setSuccessfull(result.getSuccessfull() + 1);
			} else {
				result.setNotSuccessfull(result.getNotSuccessfull() + 1);
			}

			// One entry per processed row, in row order; entry i belongs to row startingRow + i.
			result.getLineResults().add(lineResult);
		}

		return qrinvoiceLines;
	}

	/**
	 * Reading column 1 to determine if the file starts at an offset and this offset is the template or just empty lines
	 * @param firstRow to parse
	 * @return determined
	 */
	private int determineStartingRow(Row firstRow) {
		// Stays 0 when the first cell is not text or cannot be read, so the whole table is treated
		// as data.
		int startingRow = ODFColumnConstants.WORKBOOK_SHEET_START_ROW;

		try {
			Cell firstValue = firstRow.getCellByIndex(ODFColumnConstants.KONTOINHABER);

			// is it a String
			if (firstValue.getValueType().equals(ODFColumn.STRING)) {
				String firstCell = firstValue.getStringValue();

				// first real value from column 1 is Kontoinhaber
				if (ParserUtils.isExample(firstCell)) {
					logger.log(Level.INFO, "This is the template with header and example: Start reading from line 2...");
					startingRow = ODFColumnConstants.WORKBOOK_SHEET_START_ROW_WITH_HEADER_AND_EXAMPLE;

				} else if (ParserUtils.isHeader(firstCell)) {
					logger.log(Level.INFO, "This is the template with header: Start reading from line 1...");
					startingRow = ODFColumnConstants.WORKBOOK_SHEET_START_ROW_WITH_HEADER;

				} else { // any other content used normally to open files
					logger.log(Level.INFO, "This is not the template: Start reading from line 0...");
				}
			}
		} catch (Exception exception) {
			logger.log(Level.WARNING, "Cannot read value.", exception);
		}
		return startingRow;
	}

}
