package com.lorvezo.qrinvoice.parser.odf;

import com.lorvezo.qrinvoice.gui.ApplicationContext;
import com.lorvezo.qrinvoice.parser.ColumnReaderCommand;
import com.lorvezo.qrinvoice.parser.NoObject;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.odftoolkit.simple.table.Cell;
import org.odftoolkit.simple.table.Row;

/**
 * The Reader for building specific object for single column.
 * 
 *
 */
public class SingleColumnReaderCommand implements ColumnReaderCommand {
	/**
	 * The logging instance
	 */
	private final Logger logger = Logger.getLogger(SingleColumnReaderCommand.class.getName());
	/**
	 * Column information
	 */
	private final ODFColumn columnInfo;
	/**
	 * Related row
	 */
	private final Row row;

	/**
	 * The natural constructor for storing column information 
	 * to know, how to read it correctly and interpreting it.
	 * 
	 * @param columnAnnotation ODFColumn info
	 * @param row The Row to read
	 */
	public SingleColumnReaderCommand(ODFColumn columnAnnotation, Row row) {
		this.columnInfo = columnAnnotation;
		this.row = row;
	}

	/**
	 * Read one column, and create object based on specifics of the column.
	 * @return objects with the equivalent object value
	 * @throws InstantiationException in errors
	 * @throws IllegalAccessException in errors
	 */
	@Override
	public Object getValueFromColumnOrColumns()
		throws InstantiationException, IllegalAccessException {
		// NoObject is returned whenever nothing could be read, so the caller leaves the field
		// unchanged.
		Object instantiatedField = new NoObject();

		// A cell past the row's end reads as nothing: getCellByIndex would append one that copies
		// the last cell's value type.
		if (this.row != null && columnInfo.name() < row.getCellCount()) {
			Cell odfCell = row.getCellByIndex(columnInfo.name());

			if (odfCell != null) {
				// annotation's design is the primary mapping method
				if (odfCell.getValueType() != null && odfCell.getValueType().equals(columnInfo.cellType())) {
					switch (columnInfo.cellType()) {
						case ODFColumn.STRING:
							instantiatedField = odfCell.getStringValue();
							break;
	
						case ODFColumn.DATE:
							instantiatedField = odfCell.getDateValue();
							break;
	
						case ODFColumn.FLOAT:
							// Rounded to two decimals, half up: 12.345 becomes 12.35. valueOf
							// starts from the double's decimal string.
							instantiatedField = BigDecimal.valueOf(odfCell.getDoubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
							break;
	
						case ODFColumn.CURRENY:
							instantiatedField = BigDecimal.valueOf(odfCell.getCurrencyValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
							break;
	
						default:
							instantiatedField = "";
							break;
					}

				} else { // type is not set or differs, but there is something to read. for example paste without formating
					switch (columnInfo.cellType()) {
					case ODFColumn.FLOAT:
						try {
							// new BigDecimal(double) starts from the exact binary value, so 1.005
							// rounds to 1.00 here but to 1.01 with valueOf.
							instantiatedField = new BigDecimal(odfCell.getCurrencyValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
						}
						catch (Exception exception) {
							logger.log(Level.WARNING, "Could not read Currency value and convert to BigDecimal.", exception);
						}
						break;
					case ODFColumn.STRING:
						try {
							// Numbers in a text column are written without decimals: 12345.6
							// becomes "12346".
							instantiatedField = String.format("%.0f", odfCell.getDoubleValue());
						}
						catch (Exception exception) {
							logger.log(Level.WARNING, "Could not read Double value and convert to String.", exception);
						}
						break;
					case ODFColumn.CURRENY:
						try {
							instantiatedField = new BigDecimal(odfCell.getDoubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
						}
						catch (Exception exception) {
							logger.log(Level.WARNING, "Could not read Double value and convert to BigDecimal.", exception);
						}
						break;
					case ODFColumn.DATE:
						try {
							String tmpDate = odfCell.getStringValue();
							GregorianCalendar calendar = new GregorianCalendar();
							// The pattern comes from the "datePattern" text resource; spaces are
							// removed before parsing.
							DateFormat dfDate = new SimpleDateFormat(ApplicationContext.get().text().getString("datePattern"));
							try {
								calendar.setTime(dfDate.parse(tmpDate.replaceAll(" ", "")));
								// Set only when the date was read; after a parse failure the field
								// is left unchanged.
								instantiatedField = calendar;
							} catch (ParseException pe) {
								logger.log(Level.WARNING, "Fehler beim Parsen des Datums (SignatureDate): " + tmpDate, pe);
							}
						}
						catch (Exception exception) {
							logger.log(Level.WARNING, "Could not read date value and convert to Date.", exception);
						}
						break;
					default:
						instantiatedField = new NoObject();
						break;
					}
				}
			}
		}

		// if value is string, substitute all whitespaces if it so said
		if (instantiatedField.getClass() != NoObject.class) {
			// DELETE_ALL casts to String, so it may only be set on columns yielding strings; only
			// space characters are removed, "12 34 5" becomes "12345".
			if (columnInfo.whitespacesAction() == ODFColumn.WhiteSpacesActionEnum.DELETE_ALL) {
				instantiatedField = ((String) instantiatedField).replace(" ", "");
			}
		}

		return instantiatedField;
	}

}
