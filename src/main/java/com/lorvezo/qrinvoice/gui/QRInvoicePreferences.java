/*
 * Keeps the application's per-user settings in java.util.prefs: an encoded trial start date in one
 * node, and the license plus string settings in the com/lorvezo/qrinvoice node. The first
 * evaluation check writes today's date in encoded form. Later checks decode it and compare it with
 * the current date against a 60-day window. The license is checked as a BCrypt hash of LICENSE_NO,
 * and every helper opens its node afresh instead of holding state.
 */
package com.lorvezo.qrinvoice.gui;

import org.mindrot.jbcrypt.BCrypt;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class QRInvoicePreferences {

    /**
     * Node for the encoded trial date, read and written only by the two evaluation methods.
     */
    private static final String NODE_DATE = "java/lang/prefs";

    private static final String NODE_QR_INVOICE = "com/lorvezo/qrinvoice";
    /**
     * Prefix and suffix wrapped around the numeric date; getDateFromEncodedDate depends on the
     * prefix being exactly three characters.
     */
    private static final String OBFUSCODE_1 = "278";
    private static final String OBFUSCODE_2 = "520";
    private static final String LICENSENO_KEY = "licNoKey";
    public static final String ENCODED_DATE_KEY = "jre_key_2807-3344-9136-4351";
    public static final String LICENSE_NO = "AJxxBhJI7878HGzf90724KJJKJDk";

    public QRInvoicePreferences() {

    }

    private final Logger logger = Logger.getLogger(QRInvoicePreferences.class.getName());

    /**
     * On the first run this stores today's date and returns false, or returns true if the flush
     * fails. Later runs defer to isEncodedDateValid.
     */
    public boolean hasEvaluationPeriodExpired() {
        logger.log(Level.INFO, "Checking evaluation period...");
        boolean expired = true;
        Preferences prefs = Preferences.userRoot().node(NODE_DATE);
        String encodedDate = prefs.get(ENCODED_DATE_KEY, null);
        logger.log(Level.FINE, "Checking evaluation period: " + encodedDate);
        if (encodedDate == null) {
            expired = false;
            logger.log(Level.INFO, "Saving evaluation period...");
            prefs.put(ENCODED_DATE_KEY, generateEncodedDate(new Date()));
            try {
                prefs.flush();
            } catch (BackingStoreException ex) {
                expired = true;
                logger.log(Level.SEVERE, "Exception while saving evaluation period!", ex);
            }
        } else {
            logger.log(Level.INFO, "Checking found evaluation period...");
            if (isEncodedDateValid(encodedDate, new Date())) {
                expired = false;
                logger.log(Level.INFO, "Found evaluation period valid.");
            } else {
                logger.log(Level.WARNING, "Found evaluation period NOT valid.");
            }
        }
        return expired;
    }

    /**
     * Valid while the stored date is after the given date minus 60 days. For example, for 29 April
     * of a non-leap year the cutoff is 28 February, so 1 March is still valid and 27 February is
     * not.
     */
    protected boolean isEncodedDateValid(String encodedDate, Date date) {
        boolean isValid = false;
        Calendar calDate60 = getDateFromEncodedDate(encodedDate);
        Calendar calCurrent = Calendar.getInstance();
        calCurrent.setTime(date);
        calCurrent.add(Calendar.DAY_OF_MONTH, -60);

        isValid = calDate60.after(calCurrent);
        return isValid;
    }

    /**
     * Reads fixed positions: characters 3-6 are the year, 7-8 the month and 9-10 the day, each
     * minus its offset. Only these fields are set, so the time of day stays that of the current
     * moment.
     */
    private Calendar getDateFromEncodedDate(String encodedDate) {
        String dayStr = encodedDate.substring(9, 11);
        String monthStr = encodedDate.substring(7, 9);
        String yearStr = encodedDate.substring(3, 7);
        int dayInt = Integer.valueOf(dayStr);
        int monthInt = Integer.valueOf(monthStr);
        int yearInt = Integer.valueOf(yearStr);
        int day = dayInt - 60;
        int month = monthInt - 30;
        int year = yearInt - 3000;
        Calendar calDate60 = Calendar.getInstance();
        calDate60.set(Calendar.DAY_OF_MONTH, day);
        calDate60.set(Calendar.MONTH, month - 1); // January is 0!
        calDate60.set(Calendar.YEAR, year);
        return calDate60;
    }

    /**
     * Offsets give each part a fixed width (day 61-91, month 31-42, a four-digit year below 7000).
     * For example, 5 March 2024 gives 65, 33 and 5024, packed as 50243365 between the prefix and
     * suffix.
     */
    protected String generateEncodedDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        day += 60;
        int month = cal.get(Calendar.MONTH);
        month += 1; // January is 0!
        month += 30;
        int year = cal.get(Calendar.YEAR);
        year += 3000;
        int encodedDate = day + 100 * month + 10000 * year;
        return OBFUSCODE_1 + encodedDate + OBFUSCODE_2;
    }

    public boolean hasValidLicense() {
        logger.log(Level.FINE, "Checking standard license...");
        return isValidLicense(getLicense());
    }

    public String getLicense() {
        logger.log(Level.FINE, "Loading standard license...");
        Preferences prefs = Preferences.userRoot().node(NODE_QR_INVOICE);
        return prefs.get(LICENSENO_KEY, null);
    }

    /**
     * A null or blank value is rejected without hashing. A value BCrypt cannot parse as a hash
     * throws IllegalArgumentException, which is logged and yields false.
     */
    public boolean isValidLicense(String license) {
        logger.log(Level.INFO, "Checking standard license...");
        if (license == null || license.trim().isEmpty()) {
            return false;
        }
        boolean isValid = false;
        try {
            isValid = BCrypt.checkpw(LICENSE_NO, license);
        } catch (IllegalArgumentException ex) {
            logger.log(Level.SEVERE, "Exception while checking standard license!", ex);
        }
        return isValid;
    }

    public void saveLicense(String license) {
        logger.log(Level.FINE, "Saving standard license...");
        Preferences prefs = Preferences.userRoot().node(NODE_QR_INVOICE);
        prefs.put(LICENSENO_KEY, license);
        try {
            prefs.flush();
        } catch (BackingStoreException ex) {
            logger.log(Level.SEVERE, "Exception while saving standard license!", ex);
        }
    }

    /**
     * Any stored text other than a case-insensitive "true" reads as false; defaultValue applies
     * only when the key is absent.
     */
    public boolean loadPreference(String key, boolean defaultValue) {
        logger.log(Level.FINE, "Loading " + key + "...");
        Preferences prefs = Preferences.userRoot().node(NODE_QR_INVOICE);
        String isSelected = prefs.get(key, null);
        if (isSelected != null) {
            return Boolean.valueOf(isSelected);
        } else {
            return defaultValue;
        }
    }

    public String loadPreference(String key, String defaultValue) {
        logger.log(Level.FINE, "Loading " + key + "...");
        Preferences prefs = Preferences.userRoot().node(NODE_QR_INVOICE);
        String str = prefs.get(key, null);
        if (str != null) {
            return str;
        } else {
            return defaultValue;
        }
    }

    public String loadPreference(String key) {
        logger.log(Level.FINE, "Loading " + key + "...");
        Preferences prefs = Preferences.userRoot().node(NODE_QR_INVOICE);
        String str = prefs.get(key, null);
        logger.log(Level.FINE, "Value=" + str + "...");
        return str;
    }

    public void savePreference(String key, String str) {
        logger.log(Level.FINE, "Saving " + key + " with value=" + str);
        Preferences prefs = Preferences.userRoot().node(NODE_QR_INVOICE);
        prefs.put(key, str);
        try {
            prefs.flush();
        } catch (BackingStoreException ex) {
            logger.log(Level.SEVERE, "Excpetion while saving preferences!", ex);
        }
    }

    /**
     * No flush here, so the removal reaches the backing store when the Preferences implementation
     * next syncs.
     */
    public void removePreference(String key) {
        logger.log(Level.FINE, "Removing " + key + "...");
        Preferences prefs = Preferences.userRoot().node(NODE_QR_INVOICE);
        prefs.remove(key);
    }

    /**
     * Subtracts the whole days elapsed since the stored date from 60, with integer division
     * dropping partial days. For example, 10 days and 5 hours later gives 50, and after 60 days
     * the result turns negative. The date must already have been stored by
     * hasEvaluationPeriodExpired.
     */
    public long daysLeftUntilEvaluationPeriodExceeds() {
        Preferences prefs = Preferences.userRoot().node(NODE_DATE);
        String encodedDate = prefs.get(ENCODED_DATE_KEY, null);
        Calendar calDate60 = getDateFromEncodedDate(encodedDate);
        long dayDiff = 60 - ((Calendar.getInstance().getTimeInMillis() - calDate60.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        return dayDiff;
    }

}
