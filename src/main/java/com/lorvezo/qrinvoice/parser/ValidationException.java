/*
 * Checked exception for a failed validation that keeps the rejected value beside the message. The
 * value may be null; the CSV parser then shows only the message, and otherwise appends the value
 * in parentheses.
 */
package com.lorvezo.qrinvoice.parser;

/**
 * Exception die geworfen wird, wenn eine Validierung fehlschlägt; enthält den ungültigen Wert.
 *
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = -701956150214019985L;

    private final Object notValidatingValue;

    public ValidationException(String message, Object notValidatingValue) {
        super(message);
        this.notValidatingValue = notValidatingValue;
    }

    public ValidationException(String message, Object notValidatingValue, Throwable cause) {
        super(message, cause);
        this.notValidatingValue = notValidatingValue;
    }

    public Object getNotValidatingValue() {
        return notValidatingValue;
    }

}
