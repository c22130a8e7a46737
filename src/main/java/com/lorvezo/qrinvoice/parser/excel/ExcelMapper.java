/*
 * Converts a cell's text to a value of T for columns marked needsMapping.
 */
package com.lorvezo.qrinvoice.parser.excel;

public interface ExcelMapper<T> {

	T map(String value);
	
}
