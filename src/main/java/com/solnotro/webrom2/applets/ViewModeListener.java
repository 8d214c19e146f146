/*
 * Sets the applet's field name through GraphicalSearchApplet.setFieldName from the item state:
 * deselection clears it to an empty string, and any other state sets a fixed masked constant.
 */
package com.solnotro.webrom2.applets;

import java.awt.event.ItemEvent;

class ViewModeListener implements java.awt.event.ItemListener {
	private final GraphicalSearchApplet applet;

	ViewModeListener(com.solnotro.webrom2.applets.GraphicalSearchApplet applet) {
		this.applet = applet;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// Only DESELECTED clears the name; SELECTED and any other state code take the else branch.
		if (java.awt.event.ItemEvent.DESELECTED == event.getStateChange()) {
			GraphicalSearchApplet.setFieldName(applet, "");
			return;
		} else {
			GraphicalSearchApplet.setFieldName(applet, decodeString(""));
			return;
		}
	}

	/**
	 * XORs each character with the mask character at position i % 5; applying it twice restores
	 * the input.
	 */
	private static String decodeString(String s) {
		char chars[] = s.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char) (chars[i] ^ "k\t\n.A".charAt(i % 5));
		}
		return new String(chars);
	}
}
