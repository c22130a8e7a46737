/*
 * Declares a single parse step that turns a file into a ParserResult, given whether one PDF is
 * wanted.
 */
package com.lorvezo.qrinvoice.gui;

import com.lorvezo.qrinvoice.parser.ParserResult;

import java.io.File;

public interface QRInvoiceParser {
	
	ParserResult parse(File file, boolean singlePdf);
}
