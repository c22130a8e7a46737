/*
 * Holds the outcome of parsing one line: whether it succeeded, and a message that is either the
 * joined values or the error text.
 */
package com.lorvezo.qrinvoice.parser;

public class ParserLineResult {

    private boolean sucessfull;
    private String lineMessage;

    public boolean isSucessfull() {
        return sucessfull;
    }

    public void setSucessfull(boolean sucessfull) {
        this.sucessfull = sucessfull;
    }

    public String getLineMessage() {
        return lineMessage;
    }

    public void setLineMessage(String lineMessage) {
        this.lineMessage = lineMessage;
    }

}
