/*
 * Runtime field annotation telling SingleColumnReaderCommand which column letter to read, which
 * cell type to expect, how to convert the cell, and whether to pass the value through a mapper or
 * strip its spaces.
 */
package com.lorvezo.qrinvoice.parser.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.RUNTIME)
@Target (ElementType.FIELD)
public @interface ExcelColumn {
	
	//Cell types
	int NUMERIC_TO_LONG	 			 	=0;
	int STRING_TO_STRING 			 	=1;
	int NUMERIC_TO_INT				 	=2;
	int STRING_TO_INT				 	=3;
	int NUMERIC_TO_CALENDAR 		 	=4;
	int NUMERIC_TO_BIGDECIMAL		 	=5;
	
	public enum WhiteSpacesActionEnum {
		DELETE_ALL,
		NO_ACTION,
		;
	}
	
	public enum ExcelType {
		XLS,
		XLSX,
		;
	}

	String name();
	
	// Compared directly with POI's cell type codes, where the default value 1 is the string type;
	// the int constants above are the codes for cellTypeToJavaType.
	int cellType() default STRING_TO_STRING;
	
	int cellTypeToJavaType() default STRING_TO_STRING;

	boolean needsMapping() default false;

	Class<? extends ExcelMapper<?>> mapper() default NoMapper.class;
	
	WhiteSpacesActionEnum whitespacesAction() default WhiteSpacesActionEnum.NO_ACTION;
	
	ExcelType excelType() default ExcelType.XLSX;

}
