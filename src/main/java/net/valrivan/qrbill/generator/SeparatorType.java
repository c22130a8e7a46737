package net.valrivan.qrbill.generator;

/**
 * Lines separating the receipt from the payment part and, on a larger page, the bill from the rest.
 */
public enum SeparatorType {
    NONE, SOLID_LINE, SOLID_LINE_WITH_SCISSORS, DASHED_LINE, DASHED_LINE_WITH_SCISSORS, DOTTED_LINE, DOTTED_LINE_WITH_SCISSORS
}
