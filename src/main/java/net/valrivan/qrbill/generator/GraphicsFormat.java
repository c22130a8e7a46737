package net.valrivan.qrbill.generator;

/**
 * Supported graphics formats
 */
public enum GraphicsFormat {

    /**
     * PDF document
     */
    PDF

}
