/*
 * Relays every action event from its source to GraphicalSearchApplet.nextButton_actionPerformed,
 * passing the applet given at construction and the event.
 */
package com.solnotro.webrom2.applets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuaternaryActionListener implements ActionListener {
    private final GraphicalSearchApplet applet;
    
    QuaternaryActionListener(com.solnotro.webrom2.applets.GraphicalSearchApplet applet) {
		this.applet = applet;
    }

	public void actionPerformed(ActionEvent event) {
		GraphicalSearchApplet.nextButton_actionPerformed(this.applet, event);
	}

}
