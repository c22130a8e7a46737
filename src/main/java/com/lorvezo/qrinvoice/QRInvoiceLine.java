package com.lorvezo.qrinvoice;

import com.lorvezo.qrinvoice.parser.excel.ExcelColumn;
import com.lorvezo.qrinvoice.parser.odf.ODFColumn;

import java.math.BigDecimal;

/**
 * One debtor row of the input sheet. The ODF index and Excel letter on each field must name the
 * same column.
 */
public class QRInvoiceLine {
	
	@ODFColumn(name=0)
	@ExcelColumn(name = "A")
	private String kontoinhaber;
	
	@ODFColumn(name=1)
	@ExcelColumn(name = "B")
	private String strasseHausNr;
	
	@ODFColumn(name=2)
	@ExcelColumn(name = "C")
	private String plzOrt;
	
	/**
	 * Only the amount declares cell types. The other columns rely on the annotation defaults.
	 */
	@ODFColumn(name=3, cellType = "float")
	@ExcelColumn(name = "D", cellType = 0, cellTypeToJavaType = 5)
	private BigDecimal amount;
	
	@ODFColumn(name=4)
	@ExcelColumn(name = "E")
	private String referenz;
	
	@ODFColumn(name=5)
	@ExcelColumn(name = "F")
	private String zusaetzlicheInformation;
	
	@ODFColumn(name=6)
	@ExcelColumn(name = "G")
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
