package com.lorvezo.qrinvoice.parser.odf;

import com.lorvezo.qrinvoice.parser.ColumnReaderCommand;
import com.lorvezo.qrinvoice.parser.NoAnnotationColumnReaderCommand;

import java.lang.reflect.Field;

import org.odftoolkit.simple.table.Row;

/**
 * The factory for retrieving specific ColumnReaderCommand from QRInvoiceLine attributes, 
 * for reading ODF Spreadsheet columns.
 *
 */
public class ColumnReaderCommandFactory {
    
    /**
     * Creates ColumnReaderCommand based on a
     * QRInvoiceLine Field (according to ODFColumn annotation)
     *
     * @param field Field from QRInvoiceLine
     * @param row Row with data from ODFSpreadsheet
     * @return specific Reader Command
     */
    public static ColumnReaderCommand create(Field field, Row row) {
        // Only fields carrying ODFColumn are read from the row; every other declared field of
        // QRInvoiceLine gets the no-annotation command, so helper fields need no special handling.
        if (field.isAnnotationPresent(ODFColumn.class)) {
            ODFColumn annotation = field.getAnnotation(ODFColumn.class);
            // The annotation supplies the zero-based column index and the expected cell type;
            // nothing is read until the command is asked for its value.
            return new SingleColumnReaderCommand(annotation, row);
            
        } else {
            return new NoAnnotationColumnReaderCommand();
        }
    }
}
