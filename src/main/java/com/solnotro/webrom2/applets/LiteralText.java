/*
 * Template segment of fixed text: render ignores the resolver and returns the stored text.
 */
package com.solnotro.webrom2.applets;

public class LiteralText implements Segment {
	String text;

	LiteralText(String s) {
		this.text = s;
	}

	public String render(com.solnotro.webrom2.applets.TokenResolver r) {
		return text;
	}

	public String getText() {
		return text;
	}
}
