/*
 * Forwards every item-state change on the component it is registered with to
 * GraphicalSearchApplet.setSearchMode, passing mode 0 for the applet given at construction.
 */
package com.solnotro.webrom2.applets;

import java.awt.event.ItemEvent;

class DefaultModeListener implements java.awt.event.ItemListener {
    private final GraphicalSearchApplet applet;
    
    DefaultModeListener(com.solnotro.webrom2.applets.GraphicalSearchApplet applet) {
		this.applet = applet;
    }

	public void itemStateChanged(ItemEvent event) {
		GraphicalSearchApplet.setSearchMode(applet, 0);
	}
}
