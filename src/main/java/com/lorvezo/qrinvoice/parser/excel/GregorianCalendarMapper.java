/*
 * Treats the text as an Excel serial date number, converts it with POI's DateUtil and returns it
 * as a GregorianCalendar; text that is not a number throws NumberFormatException.
 */
package com.lorvezo.qrinvoice.parser.excel;

import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.poi.ss.usermodel.DateUtil;

public class GregorianCalendarMapper implements ExcelMapper<GregorianCalendar> {

	@Override
	public GregorianCalendar map(String value) throws NumberFormatException {
		double dateDouble = Double.parseDouble(value);
		Date d1 = DateUtil.getJavaDate(dateDouble);
		GregorianCalendar cal1 = new GregorianCalendar();
		cal1.setTime(d1);
		return cal1;
	}

}
