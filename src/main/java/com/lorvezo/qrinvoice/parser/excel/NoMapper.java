/*
 * Default for ExcelColumn.mapper(); returns null for any input text.
 */
package com.lorvezo.qrinvoice.parser.excel;

public class NoMapper implements ExcelMapper<Void> {

	@Override
	public Void map(String value) {
		return null;
	}

}
