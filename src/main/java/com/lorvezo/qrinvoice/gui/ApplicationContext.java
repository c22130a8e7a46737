/*
 * Gives the GUI one shared instance holding the message resource bundle, a version string set from
 * outside, and the build version read from the version bundle.
 */
package com.lorvezo.qrinvoice.gui;

import java.util.ResourceBundle;

public class ApplicationContext {
	
	private ResourceBundle text;
	/**
	 * Stays null until setAvailableVersion is called.
	 */
	private String availableVersion;
	
	private ApplicationContext() {
		this.text =  ResourceBundle.getBundle("com.lorvezo.qrinvoice.MessagesBundle");
	}
	
	/**
	 * The nested holder class creates the instance on the first get() call, and JVM class
	 * initialisation makes that creation happen once.
	 */
	private static class Holder{
		private static final ApplicationContext INSTANCE = new ApplicationContext();
	}
	
	
	public static ApplicationContext get(){
		return Holder.INSTANCE;
	}
	
	public ResourceBundle text(){
		return this.text;
	}
	
	public void setAvailableVersion(String availableVersion)
	{
		this.availableVersion = availableVersion;
	}
	
	public String getAvailableVersion()
	{
		return availableVersion;
	}
	
	/**
	 * Reads the app version from the 'version' resource bundle.
	 * 
	 * @return Version string
	 */
	public String getCurrentVersion()
	{
		ResourceBundle version = ResourceBundle.getBundle("com.lorvezo.qrinvoice.version");
		return version.getString("buildVersion");
	}

}
