/*
 * A Swing input verifier that accepts a field when its text is non-blank. Each verify reads the
 * text, then sets the background colour and a message in the shared ErrorMessages. It also reports
 * the result per FieldType to the VerificationStateCallback. Subclasses reuse txt and the message
 * helpers for further checks.
 */
package com.lorvezo.qrinvoice.gui.verifier;

import com.lorvezo.qrinvoice.gui.ApplicationContext;
import com.lorvezo.qrinvoice.gui.ErrorMessages;
import com.lorvezo.qrinvoice.gui.FieldType;
import com.lorvezo.qrinvoice.gui.QRInvoicePreferences;
import com.lorvezo.qrinvoice.gui.VerificationStateCallback;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

public class NotNullVerifier extends InputVerifier {

    protected JComponent verifiedComponent;
    protected String txt;
    protected FieldType fieldType;
    protected VerificationStateCallback callback;
    /**
     * Background captured at construction and restored by resetMessage.
     */
    protected Color originalBackgroundColor;
    protected ErrorMessages errorMessages;

    public NotNullVerifier(JComponent verifiedComponent, FieldType fieldType,
            VerificationStateCallback callback, ErrorMessages errorMessages) {
        super();
        this.verifiedComponent = verifiedComponent;
        this.fieldType = fieldType;
        this.callback = callback;
        this.errorMessages = errorMessages;
        this.originalBackgroundColor = verifiedComponent.getBackground();
    }

    /**
     * The parent call runs verify for its effects on background, messages and callback, but focus
     * is released even when the value is invalid.
     */
    @Override
    public boolean shouldYieldFocus(JComponent input) {
        super.shouldYieldFocus(input);
        return true;
    }

    @Override
    public boolean verify(JComponent input) {
        readValue(input);
        boolean verified = StringUtils.trimToNull(txt) != null;
        // Fehlermeldung vorab setzen, bei gueltigem Wert wieder zuruecksetzen
        setErrorMessage(ApplicationContext.get().text().getString("pleaseFillIn"));
        if (verified) {
            resetMessage();
        }
        callback.toggleVerificationState(fieldType, verified);
        return verified;
    }

    protected void setErrorMessage(String message) {
        verifiedComponent.setBackground(new Color(255, 186, 186));
        errorMessages.addErrorMessage(message, fieldType);
    }
    
    protected void setWarningMessage(String message) {
        verifiedComponent.setBackground(Color.orange);
        errorMessages.addWarningMessage(message, fieldType);
    }

    /**
     * Besides clearing the error look, this saves the current text as a user preference keyed by
     * the field type's name, so each accepted value is remembered.
     */
    protected void resetMessage() {
        verifiedComponent.setBackground(originalBackgroundColor);
        errorMessages.removeMessages(fieldType);
        new QRInvoicePreferences().savePreference(fieldType.name(), txt);
    }

    /**
     * Only a JTextField updates txt; for any other component the previous value, initially null,
     * is checked again.
     */
    protected void readValue(JComponent input) {
        if (input instanceof JTextField) {
            txt = ((JTextField) input).getText();
        }
    }

}
