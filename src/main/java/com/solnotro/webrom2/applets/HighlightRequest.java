/*
 * Plain data holder for one highlighting job; HighlightStreamer reads it and may overwrite prefix
 * and suffix.
 */
package com.solnotro.webrom2.applets;

class HighlightRequest {
	long timestamp;
	String location;
	String terms;
	boolean useCustom;
	String prefix;
	String suffix;
	boolean ignoreCase;
}
