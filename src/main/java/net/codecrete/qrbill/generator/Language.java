package net.codecrete.qrbill.generator;

/**
 * Language codes for the languages supported to print on the payment slip.
 */
public enum Language {

    /**
     * German
     */
    DE,

    /**
     * French
     */
    FR,

    /**
     * Italian
     */
    IT,

    /**
     * English
     */
    EN

}
