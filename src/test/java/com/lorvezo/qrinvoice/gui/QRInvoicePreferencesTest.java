/*
 * Checks the evaluation period and the licence checks of QRInvoicePreferences. The test moves the
 * stored start date by writing an encoded date straight into the user preferences node that the
 * class is expected to read. Licence keys are tried as blank text, free text and a bcrypt hash of
 * other text.
 */
package com.lorvezo.qrinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.mindrot.jbcrypt.BCrypt;

class QRInvoicePreferencesTest {

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    @Test
    void evaluationStartsAtTheFirstCheckAndEndsAfter60Days() {
        QRInvoicePreferences preferences = new QRInvoicePreferences();
        // With no date stored yet, the first check is expected to start the period with all 60
        // days left.
        assertFalse(preferences.hasEvaluationPeriodExpired());
        assertEquals(60, preferences.daysLeftUntilEvaluationPeriodExceeds());

        Preferences dateNode = Preferences.userRoot().node("java/lang/prefs");
        dateNode.put(QRInvoicePreferences.ENCODED_DATE_KEY, preferences.generateEncodedDate(daysAgo(10)));
        assertFalse(preferences.hasEvaluationPeriodExpired());
        assertEquals(50, preferences.daysLeftUntilEvaluationPeriodExceeds());

        dateNode.put(QRInvoicePreferences.ENCODED_DATE_KEY, preferences.generateEncodedDate(daysAgo(61)));
        assertTrue(preferences.hasEvaluationPeriodExpired());
        // A start 61 days back gives 60 − 61 = −1 days and counts as expired.
        assertEquals(-1, preferences.daysLeftUntilEvaluationPeriodExceeds());
    }

    @Test
    void invalidOrMalformedLicenceKeysAreRefused() {
        QRInvoicePreferences preferences = new QRInvoicePreferences();
        assertFalse(preferences.hasValidLicense());
        assertFalse(preferences.isValidLicense(" "));
        assertFalse(preferences.isValidLicense("not a key"));
        // Cost 4, the lowest that bcrypt allows, keeps this hash fast; a well-formed hash of the
        // wrong text must still be refused.
        assertFalse(preferences.isValidLicense(BCrypt.hashpw("another text", BCrypt.gensalt(4))));
    }
}
