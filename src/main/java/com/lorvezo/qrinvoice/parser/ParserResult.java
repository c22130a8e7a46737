/*
 * Collects the outcome of parsing one file: counters of good and bad lines, a header flag and
 * message for errors that concern the whole file, a list of per-line results, the built invoice
 * DTO and a starting row. The CSV parser fills one instance while it walks the lines and then
 * returns that same object, so the caller reads the counts and messages after parse returns. Both
 * counters start at zero and change only through the add methods or the setters.
 */
package com.lorvezo.qrinvoice.parser;

import com.lorvezo.qrinvoice.QRInvoiceDTO;

import java.util.ArrayList;
import java.util.List;

public class ParserResult {

    private int successfull;
    private int notSuccessfull;

    private boolean headerSuccessfull;
    private String headerMessage;

    private List<ParserLineResult> lineResults = new ArrayList<>();

    private QRInvoiceDTO qrinvoice;

    private int startingRow;

    public void addSuccessFull() {
        successfull++;
    }

    public void addNotSuccessFull() {
        notSuccessfull++;
    }

    public int getSuccessfull() {
        return successfull;
    }

    public void setSuccessfull(int successfull) {
        this.successfull = successfull;
    }

    public int getNotSuccessfull() {
        return notSuccessfull;
    }

    public void setNotSuccessfull(int notSuccessfull) {
        this.notSuccessfull = notSuccessfull;
    }

    public List<ParserLineResult> getLineResults() {
        return lineResults;
    }

    public void setLineResults(List<ParserLineResult> lineResults) {
        this.lineResults = lineResults;
    }

    public boolean isHeaderSuccessfull() {
        return headerSuccessfull;
    }

    public void setHeaderSuccessfull(boolean headerSuccessfull) {
        this.headerSuccessfull = headerSuccessfull;
    }

    public String getHeaderMessage() {
        return headerMessage;
    }

    public void setHeaderMessage(String headerMessage) {
        this.headerMessage = headerMessage;
    }

    public QRInvoiceDTO getQrinvoice() {
        return qrinvoice;
    }

    public void setQrinvoice(QRInvoiceDTO qrinvoice) {
        this.qrinvoice = qrinvoice;
    }

    public int getStartingRow() {
        return startingRow;
    }

    public void setStartingRow(int startingRow) {
        this.startingRow = startingRow;
    }

}
