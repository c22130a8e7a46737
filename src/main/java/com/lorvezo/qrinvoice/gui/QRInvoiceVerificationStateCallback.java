package com.lorvezo.qrinvoice.gui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Gemeinsame Callback fuer alle Komponenten. Je nach Anwendungsfall gelten
 * unterschiedliche {@link #getFields()}. Wird {@link #setExternalVerification(boolean)} auf
 * true gesetzt, muessen die ueber {@link #getFields()} definierten Felder valide sein und
 * zusaetzlich gilt eine externe Bedingung (z.B. Checkbox angehakt). Nur wenn beides stimmt,
 * wird das (externe) UI-Element aktiviert, welches der Callback mitgebracht bekommt.
 */
public class QRInvoiceVerificationStateCallback implements VerificationStateCallback {

    /**
     * Holds only fields listed by getFields, with true meaning invalid. A field never verified has
     * no entry and counts as valid.
     */
    private final Map<FieldType, Boolean> errorMap = new HashMap<FieldType, Boolean>();
    private final JComponent toggleElement;

    private boolean externalVerification;


    /**
     * Konstruktor.
     * @param toggleElement UI-Element, das je nach Validierungszustand aktiviert oder deaktiviert wird.
     */
    public QRInvoiceVerificationStateCallback(JComponent toggleElement) {
        this.toggleElement = toggleElement;
    }


    @Override
    public boolean hasVerificationErrors() {
        boolean hasErrors = false;
        // Every entry is visited, and a single true entry is enough.
        for (Map.Entry<FieldType, Boolean> entry : errorMap.entrySet()) {
            hasErrors = hasErrors || entry.getValue();
        }
        return hasErrors;
    }

    @Override
    public void toggleVerificationState(FieldType field, boolean isValid) {
        // Fields outside getFields are not recorded, but they still trigger the enable state to be
        // recomputed.
        if (Arrays.asList(getFields()).contains(field)) {
            errorMap.put(field, !isValid);
        }
        // externalVerification starts false, so the element stays disabled until
        // setExternalVerification(true) is called.
        if (!hasVerificationErrors() && externalVerification) {
            toggleElement.setEnabled(true);
        } else {
            toggleElement.setEnabled(false);
        }
    }

    /**
     * Externe Bedingung. Das UI-Element wird nur aktiviert, wenn sie auf true gesetzt
     * ist und keine Validierungsfehler vorliegen.
     */
    public boolean isExternalVerification() {
        return externalVerification;
    }

    /**
     * {@link #isExternalVerification()}
     */
    public void setExternalVerification(boolean externalVerification) {
        this.externalVerification = externalVerification;
        if (!hasVerificationErrors() && externalVerification) {
            toggleElement.setEnabled(true);
        } else {
            toggleElement.setEnabled(false);
        }
    }

    /**
     * Aktualisiert den Zustand des UI-Elements anhand der Validierungsfehler und
     * der externen Bedingung.
     */
    public void refreshVerification() {
        if (!hasVerificationErrors() && externalVerification) {
            toggleElement.setEnabled(true);
        } else {
            toggleElement.setEnabled(false);
        }
    }


    /**
     * Default field set. Subclasses change it by overriding getFields.
     */
    private static final FieldType[] LASTSCHRIFT_FIELDS = 
        {
            FieldType.KONTOINHABER, 
            FieldType.IBAN,
            FieldType.STRASSE_HAUSNR, 
            FieldType.PLZ_ORT
        };

    /**
     * @return Liste mit den Fields welche auf {@link Boolean} gemappt werden.
     */
    protected FieldType[] getFields() {
        return LASTSCHRIFT_FIELDS;
    }

}
