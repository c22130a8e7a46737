/*
 * Column reader that returns a new placeholder object for each call, for fields that carry no
 * column annotation.
 */
package com.lorvezo.qrinvoice.parser;

/**
 * Liefert immer ein {@link NoObject}.
 *
 */
public class NoAnnotationColumnReaderCommand implements ColumnReaderCommand {

    @Override
    public Object getValueFromColumnOrColumns() throws InstantiationException, IllegalAccessException {
        return new NoObject();
    }

}
