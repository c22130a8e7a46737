/*
 * Reads one cell, chosen by the column letter of an ExcelColumn annotation, from one row and
 * converts it to the Java value the annotation asks for. When the cell's POI type matches the
 * expected type, the value goes through the mapper or a direct cast; otherwise a fallback parses
 * text or formats numbers. An optional step then strips spaces, and NoObject tells the caller to
 * set nothing.
 */
package com.lorvezo.qrinvoice.parser.excel;

import com.lorvezo.qrinvoice.gui.ApplicationContext;
import com.lorvezo.qrinvoice.parser.ColumnReaderCommand;
import com.lorvezo.qrinvoice.parser.NoObject;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellReference;

public class SingleColumnReaderCommand implements ColumnReaderCommand {

	private final Logger logger = Logger.getLogger(SingleColumnReaderCommand.class.getName());

	private final ExcelColumn columnInfo;
	private final Row row;

	public SingleColumnReaderCommand(ExcelColumn columnInfo, Row row) {
		this.columnInfo = columnInfo;
		this.row = row;
	}

	@Override
	public Object getValueFromColumnOrColumns() throws InstantiationException, IllegalAccessException {

		// Stays NoObject for a missing row, a missing cell, an unhandled type or a failed
		// conversion.
		Object value = new NoObject();
		if(row != null) {
			// The letter becomes a zero-based column index, e.g. "D" gives 3.
			CellReference cellReference = new CellReference(columnInfo.name());
			Cell cell=row.getCell(cellReference.getCol());


			if(cell != null) {
				// first use the "cellType()" to determine and read the correct value
				if(cell.getCellType() == columnInfo.cellType()) {
					// A numeric cell reaches the mapper only when date-formatted, as the text of
					// the double, e.g. 45000.0 becomes "45000.0"; a new mapper is built on each
					// call and its instantiation exceptions propagate.
					if(columnInfo.needsMapping()) {
						switch (cell.getCellType()) {
						case Cell.CELL_TYPE_NUMERIC:
							if(DateUtil.isCellDateFormatted(cell)) {
								double cellValueDouble = cell.getNumericCellValue();
								value = columnInfo.mapper().newInstance().map("" + cellValueDouble);
							}

							break;
						case Cell.CELL_TYPE_STRING:
							value = columnInfo.mapper().newInstance().map(cell.getStringCellValue());
							break;
						}

					}
					else {
						// Casts truncate toward zero, e.g. 12.7 gives 12; BigDecimal rounds half
						// up to two places, e.g. 12.345 gives 12.35; codes without a case yield an
						// empty string.
						switch (columnInfo.cellTypeToJavaType()) {
						case ExcelColumn.NUMERIC_TO_LONG:
							value = (long)cell.getNumericCellValue();
							break;
						case ExcelColumn.STRING_TO_STRING:
							value = cell.getStringCellValue();
							break;
						case ExcelColumn.NUMERIC_TO_INT:
							value = (int)cell.getNumericCellValue();
							break;
						case ExcelColumn.NUMERIC_TO_BIGDECIMAL:
							value = BigDecimal.valueOf(cell.getNumericCellValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
							break;
						default:
							value = "";
							break;
						}
					}
				}
				else {
					// There could be a mismatch between the 
					// expected cell type in the Excel file and 
					// the actual cell type in the Excel file, 
					// e.g. date field is stored as String in the 
					// Excel file; then we need a minimum of error handling
					// Attention: string might for example be stored as numeric value
					switch (columnInfo.cellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						try {
							// Text in a numeric column is parsed, and a failure is logged and
							// leaves NoObject; the STRING_TO_STRING code parses the text as a date
							// using the localized datePattern after removing spaces.
							switch (columnInfo.cellTypeToJavaType()) {
							case ExcelColumn.NUMERIC_TO_LONG:
								value = Long.valueOf(cell.getStringCellValue());
								break;
							case ExcelColumn.NUMERIC_TO_INT:
								value = Integer.valueOf(cell.getStringCellValue());
								break;
							case ExcelColumn.NUMERIC_TO_BIGDECIMAL:
								value = new BigDecimal(cell.getStringCellValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
								break;
							case ExcelColumn.STRING_TO_STRING:
								String cellValue = cell.getStringCellValue();
								value = new GregorianCalendar();
								DateFormat simpleDateFormat = new SimpleDateFormat(ApplicationContext.get().text().getString("datePattern"));
								try {
									Date parsedDate = simpleDateFormat.parse(cellValue.replaceAll(" ", ""));
									((GregorianCalendar)value).setTime(parsedDate);
								} catch (ParseException e) {
									logger.log(Level.WARNING, "Could not read String value and convert to Date.", e);
									value = new NoObject();
								}
								break;
							default:
								break;
							}
						} catch(Exception e) {
							logger.log(Level.WARNING, "Could not read Numeric value and convert to String.", e);
						}
						break;
					case Cell.CELL_TYPE_STRING:
						try {
							// A number in a text column is formatted without decimals, e.g. 8001.0
							// gives "8001"; if that fails, the cell's string value is used
							// instead.
							value = String.format("%.0f", cell.getNumericCellValue());
						} catch(Exception e) {
							logger.log(Level.WARNING, "Could not read Numeric value and convert to String.", e);
							value = String.valueOf(cell.getStringCellValue());
						}
						break;
					default:
						value = new NoObject();
					}

				}
			}

		}

		// DELETE_ALL casts the value to String, so it suits only columns that produce text, and it
		// removes only plain spaces.
		if(value.getClass() != NoObject.class) {
			switch (columnInfo.whitespacesAction()) {
			case DELETE_ALL:
				value = ((String)value).replace(" ", "");
				break;
			case NO_ACTION:
				// do nothing
				break;
			}
		}


		return value;
	}
}
