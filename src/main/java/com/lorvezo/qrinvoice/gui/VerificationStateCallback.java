/*
 * Reports per-field validity and whether any reported field is currently invalid.
 */
package com.lorvezo.qrinvoice.gui;

public interface VerificationStateCallback {

    public boolean hasVerificationErrors();

    public void toggleVerificationState(FieldType field, boolean isValid);

}
