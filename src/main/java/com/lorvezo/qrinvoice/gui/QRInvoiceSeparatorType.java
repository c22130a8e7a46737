/*
 * An enum whose constants display as the application text looked up by their own name.
 */
package com.lorvezo.qrinvoice.gui;

public enum QRInvoiceSeparatorType {
    NONE, SOLID_LINE, SOLID_LINE_WITH_SCISSORS, DASHED_LINE, DASHED_LINE_WITH_SCISSORS, DOTTED_LINE, DOTTED_LINE_WITH_SCISSORS;

    @Override
    public String toString() {
        return ApplicationContext.get().text().getString(name());
    }
}
