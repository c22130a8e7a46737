package com.lorvezo.qrinvoice.parser;

/**
 * Platzhalter-Klasse ohne Inhalt.
 *
 */
public class NoObject {

}
