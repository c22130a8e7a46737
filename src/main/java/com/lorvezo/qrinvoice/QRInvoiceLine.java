/*
 * Holds one invoice row: the debtor's name and address, the amount, a reference and two message
 * texts. Each field's annotations tie it to a named column in ODF and Excel sheets.
 * QRInvoiceWriter turns one row into one QR bill, using the name and address as the debtor.
 */
package com.lorvezo.qrinvoice;

import com.lorvezo.qrinvoice.parser.excel.ExcelColumn;
import com.lorvezo.qrinvoice.parser.excel.ExcelColumnConstants;
import com.lorvezo.qrinvoice.parser.odf.ODFColumn;
import com.lorvezo.qrinvoice.parser.odf.ODFColumnConstants;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.Cell;

public class QRInvoiceLine {
	
	/**
	 * Used by QRInvoiceWriter as the debtor's name, not the creditor's, which comes from
	 * QRInvoiceDTO.
	 */
	@ODFColumn(name=ODFColumnConstants.KONTOINHABER)
	@ExcelColumn(name = ExcelColumnConstants.KONTOINHABER)
	private String kontoinhaber;
	
	@ODFColumn(name=ODFColumnConstants.STRASSE_HAUSNR)
	@ExcelColumn(name = ExcelColumnConstants.STRASSE_HAUSNR)
	private String strasseHausNr;
	
	@ODFColumn(name=ODFColumnConstants.PLZ_ORT)
	@ExcelColumn(name = ExcelColumnConstants.PLZ_ORT)
	private String plzOrt;
	
	/**
	 * The only non-text column. It is declared as a float cell in ODF and as a numeric cell in
	 * Excel, and is held as a BigDecimal that becomes the bill amount.
	 */
	@ODFColumn(name=ODFColumnConstants.BETRAG, cellType = ODFColumn.FLOAT)
	@ExcelColumn(name = ExcelColumnConstants.BETRAG, cellType = Cell.CELL_TYPE_NUMERIC, cellTypeToJavaType = ExcelColumn.NUMERIC_TO_BIGDECIMAL)
	private BigDecimal amount;
	
	/**
	 * May be null, in which case the bill gets no reference. Spaces are removed before the
	 * reference is put on the bill.
	 */
	@ODFColumn(name=ODFColumnConstants.REFERENZ)
	@ExcelColumn(name = ExcelColumnConstants.REFERENZ)
	private String referenz;
	
	/**
	 * Becomes the bill's unstructured message.
	 */
	@ODFColumn(name=ODFColumnConstants.ZUSAETZLICHE_INFORMATION)
	@ExcelColumn(name = ExcelColumnConstants.ZUSAETZLICHE_INFORMATION)
	private String zusaetzlicheInformation;
	
	/**
	 * Becomes the bill information on the bill.
	 */
	@ODFColumn(name=ODFColumnConstants.STRUKTURIERTE_RECHNUNGSINFORMATION)
	@ExcelColumn(name = ExcelColumnConstants.STRUKTURIERTE_RECHNUNGSINFORMATION)
    private String strukturierteRechnungsInformation;
	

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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getReferenz() {
		return referenz;
	}

	public void setReferenz(String referenz) {
		this.referenz = referenz;
	}

	public String getZusaetzlicheInformation() {
		return zusaetzlicheInformation;
	}

	public void setZusaetzlicheInformation(String zusaetzlicheInformation) {
		this.zusaetzlicheInformation = zusaetzlicheInformation;
	}

	public String getStrukturierteRechnungsInformation() {
		return strukturierteRechnungsInformation;
	}

	public void setStrukturierteRechnungsInformation(String strukturierteRechnungsInformation) {
		this.strukturierteRechnungsInformation = strukturierteRechnungsInformation;
	}
}
