/*
 * Forwards every item-state change on its component to GraphicalSearchApplet.setSearchMode,
 * passing mode 1 for the applet given at construction.
 */
package com.solnotro.webrom2.applets;

import java.awt.event.ItemEvent;

class SecondModeListener implements java.awt.event.ItemListener {
    private final GraphicalSearchApplet applet;
    
    SecondModeListener(com.solnotro.webrom2.applets.GraphicalSearchApplet applet) {
		this.applet = applet;
    }

	public void itemStateChanged(ItemEvent event) {
		GraphicalSearchApplet.setSearchMode(applet, 1);		
	}
}
