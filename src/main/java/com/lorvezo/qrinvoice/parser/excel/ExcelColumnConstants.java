/*
 * Column letters of each invoice field, resolved through CellReference when cells are read; the
 * sheet index and start-row constants that ExcelParser also uses come from SheetColumnConstants.
 */
package com.lorvezo.qrinvoice.parser.excel;

import com.lorvezo.qrinvoice.parser.SheetColumnConstants;

public class ExcelColumnConstants extends SheetColumnConstants {

	public static final String KONTOINHABER = "A";
	public static final String STRASSE_HAUSNR = "B";
	public static final String PLZ_ORT = "C";
	public static final String BETRAG = "D";
	public static final String REFERENZ = "E";
	public static final String ZUSAETZLICHE_INFORMATION = "F";
	public static final String STRUKTURIERTE_RECHNUNGSINFORMATION= "G";

}
