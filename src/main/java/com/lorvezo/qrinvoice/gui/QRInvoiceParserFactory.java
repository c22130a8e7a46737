/*
 * Chooses a QRInvoiceParser implementation from the ending of a path: CSV, Excel (XLS or XLSX), or
 * ODS. Any other ending throws a NullPointerException that includes the path.
 */
package com.lorvezo.qrinvoice.gui;

import com.lorvezo.qrinvoice.parser.csv.CSVQRInvoiceParser;
import com.lorvezo.qrinvoice.parser.excel.ExcelParser;
import com.lorvezo.qrinvoice.parser.odf.ODFParser;

import java.nio.file.Path;

public class QRInvoiceParserFactory
{ 
	public static final String XLS = "XLS";
	public static final String CSV = "CSV";
	public static final String XLSX = "XLSX";
	public static final String ODS = "ODS";

	public static QRInvoiceParser create(Path file) {
		// The suffix test runs on the upper-cased absolute path with no dot required. For example,
		// "data.csv" and "DATA.CSV" both return the CSV parser.
		String fileName = file.toAbsolutePath().toString().toUpperCase();
		if (fileName.endsWith(CSV)) {
			return new CSVQRInvoiceParser();
		} else if (fileName.endsWith(XLS) || fileName.endsWith(XLSX)) {
			return new ExcelParser();
		} else if (fileName.endsWith(ODS)) {
			return new ODFParser();
		}
		throw new NullPointerException("File type not supported. "+fileName);
	}
}
