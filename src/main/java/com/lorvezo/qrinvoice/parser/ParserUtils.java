package com.lorvezo.qrinvoice.parser;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ParserUtils {

    private final static Logger logger = Logger.getLogger(ParserUtils.class.getName());

    private static final String CHARSET_UTF_8 = "UTF-8";

    /**
     * Matches only these exact sample names; case and surrounding spaces matter.
     */
    public static boolean isExample(String cellValue) {

        boolean isExample = false;
        if ("Max Mustermann".equals(cellValue)) {
            isExample = true;
        } else if ("John Doe".equals(cellValue)) {
            isExample = true;
        }

        return isExample;
    }

    /**
     * Matches only these exact header captions; case and surrounding spaces matter.
     */
    public static boolean isHeader(String cellValue) {

        boolean isHeader = false;
        if ("Kontoinhaber".equals(cellValue)) {
            isHeader = true;
        } else if ("Account holder".equals(cellValue)) {
            isHeader = true;
        }

        return isHeader;
    }

    public static String formatDateForLog(GregorianCalendar date) {
        // Calendar months are zero-based, hence the +1; parts are not zero-padded, so March 5
        // prints its month and day as 3-5.
        return date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH);
    }

    public static BigDecimal formatBigDecimalForLog(BigDecimal bigDecimal) {
        // Rounded half up to two decimals: 1.5 becomes 1.50, 1.234 becomes 1.23.
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Diese Methode konvertiert Content zu UTF-8, damit BOM immer entfernt (Ersetzt) werden kann.
     * 
     * @param potBomReference Text, der eventuell ein BOM enthält
     * @return Text ohne BOM
     */
    public static String removeBOM(String potBomReference) {

        Charset currentCharset = Charset.defaultCharset();

        String converted = potBomReference;

        // Re-decodes as UTF-8 only when the platform default differs; text whose bytes are no
        // UTF-8, such as accented letters read in the platform charset, is kept as it is.
        if (!CHARSET_UTF_8.equals(currentCharset.toString())) {
            logger.log(Level.INFO, "Found charset: " + currentCharset + ", trying to convert to UTF-8...");
            try {
                converted = StandardCharsets.UTF_8.newDecoder()
                        .decode(ByteBuffer.wrap(potBomReference.getBytes(Charset.defaultCharset()))).toString();
            } catch (CharacterCodingException e) {
                // On failure the unconverted text is still stripped below.
                logger.log(Level.SEVERE, "Error while encoding String: " + potBomReference, e);
            }
        }

        // Removes these markers anywhere in the text, not only at its start.
        return converted.replace("\uefbbBF", "").replace("\uFFFE", "").replace("\uFEFF", "");
    }

}
