/*
 * Builds named text styles inside a given StyledDocument and hands them out through getters. A
 * regular style derives from the default style. Four centered icon styles and a red, centered
 * error-text style each derive from regular. Each style is registered in the document under its
 * own name and also mapped under the public constants.
 */
package com.lorvezo.qrinvoice.gui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class Styles {

	public static final String BASE = "BASE";
	public static final String ICON_OK = "ICON_OK";
	public static final String ICON_ERROR = "ICON_ERROR";
	public static final String ICON_WARNING = "ICON_WARNING";
	public static final String ICON_SAVE = "ICON_SAVE";
	public static final String REGULAR = "REGULAR";
	public static final String TEXT_ERROR = "TEXT_ERROR";

	Map<String, Style> styles = new HashMap<String, Style>();

	public Styles(StyledDocument doc) {
		// Initialize some styles.
		Style def = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);

		Style regular = doc.addStyle("regular", def);
		Style s = doc.addStyle("iconOk", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

		// Icons load as class-path resources relative to this class, so the image files must sit
		// in its package directory.
		ImageIcon icon = new ImageIcon(getClass().getResource("ok.png"));
		if (icon != null) {
			StyleConstants.setIcon(s, icon);
		}

		s = doc.addStyle("iconError", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

		icon = new ImageIcon(getClass().getResource("error.png"));
		if (icon != null) {
			StyleConstants.setIcon(s, icon);
		}

		s = doc.addStyle("iconWarning", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

		icon = new ImageIcon(getClass().getResource("warning.png"));
		if (icon != null) {
			StyleConstants.setIcon(s, icon);
		}

		s = doc.addStyle("iconSave", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

		icon = new ImageIcon(getClass().getResource("floppy_disk_ok.png"));
		if (icon != null) {
			StyleConstants.setIcon(s, icon);
		}

		// After this reassignment s is the error-text style, which is why it goes into TEXT_ERROR
		// directly while the icon styles are fetched back from the document by name.
		s = doc.addStyle("textError", regular);
		s.addAttribute(StyleConstants.Foreground, Color.red);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

		styles.put(BASE, def);
		styles.put(REGULAR, regular);
		styles.put(TEXT_ERROR, s);
		styles.put(ICON_OK, doc.getStyle("iconOk"));
		styles.put(ICON_ERROR, doc.getStyle("iconError"));
		styles.put(ICON_WARNING, doc.getStyle("iconWarning"));
		styles.put(ICON_SAVE, doc.getStyle("iconSave"));
	}

	public Style getRegularStyle() {
		return styles.get(REGULAR);
	}

	public Style getErrorStyle() {
		return styles.get(TEXT_ERROR);
	}

	public Style getIconOkStyle() {
		return styles.get(ICON_OK);
	}

	public Style getIconErrorStyle() {
		return styles.get(ICON_ERROR);
	}

	public Style getIconWarningStyle() {
		return styles.get(ICON_WARNING);
	}

	public Style getIconSaveStyle() {
		return styles.get(ICON_SAVE);
	}
}
