package net.valrivan.qrbill.generator;

import java.math.BigDecimal;

/**
 * The data of one Swiss QR-bill and the format it is printed in.
 */
public class Bill {

    String account;
    BigDecimal amount;
    String currency;
    Address creditor;
    Address debtor;
    String reference;
    String unstructuredMessage;
    String billInformation;
    private final BillFormat format = new BillFormat();

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCreditor(Address creditor) {
        this.creditor = creditor;
    }

    public void setDebtor(Address debtor) {
        this.debtor = debtor;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setUnstructuredMessage(String unstructuredMessage) {
        this.unstructuredMessage = unstructuredMessage;
    }

    public void setBillInformation(String billInformation) {
        this.billInformation = billInformation;
    }

    public BillFormat getFormat() {
        return format;
    }
}
