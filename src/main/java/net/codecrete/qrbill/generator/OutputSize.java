package net.codecrete.qrbill.generator;

/**
 * Supported output sizes
 */
public enum OutputSize {

    /**
     * A4 sheet (210 x 297 mm; 8.27 x 11.69 in) with Swiss QR Bill at the bottom
     */
    A4_PORTRAIT_SHEET,

    /**
     * Swiss QR Bill of exactly 210x105 mm (8.27x4.13 in). No cut lines are printed.
     */
    QR_BILL_ONLY,

    /**
     * Swiss QR Bill of exactly 210x105 mm (8.27x4.13 in). No cut lines are printed but there's a horizontal line on top.
     */
    QR_BILL_WITH_HORIZONTAL_LINE,

    /**
     * The QR code only. No scissor symbol, no lines, no text.
     */
    QR_CODE_ONLY,

    /**
     * Variant of {@link #QR_BILL_ONLY} with large fonts and gaps to improve readability on invoices.
     */
    QR_BILL_EXTRA_SPACE

}
