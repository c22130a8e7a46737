/*
 * Collects at most one error and one warning per FieldType and shows them all in a single label.
 * Every add or remove rebuilds the label text and colour.
 */
package com.lorvezo.qrinvoice.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

public class ErrorMessages {

	/**
	 * Keyed by field, so adding a second message for the same field replaces the first.
	 */
	private final Map<FieldType, String> errorMessages = new HashMap<>();
	private final Map<FieldType, String> warningMessages = new HashMap<>();

	private final JLabel errorLabel;

	public ErrorMessages(JLabel errorLabel) {
		this.errorLabel = errorLabel;
	}

	public void addErrorMessage(String errorMessage, FieldType fieldType) {
		errorMessages.put(fieldType, errorMessage);
		refreshErrorLabel();
	}
	
	public void addWarningMessage(String warningMessage, FieldType fieldType) {
		warningMessages.put(fieldType, warningMessage);
		refreshErrorLabel();
	}
	
	public void removeErrorMessage(FieldType fieldType) {
		errorMessages.remove(fieldType);
		refreshErrorLabel();
	}
	
	public void removeWarningMessage(FieldType fieldType) {
		warningMessages.remove(fieldType);
		refreshErrorLabel();
	}
	
	/**
	 * Joins warnings first, then errors, with ", ", skipping texts already shown in the same
	 * group. The colour is black with no messages, orange if any warning exists, and red if any
	 * error exists. For example, one warning "A" and one error "B" give "A, B" in red. Order
	 * within a group follows the HashMap's order.
	 */
	protected void refreshErrorLabel() {
		String messages = "";
		errorLabel.setForeground(Color.black);
		boolean first = true;
		List<String> existing = new ArrayList<>();
		for (String warningMessage : warningMessages.values()) {
			if (existing.contains(warningMessage) == false)
			{
				if (!first) {
					messages += ", ";
				}
				messages += warningMessage;
				existing.add(warningMessage);
				first = false;
			}
			errorLabel.setForeground(Color.orange);
		}
		// Resetting here means a text present both as a warning and as an error appears twice.
		existing = new ArrayList<>();
		for (String errorMessage : errorMessages.values()) {
			if (existing.contains(errorMessage) == false)
			{
				if (!first) {
					messages += ", ";
				}
				messages += errorMessage;
				existing.add(errorMessage);
				first = false;
			}
			errorLabel.setForeground(Color.red);
		}
		errorLabel.setText(messages);
	}

	public void removeMessages(FieldType fieldType) {
		removeErrorMessage(fieldType);
		removeWarningMessage(fieldType);
	}

}
