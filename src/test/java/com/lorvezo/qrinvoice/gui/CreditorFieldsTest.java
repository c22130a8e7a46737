/*
 * Drives the verifiers of two creditor fields by hand, outside any window, and checks the shared
 * error label, the create button and the stored preferences. Both verifiers report to the same
 * ErrorMessages and callback, so the label and the button reflect both fields at once. Only values
 * that pass are expected to land in QRInvoicePreferences.
 */
package com.lorvezo.qrinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvezo.qrinvoice.gui.verifier.NotNullIBANVerifier;
import com.lorvezo.qrinvoice.gui.verifier.NotNullVerifier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class CreditorFieldsTest {

    @Test
    void invalidFieldsShowTheirMessageAndDisableCreateValidOnesAreStored() {
        JLabel errorLabel = new JLabel();
        JButton create = new JButton();
        ErrorMessages errorMessages = new ErrorMessages(errorLabel);
        QRInvoiceVerificationStateCallback callback = new QRInvoiceVerificationStateCallback(create);
        callback.setExternalVerification(true);
        // A single space must count as empty, and the IBAN below differs from the valid one used
        // later only in its last digit, so its checksum fails.
        JTextField name = new JTextField(" ");
        JTextField iban = new JTextField("CH93 0076 2011 6238 5295 8");
        NotNullVerifier nameVerifier = new NotNullVerifier(name, FieldType.KONTOINHABER, callback, errorMessages);
        NotNullIBANVerifier ibanVerifier = new NotNullIBANVerifier(iban, FieldType.IBAN, callback, errorMessages, false);

        assertFalse(nameVerifier.verify(name));
        assertFalse(ibanVerifier.verify(iban));
        assertTrue(errorLabel.getText().contains("Please fill in"), errorLabel.getText());
        assertTrue(errorLabel.getText().contains("Invalid IBAN (CH or LI)"), errorLabel.getText());
        assertFalse(create.isEnabled());

        iban.setText("");
        assertFalse(ibanVerifier.verify(iban));
        // Both fields now report the same message, and the label is expected to show it only once.
        assertEquals("Please fill in", errorLabel.getText());

        name.setText("Muster AG");
        iban.setText("CH93 0076 2011 6238 5295 7");
        assertTrue(nameVerifier.verify(name));
        assertTrue(ibanVerifier.verify(iban));
        assertEquals("", errorLabel.getText());
        assertTrue(create.isEnabled());
        // A fresh preferences object reads back what verify stored, under each FieldType's name.
        QRInvoicePreferences preferences = new QRInvoicePreferences();
        assertEquals("Muster AG", preferences.loadPreference(FieldType.KONTOINHABER.name()));
        assertEquals("CH93 0076 2011 6238 5295 7", preferences.loadPreference(FieldType.IBAN.name()));
    }
}
