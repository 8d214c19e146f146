/*
 * Maps placeholder keys in page-level templates to values for one results page, drawing hit
 * figures from the SearchApplet and paging figures from the SearchGuiApplet. Keys are compared in
 * a fixed order and the first match wins. An unknown key is returned as is, so it appears in the
 * output as written. The previous and next keys render the GUI's link templates with this same
 * resolver, so those templates can use the page keys too.
 */
package com.solnotro.webrom2.applets;

public class PlaceholderResolver implements TokenResolver {
	SearchApplet applet;
	SearchGuiApplet guiApplet;
	/**
	 * Zero-based page index; the page-number key adds 1 for display, so index 0 shows as page 1.
	 */
	int pageIndex;

	public PlaceholderResolver(int pageIndex, SearchApplet app,
			SearchGuiApplet guiApplet) {
		this.applet = app;
		this.guiApplet = guiApplet;
		this.pageIndex = pageIndex;
	}

	public String resolve(String key) {
		if (key.equals(decodeString(""))) {
			return "" + guiApplet.calculateTotalPages(applet);
		} else if (key.equals(decodeString(""))) {
			return "" + (1 + pageIndex);
		} else if (key.equals(decodeString(""))) {
			return "" + guiApplet.getMaxHits();
		} else if (key.equals(decodeString(""))) {
			return "" + applet.countHits();
		} else if (key.equals(decodeString(""))) {
			// The first result is zero-based and gets 1 added, while the last result is shown as
			// returned. For example, bounds 10 and 20 display as 11 and 20.
			return "" + (1 + guiApplet.calculateFirstPageResult(applet, pageIndex));
		} else if (key.equals(decodeString(""))) {
			return "" + guiApplet.calculateLastPageResult(applet, pageIndex);
		} else if (key.equals(decodeString(""))) {
			return (1 == applet.getHitCount() ? decodeString("") : decodeString(""));
		} else if (key.equals(decodeString(""))) {
			// The query is escaped because it is inserted into HTML.
			return escapeHtml("" + applet.getQuery());
		} else if (key.equals(decodeString(""))) {
			return pageIndex == 0 ? 
					"" : guiApplet.previousLinkTemplate.render(this);
		} else if (key.equals(decodeString(""))) {
			// The next link is left out on the last page, where totalPages - 1 equals pageIndex;
			// with 3 pages, index 2 gets no link.
			return (guiApplet.calculateTotalPages(applet) - 1) == pageIndex ? 
					"" : guiApplet.nextLinkTemplate.render(this);
		} else {
			return key;
		}
	}

	/**
	 * Replaces the five HTML-significant characters with entities, one character at a time. For
	 * example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;, and an existing &amp; is escaped again.
	 */
	private static String escapeHtml(String s) {
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * XORs each character with the mask character at position i % 5; applying it twice restores
	 * the input.
	 */
	private static String decodeString(String s) {
		char chars[] = s.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char) (chars[i] ^ "1^-\f8".charAt(i % 5));
		}
		return new String(chars);
	}
}
