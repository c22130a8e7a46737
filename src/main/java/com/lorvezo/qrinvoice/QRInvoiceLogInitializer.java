/*
 * Loads the java.util.logging configuration from a logging.properties resource in this class's
 * package.
 */
package com.lorvezo.qrinvoice;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class QRInvoiceLogInitializer {
	
	private Logger logger = Logger.getLogger(QRInvoiceLogInitializer.class.getName());

	public void initializeJavaLogging()
	{
		try (InputStream inputStream = getClass().getResource("logging.properties").openStream()) {
			LogManager.getLogManager().readConfiguration(inputStream);
	     	} catch (final SecurityException | IOException e) {
	     		logger.log(Level.SEVERE, "Exception while initilizing logger!" , e);
	     	}
	}
}
