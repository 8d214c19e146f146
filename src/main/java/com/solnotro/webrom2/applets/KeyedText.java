/*
 * Template segment whose output is looked up: render passes the key to the resolver and returns
 * its answer.
 */
package com.solnotro.webrom2.applets;

public class KeyedText implements Segment {
	String key;

	KeyedText(String s) {
		this.key = s;
	}

	public String render(com.solnotro.webrom2.applets.TokenResolver r) {
		return r.resolve(key);
	}

	public String getText() {
		return key;
	}
}
