package com.lorvezo.qrinvoice.parser.odf;

import com.lorvezo.qrinvoice.parser.SheetColumnConstants;

/**
 * The constants class for Column numbers (only for code readability)
 *
 */
public class ODFColumnConstants extends SheetColumnConstants {
	/**
	 * The column number for Account Holder (Creditor Name)
	 */
    public static final int KONTOINHABER = 0;
    /**
     * The column number for Street & Building number
     */
    public static final int STRASSE_HAUSNR = 1;
    /**
     * The column number for Zip & City
     */
    public static final int PLZ_ORT = 2;
    /**
     * The column number for Amount
     */
    public static final int BETRAG = 3;
    /**
     * The column number for Reference Number
     */
    public static final int REFERENZ = 4;
    /**
     * The column number for Additional Information
     */
    public static final int ZUSAETZLICHE_INFORMATION = 5;
    /**
     * The column number for Structured Bill Information
     */
    public static final int STRUKTURIERTE_RECHNUNGSINFORMATION = 6;
    
}
