/*
 * Holds the creditor's account (IBAN) and address, plus the invoice lines to bill. QRInvoiceWriter
 * reads the account and address once for every line.
 */
package com.lorvezo.qrinvoice;

import java.util.ArrayList;
import java.util.List;

public class QRInvoiceDTO {

	private String IBAN;
	private String kontoinhaber;
	private String strasseHausNr;
	private String plzOrt;
	/**
	 * Starts empty and is never replaced. getLines hands out this same list, so anything a caller
	 * adds to the returned list ends up in the DTO.
	 */
	private List<QRInvoiceLine> lines = new ArrayList<QRInvoiceLine>();


	public void addQRInvoiceLine(QRInvoiceLine qrInvLine)
	{
		lines.add(qrInvLine);
	}
	
	
	public void addAll(List<QRInvoiceLine> invoiceLineList) {
		lines.addAll(invoiceLineList);
	}

	public List<QRInvoiceLine> getLines() {
		return lines;
	}
	
	public String getIBAN() {
		return IBAN;
	}

	public void setIBAN(String iBAN) {
		IBAN = iBAN;
	}

	public String getKontoinhaber() {
		return kontoinhaber;
	}

	public void setKontoinhaber(String kontoinhaber) {
		this.kontoinhaber = kontoinhaber;
	}

	public String getStrasseHausNr() {
		return strasseHausNr;
	}

	public void setStrasseHausNr(String strasseHausNr) {
		this.strasseHausNr = strasseHausNr;
	}

	public String getPlzOrt() {
		return plzOrt;
	}

	public void setPlzOrt(String plzOrt) {
		this.plzOrt = plzOrt;
	}

	
}
