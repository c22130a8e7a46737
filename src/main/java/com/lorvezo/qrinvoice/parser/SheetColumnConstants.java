/*
 * Sheet index and zero-based first data rows for a sheet with no header, with a header, or with a
 * header plus an example row.
 */
package com.lorvezo.qrinvoice.parser;

public class SheetColumnConstants {
    public static final int WORKBOOK_SHEET = 0;
    public static final int WORKBOOK_SHEET_START_ROW = 0;
    public static final int WORKBOOK_SHEET_START_ROW_WITH_HEADER = 1;
    public static final int WORKBOOK_SHEET_START_ROW_WITH_HEADER_AND_EXAMPLE = 2;
}
