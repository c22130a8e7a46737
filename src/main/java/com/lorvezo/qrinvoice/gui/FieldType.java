package com.lorvezo.qrinvoice.gui;

/**
 * Keys under which ErrorMessages stores one error and one warning per input field or output
 * option.
 */
public enum FieldType {

	KONTOINHABER,
	IBAN,
	STRASSE_HAUSNR,
	PLZ_ORT,
	LAST_PAGE,
	NEW_PAGE,
	MULTIPLE_PDF,
	SINGLE_PDF,
	SEPARATOR_TYPE,
	OUTPUT_SIZE;

}
