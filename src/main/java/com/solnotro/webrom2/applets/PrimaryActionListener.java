/*
 * Relays every action event from its source to
 * GraphicalSearchApplet.openDocumentButton_actionPerformed, passing the applet given at
 * construction and the event.
 */
package com.solnotro.webrom2.applets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionListener implements ActionListener {
    private final GraphicalSearchApplet applet;
    
    PrimaryActionListener(com.solnotro.webrom2.applets.GraphicalSearchApplet applet) {
		this.applet = applet;
    }

	public void actionPerformed(ActionEvent event) {
		GraphicalSearchApplet.openDocumentButton_actionPerformed(this.applet, event);
	}
}
