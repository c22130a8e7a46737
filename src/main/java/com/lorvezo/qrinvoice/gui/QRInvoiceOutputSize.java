package com.lorvezo.qrinvoice.gui;

/**
 * options for "create pdf" responsibility. Output size is defined for squeeze actions.
 *
 */
public enum QRInvoiceOutputSize {
	A4_PORTRAIT_SHEET,
	QR_BILL_ONLY,
	QR_CODE_ONLY,
	QR_BILL_EXTRA_SPACE;
	
	/**
	 * Looks up the localized text by constant name, so every constant needs a resource key with
	 * the same name, and renaming one changes its key.
	 */
	public String toString() {
		return ApplicationContext.get().text().getString(name());
	}
}
