package com.lorvezo.qrinvoice.parser.odf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Annotation for marking QRInvoiceLine Field as a ODF Spreadsheet column.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ODFColumn {
    /**
     * string cell type
     */
    static final String STRING = "string";
    /**
     * date cell type
     */
    static final String DATE = "date";

    /**
     * float cell type
     */
    static final String FLOAT = "float";

    /**
     * currency cell type
     */
    static final String CURRENY = "currency";
    
    /**
     * Column number
     * @return column number
     */
    int name();

    /**
     * Column cell type
     * @return column cell type
     */
    String cellType() default STRING;

    /**
     * The perform action, if white spaces found in a column cell
     * @return action
     */
    WhiteSpacesActionEnum whitespacesAction() default WhiteSpacesActionEnum.NO_ACTION;

    /**
     * The action options, if white spaces found in a column cell
     *
     */
    static enum WhiteSpacesActionEnum {DELETE_ALL, NO_ACTION;}
}
