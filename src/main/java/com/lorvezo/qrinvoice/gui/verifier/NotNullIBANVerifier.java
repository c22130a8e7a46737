/*
 * Adds an IBAN check on top of NotNullVerifier's non-empty check. In strict mode the text must
 * pass QRInvoiceValidator.validateIBAN; with conditionalNotStrict set it need only be non-blank. A
 * failure shows the validator's message and marks the field invalid, while a pass clears its
 * messages and stores the value.
 */
package com.lorvezo.qrinvoice.gui.verifier;

import com.lorvezo.qrinvoice.gui.ApplicationContext;
import com.lorvezo.qrinvoice.gui.ErrorMessages;
import com.lorvezo.qrinvoice.gui.FieldType;
import com.lorvezo.qrinvoice.gui.VerificationStateCallback;
import com.lorvezo.qrinvoice.parser.ValidationException;
import com.lorvezo.qrinvoice.validator.QRInvoiceValidator;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;

public class NotNullIBANVerifier extends NotNullVerifier {

    private boolean conditionalNotStrict;

    public NotNullIBANVerifier(JComponent verifiedComponent, FieldType fieldType,
            VerificationStateCallback callback, ErrorMessages errorMessages,
            boolean conditionalNotStrict) {
        super(verifiedComponent, fieldType, callback, errorMessages);
        this.conditionalNotStrict = conditionalNotStrict;
    }

    @Override
    public boolean verify(JComponent input) {
        // The parent has already read txt, set or cleared its message and reported to the
        // callback, so the IBAN check only runs on a non-blank value.
        boolean verified = super.verify(input);
        if (verified) {
            try {
                if (conditionalNotStrict) {
                    String iban = StringUtils.trimToNull(txt);
                    if (iban == null) {
                        throw new ValidationException(ApplicationContext.get().text()
                                .getString("pleaseFillIn"), txt);
                    }
                } else {
                    QRInvoiceValidator.validateIBAN(txt);
                }
                resetMessage();
            } catch (ValidationException ex) {
                setErrorMessage(ex.getMessage());
                verified = false;
            }
        }
        // Reported again with the final result, overriding the parent's earlier report when the
        // IBAN check fails.
        callback.toggleVerificationState(fieldType, verified);
        return verified;
    }

    public boolean isConditionalNotStrict() {
        return conditionalNotStrict;
    }

    public void setConditionalNotStrict(boolean conditionalNotStrict) {
        this.conditionalNotStrict = conditionalNotStrict;
    }

}
