/*
 * Relays every item-state event from its component to
 * GraphicalSearchApplet.searchResultsList_itemStateChanged, passing the applet and the event
 * unchanged.
 */
package com.solnotro.webrom2.applets;

import java.awt.event.ItemEvent;

class ItemChangeListener implements java.awt.event.ItemListener {
    private final GraphicalSearchApplet applet;
    
    ItemChangeListener(com.solnotro.webrom2.applets.GraphicalSearchApplet applet) {
		this.applet = applet;
    }

	public void itemStateChanged(ItemEvent event) {
		GraphicalSearchApplet.searchResultsList_itemStateChanged(applet, event);		
	}
}
