/*
 * Relays every action event from its source to
 * GraphicalSearchApplet.previousButton_actionPerformed, passing the applet given at construction
 * and the event.
 */
package com.solnotro.webrom2.applets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TertiaryActionListener implements ActionListener {
    private final GraphicalSearchApplet applet;
    
    TertiaryActionListener(com.solnotro.webrom2.applets.GraphicalSearchApplet applet) {
		this.applet = applet;
    }

	public void actionPerformed(ActionEvent event) {
		GraphicalSearchApplet.previousButton_actionPerformed(this.applet, event);
	}
}
