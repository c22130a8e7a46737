/*
 * Opens a spreadsheet file with POI, takes the sheet given by WORKBOOK_SHEET and turns each row
 * from a detected start row to the last row into a QRInvoiceLine. Each declared field of
 * QRInvoiceLine is filled by a ColumnReaderCommand from ColumnReaderCommandFactory, and the line
 * is then checked with QRInvoiceValidator. Everything collects in one ParserResult: a header flag
 * and message for the file as a whole, counters of good and bad rows, one ParserLineResult per
 * row, and the DTO holding the valid lines.
 */
package com.lorvezo.qrinvoice.parser.excel;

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

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

public class ExcelParser implements QRInvoiceParser {

	private final Logger logger = Logger.getLogger(ExcelParser.class.getName());

	/**
	 * No Exception escapes: any failure while opening or reading marks the header as failed with
	 * the exception message and leaves the DTO unset, while errors in single rows never fail the
	 * header.
	 */
	@Override
	public ParserResult parse(File file, boolean requiredReferenz) {

		ParserResult parserResult = new ParserResult();

		QRInvoiceDTO qRInvoiceDTO = new QRInvoiceDTO();
		FileInputStream inputStream = null;


		try {
			inputStream = new FileInputStream(file);
			Workbook wb = WorkbookFactory.create(inputStream);
			Sheet sheet=wb.getSheetAt(ExcelColumnConstants.WORKBOOK_SHEET);
			List<QRInvoiceLine> qrInvoiceLines = readQRInvoiceLines(sheet, parserResult, requiredReferenz);
			qRInvoiceDTO.addAll(qrInvoiceLines);
			parserResult.setQrinvoice(qRInvoiceDTO);
			// Set only after every row was read, so a file whose rows all fail validation still
			// reports a successful header.
			parserResult.setHeaderSuccessfull(true);

		} catch (InvalidFormatException e) {
			logger.log(Level.WARNING, "Exception while opening Excel file \"" + file.getAbsolutePath() + "\"", e);
			parserResult.setHeaderSuccessfull(false);
			parserResult.setHeaderMessage(e.getMessage());
		} 
		catch (Exception e) {
			logger.log(Level.WARNING, "Exception while opening Excel file \"" + file.getAbsolutePath() + "\"", e);
			parserResult.setHeaderSuccessfull(false);
			parserResult.setHeaderMessage(e.getMessage());		} 
		finally {
			// The stream is closed whether or not reading succeeded; a failure to close is only
			// logged.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.log(Level.WARNING,
							"Fehler beim Öffnen der Excel-Datei \"" + file.getAbsolutePath() + "\"", e);
				}
			}
		}

		return parserResult;
	}



	/**
	 * Reads rows startingRow to lastRowNum inclusive and records one ParserLineResult for every
	 * row, failed ones included, but returns only the lines that passed validation; the start row
	 * and both counters of parserResult are updated as it goes.
	 */
	protected List<QRInvoiceLine> readQRInvoiceLines(Sheet sheet, ParserResult parserResult, boolean referenceRequired) {
		List<QRInvoiceLine> qrInvoiceLines = new ArrayList<>();
		QRInvoiceLine qrInvoiceLine = null;


		int lastRowNum = sheet.getLastRowNum();
		// Only the row at WORKBOOK_SHEET_START_ROW is inspected to decide whether template header
		// or example rows must be skipped.
		int startingRow = determineStartingRow(sheet.getRow(ExcelColumnConstants.WORKBOOK_SHEET_START_ROW));
		parserResult.setStartingRow(startingRow);
		for(int i = startingRow; i <= lastRowNum; i++) {

			// getRow gives null for a row that was never written; annotated fields then keep their
			// defaults and validation decides the outcome.
			Row row = sheet.getRow(i);

			// Fields are reflected anew for each row, and getDeclaredFields promises no order, so
			// fields are filled in an unspecified order.
			List<Field> list = Arrays.asList(QRInvoiceLine.class.getDeclaredFields());

			qrInvoiceLine = new QRInvoiceLine();
			ParserLineResult parserLineResult = new ParserLineResult();


			for(Field field : list) {
				ColumnReaderCommand columnReaderCommand =  ColumnReaderCommandFactory.create(field, row);
				try {
					Object valueFromColumnOrColumns = columnReaderCommand.getValueFromColumnOrColumns();
					// A NoObject result means there is nothing to set, so the field keeps its
					// default value.
					if(NoObject.class != valueFromColumnOrColumns.getClass()) {
						field.setAccessible(true);
						field.set(qrInvoiceLine, valueFromColumnOrColumns);
					}
				} catch (InstantiationException e) {
					logger.log(Level.WARNING, "Cannot read value.", e);
					// A reflection or mapper instantiation failure abandons the row: the remaining
					// fields are skipped and the null line becomes a validation error below.
					qrInvoiceLine = null;
					break;
				} 
				catch (IllegalAccessException e) {
					logger.log(Level.WARNING, "Cannot set value into field.", e);
					qrInvoiceLine = null;
					break;
				}
			}

			// Kontoinhaber, street and place are always validated. Optional values are checked
			// only when present. A row whose mapping failed above fails as a line, not the whole file.
			try {
				if(qrInvoiceLine == null) {
					throw new ValidationException(ApplicationContext.get().text().getString("validation.row.notRead"), null);
				}
				QRInvoiceValidator.validateKontoinhaber(qrInvoiceLine.getKontoinhaber());
				QRInvoiceValidator.validateText(qrInvoiceLine.getStrasseHausNr());
				QRInvoiceValidator.validateText(qrInvoiceLine.getPlzOrt());
				if(qrInvoiceLine.getAmount() != null) {
					QRInvoiceValidator.validateAmount(qrInvoiceLine.getAmount());
				}
				// A missing reference reaches the validator only when referenceRequired is true.
				if(qrInvoiceLine.getReferenz() != null || referenceRequired) {
					QRInvoiceValidator.validateReferenz(qrInvoiceLine.getReferenz(), referenceRequired);
				}
				if(qrInvoiceLine.getZusaetzlicheInformation() != null) {
					QRInvoiceValidator.validateText(qrInvoiceLine.getZusaetzlicheInformation());					
				}
				if(qrInvoiceLine.getStrukturierteRechnungsInformation() != null) {
					QRInvoiceValidator.validateStrcuturedBillInformation(qrInvoiceLine.getStrukturierteRechnungsInformation());					
				}

				parserLineResult.setSucessfull(true);
				// Lists the mandatory values, then each optional value that is present, e.g. "A,
				// B, C, 100.00" when only an amount is added.
				parserLineResult.setLineMessage(qrInvoiceLine.getKontoinhaber() + ", " + qrInvoiceLine.getStrasseHausNr() + ", " + qrInvoiceLine.getPlzOrt()			
						+ (qrInvoiceLine.getAmount() != null ? ", " + qrInvoiceLine.getAmount() : "")
						+ (qrInvoiceLine.getReferenz() != null ? ", " + qrInvoiceLine.getReferenz() : "")							
						+ (qrInvoiceLine.getZusaetzlicheInformation() != null ? ", " + qrInvoiceLine.getZusaetzlicheInformation() : "")
						+ (qrInvoiceLine.getStrukturierteRechnungsInformation() != null ? ", " + qrInvoiceLine.getStrukturierteRechnungsInformation() : "")
						);

			} catch (ValidationException e) {
				parserLineResult.setSucessfull(false);
				// The value that failed, when the exception carries one, is appended in
				// parentheses.
				parserLineResult.setLineMessage(e.getMessage() + (e.getNotValidatingValue() != null ? " (" + e.getNotValidatingValue() + ")" : ""));		
				qrInvoiceLine = null;
				logger.log(Level.WARNING, parserLineResult.getLineMessage(),  e);		
			}

			// Exactly one counter grows per row, so successfull plus notSuccessfull equals the
			// number of rows processed.
			if(qrInvoiceLine != null) {
				qrInvoiceLines.add(qrInvoiceLine);
				parserResult.setSuccessfull(parserResult.getSuccessfull() + 1);
			}
			else {
				parserResult.setNotSuccessfull(parserResult.getNotSuccessfull() + 1);
			}
			parserResult.getLineResults().add(parserLineResult);
		}

		return qrInvoiceLines;

	}

	/**
	 * Returns WORKBOOK_SHEET_START_ROW unless column A of that row holds text recognised as the
	 * template's example or header, in which case the matching later start constant is used; the
	 * example test runs first.
	 */
	private int determineStartingRow(Row firstRow) {

		int startingRow=ExcelColumnConstants.WORKBOOK_SHEET_START_ROW;
		try {

			CellReference cellReferenceA = new CellReference(ExcelColumnConstants.KONTOINHABER);
			// A missing row or cell throws NullPointerException here, which the catch below turns
			// into the default start row.
			Cell cell = firstRow.getCell(cellReferenceA.getCol());
			// A cell that is not text, such as a number in a data row, keeps the default start.
			if (cell.getCellType() == Cell.CELL_TYPE_STRING) {


				String strCellValue = cell.getStringCellValue();
				if (ParserUtils.isExample(strCellValue)) {
					logger.log(Level.INFO, "This is the template with header and example: Start reading from line 2...");
					startingRow= ExcelColumnConstants.WORKBOOK_SHEET_START_ROW_WITH_HEADER_AND_EXAMPLE;
				} else if (ParserUtils.isHeader(strCellValue)) {
					logger.log(Level.INFO, "This is the template with header: Start reading from line 1...");
					startingRow= ExcelColumnConstants.WORKBOOK_SHEET_START_ROW_WITH_HEADER;
				}
				else {
					logger.log(Level.INFO, "This is not the template: Start reading from line 0...");
				}
			}
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "Cannot read value.", e);
		}
		return startingRow;
	}







}
