/*
 * Chooses how one field is read from a sheet row: a field carrying ExcelColumn gets a
 * SingleColumnReaderCommand bound to that annotation and row, and any other field gets a
 * NoAnnotationColumnReaderCommand.
 */
package com.lorvezo.qrinvoice.parser.excel;

import com.lorvezo.qrinvoice.parser.ColumnReaderCommand;
import com.lorvezo.qrinvoice.parser.NoAnnotationColumnReaderCommand;

import java.lang.reflect.Field;

import org.apache.poi.ss.usermodel.Row;

public class ColumnReaderCommandFactory {

	public static ColumnReaderCommand create(Field field, Row row) {
		if(field.isAnnotationPresent(ExcelColumn.class)) {
			ExcelColumn annotation = field.getAnnotation(ExcelColumn.class);
			return new SingleColumnReaderCommand(annotation, row);
		} else {
			return new NoAnnotationColumnReaderCommand();
		}
	}

}
