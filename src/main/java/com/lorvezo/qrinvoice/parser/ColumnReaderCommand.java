/*
 * Contract for objects that produce one value read from one or more columns.
 */
package com.lorvezo.qrinvoice.parser;

public interface ColumnReaderCommand {

    Object getValueFromColumnOrColumns() throws InstantiationException, IllegalAccessException;
}
