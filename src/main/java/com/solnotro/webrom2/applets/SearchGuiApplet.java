/*
 * Builds the HTML text of search and results pages from templates loaded relative to the applet's
 * code base. init registers the applet in AppletContainer and calls loadTemplates, which fetches
 * each template once into a field. The build methods join header, form, footer and end sections,
 * each followed by a newline. Static sections are copied verbatim, while page, hit, no-hits, error
 * and link sections are rendered through a resolver built for each call. Hit data comes from the
 * SearchApplet that AppletContainer returns at call time, so building needs loaded templates and a
 * registered search applet.
 */
package com.solnotro.webrom2.applets;

public class SearchGuiApplet extends AbstractSearchGuiApplet {
	private static final String cacheKey = decodeString("");
	private static final String statusText = 
		decodeString("");
	/**
	 * When true, getParameter reads JVM system properties instead of applet parameters; this class
	 * never sets it.
	 */
	private boolean useSystemProps = false;
	Template headerTemplate;
	Template searchBoxTemplate;
	Template advancedFormTemplate;
	Template footerTemplate;
	Template advancedFooterTemplate;
	Template pageInfoTemplate;
	Template summaryTemplate;
	Template resultTemplate;
	Template pagerTemplate;
	Template endTemplate;
	Template noHitsTemplate;
	Template errorTemplate;
	/**
	 * The link templates are also rendered by PlaceholderResolver for its previous and next keys.
	 */
	Template previousLinkTemplate;
	Template nextLinkTemplate;
	private HitResolver hitResolver;

	/**
	 * Falls back to defaultValue when the source has no entry; for example, a missing key with
	 * default "10" yields "10".
	 */
	public String getParameter(String key, String defaultValue) {
		return useSystemProps ? System.getProperty(key, defaultValue)
				: (getParameter(key) != null ? getParameter(key) : defaultValue);
	}

	/**
	 * Exceptions from registration or loading are printed and not rethrown, so init always
	 * returns.
	 */
	public void init() {
		showBanner();
		try {
			AppletContainer.register(decodeString(""), this);
			loadTemplates();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void showBanner() {
		System.out.println("" + decodeString("") + System.getProperties().getProperty(decodeString("")));
		showStatus(decodeString(""));
	}

	/**
	 * Drops the AppletContainer registration when the applet stops.
	 */
	public void stop() {
		AppletContainer.remove(decodeString(""));
	}

	public java.lang.String getAppletInfo() {
		return decodeString("");
	}

	/**
	 * Returns null, so no parameter descriptions are published.
	 */
	public String[][] getParameterInfo() {
		return null;
	}

	/**
	 * A fresh context is built for each render, so the figures reflect the SearchApplet at that
	 * moment.
	 */
	private PlaceholderResolver createPageContext(int page) {
		return new PlaceholderResolver(page, getSearchApplet(), this);
	}

	private QueryResolver createSearchContext() {
		return new QueryResolver(getSearchApplet());
	}

	private HitResolver createResultContext(int index) {
		return new HitResolver(getSearchApplet(), index);
	}

	/**
	 * The lookup runs on every call rather than being cached, so a search applet registered after
	 * init is still found.
	 */
	SearchApplet getSearchApplet() {
		return (SearchApplet) AppletContainer.getApplet(decodeString(""));
	}

	/**
	 * Sections read through getText are copied verbatim, so placeholders inside them are not
	 * substituted.
	 */
	String renderHeader() {
		return headerTemplate.getText();
	}

	String renderSearchBar() {
		return searchBoxTemplate.getText();
	}

	String renderAdvancedForm() {
		return advancedFormTemplate.getText();
	}

	String renderFooter() {
		return footerTemplate.getText();
	}

	String renderAdvancedFooter() {
		return advancedFooterTemplate.getText();
	}

	String renderPageInfo(int page) {
		return pageInfoTemplate.render(createPageContext(page));
	}

	/**
	 * The summary flag selects the summary template; both templates render with a HitResolver for
	 * the hit at index.
	 */
	String renderResult(int index, boolean summary) {
		return summary ? summaryTemplate.render(createResultContext(index))
				: resultTemplate.render(createResultContext(index));
	}

	String renderPager(int page) {
		return pagerTemplate.render(createPageContext(page));
	}

	String renderEnd(int page) {
		return endTemplate.getText();
	}

	String renderNoHits() {
		return noHitsTemplate.render(createSearchContext());
	}

	String renderError() {
		return errorTemplate.render(createSearchContext());
	}

	String renderPrevious(int page) {
		return previousLinkTemplate.render(createPageContext(page));
	}

	String renderNext(int page) {
		return nextLinkTemplate.render(createPageContext(page));
	}

	/**
	 * Search page without results: header, search bar, footer and end.
	 */
	public String buildSearchPage() {
		StringBuffer result = new StringBuffer();
		result.append(renderHeader());
		result.append("\n");
		result.append(renderSearchBar());
		result.append("\n");
		result.append(renderFooter());
		result.append("\n");
		result.append(renderEnd(0));
		result.append("\n");
		return result.toString();
	}

	public String buildAdvancedSearchPage() {
		StringBuffer result = new StringBuffer();
		result.append(renderHeader());
		result.append("\n");
		result.append(renderAdvancedForm());
		result.append("\n");
		result.append(renderAdvancedFooter());
		result.append("\n");
		result.append(renderEnd(0));
		result.append("\n");
		return result.toString();
	}

	/**
	 * setCurrentPage is called before anything is rendered. When there are hits, page info comes
	 * first, then each hit from calculateFirstPageResult up to but excluding
	 * calculateLastPageResult, then the pager; bounds 10 and 20 render hits 10 to 19.
	 */
	public String buildResultsPage(int page) {
		boolean guard = AbstractSearchGuiApplet.loopGuard;
		StringBuffer result = new StringBuffer();
		setCurrentPage(page);
		result.append(renderHeader());
		result.append("\n");
		result.append(renderSearchBar());
		result.append("\n");
		result.append(renderFooter());
		result.append("\n");
		int hits = getSearchApplet().countHits();
		SearchApplet app = getSearchApplet();
		// With zero hits, the no-hits section and the end are returned early. If loopGuard is set,
		// the else branch below also appends the error section.
		if (0 == hits) {
			result.append(renderNoHits());
			result.append("\n");
			if (!guard)
				return result.append(renderEnd(page)).append("\n").toString();
		}
		if (hits > 0) {
			result.append(renderPageInfo(page));
			result.append("\n");
			// The loop exits only through the bound check, which also appends the pager, so the
			// pager appears even for an empty range. With loopGuard set, only the first hit is
			// rendered and the error section follows.
			for (int i = calculateFirstPageResult(app, page); ; i++) {
				if (i >= calculateLastPageResult(app, page)) {
					result.append(renderPager(page));
					result.append("\n");
					break;
				}
				result.append(renderResult(i, showingSummaries()));
				result.append("\n");
				if (guard)
					break;
			}
			if (guard) {
				result.append(renderError());
				result.append("\n");
			}
		} else {
			result.append(renderError());
			result.append("\n");
		}
		result.append(renderEnd(page));
		result.append("\n");
		return result.toString();
	}

	/**
	 * Follows the same flow as buildResultsPage, but with the advanced form and the advanced
	 * footer.
	 */
	public String buildAdvancedResultsPage(int page) {
		boolean guard = AbstractSearchGuiApplet.loopGuard;
		StringBuffer result = new StringBuffer();
		setCurrentPage(page);
		result.append(renderHeader());
		result.append("\n");
		result.append(renderAdvancedForm());
		result.append("\n");
		result.append(renderAdvancedFooter());
		result.append("\n");
		SearchApplet app = getSearchApplet();
		int hits = app.countHits();
		if (0 == hits) {
			result.append(renderNoHits());
			result.append("\n");
			if (!guard)
				return result.append(renderEnd(page)).append("\n").toString();
		}
		if (hits > 0) {
			result.append(renderPageInfo(page));
			result.append("\n");
			for (int i = calculateFirstPageResult(app, page); ; i++) {
				if (i >= calculateLastPageResult(app, page)) {
					result.append(renderPager(page));
					result.append("\n");
					break;
				}
				result.append(renderResult(i, showingSummaries()));
				result.append("\n");
				if (guard)
					break;
			}
			if (guard) {
				result.append(renderError());
				result.append("\n");
			}
		} else {
			result.append(renderError());
			result.append("\n");
		}
		result.append(renderEnd(page));
		result.append("\n");
		return result.toString();
	}

	/**
	 * Resolves every template name against the code base, then fetches the templates in order.
	 * fetchTemplate returns whatever text it read when reading fails, so each field receives a
	 * Template. If loopGuard was set on entry, it is cleared at the end.
	 */
	void loadTemplates() throws java.io.IOException {
		boolean guard = AbstractSearchGuiApplet.loopGuard;
		java.net.URL base = getCodeBase();
		java.net.URL header = new java.net.URL(base, decodeString(""));
		java.net.URL searchBox = new java.net.URL(base, decodeString(""));
		java.net.URL advancedForm = new java.net.URL(base,
				decodeString(""));
		java.net.URL footer = new java.net.URL(base, decodeString(""));
		java.net.URL advancedFooter = new java.net.URL(base,
				decodeString(""));
		java.net.URL pageInfo = new java.net.URL(base, decodeString(""));
		java.net.URL summary = new java.net.URL(base, decodeString(""));
		java.net.URL result = new java.net.URL(base, decodeString(""));
		java.net.URL noHits = new java.net.URL(base, decodeString(""));
		java.net.URL error = new java.net.URL(base, decodeString(""));
		java.net.URL pager = new java.net.URL(base, decodeString(""));
		java.net.URL previousLink = new java.net.URL(base, decodeString(""));
		java.net.URL nextLink = new java.net.URL(base, decodeString(""));
		java.net.URL end = new java.net.URL(base, decodeString(""));
		headerTemplate = new Template(fetchTemplate(header));
		searchBoxTemplate = new Template(fetchTemplate(searchBox));
		advancedFormTemplate = new Template(fetchTemplate(advancedForm));
		footerTemplate = new Template(fetchTemplate(footer));
		advancedFooterTemplate = new Template(fetchTemplate(advancedFooter));
		pageInfoTemplate = new Template(fetchTemplate(pageInfo));
		summaryTemplate = new Template(fetchTemplate(summary));
		resultTemplate = new Template(fetchTemplate(result));
		noHitsTemplate = new Template(fetchTemplate(noHits));
		errorTemplate = new Template(fetchTemplate(error));
		pagerTemplate = new Template(fetchTemplate(pager));
		previousLinkTemplate = new Template(fetchTemplate(previousLink));
		nextLinkTemplate = new Template(fetchTemplate(nextLink));
		endTemplate = new Template(fetchTemplate(end));
		if (guard) {
			AbstractSearchGuiApplet.loopGuard = !AbstractSearchGuiApplet.loopGuard;
		}
	}

	/**
	 * Reads line by line in the platform charset and ends every line with \n, so "a\r\nb" becomes
	 * "a\nb\n". An exception while opening or reading is printed with the URL, and the text read
	 * so far is returned. The reader is closed in finally, and a failure to close propagates. With
	 * loopGuard set, only the first line is kept.
	 */
	private static String fetchTemplate(java.net.URL url) throws java.io.IOException {
		boolean guard = AbstractSearchGuiApplet.loopGuard;
		String line = null;
		java.io.BufferedReader stream = null;
		StringBuffer buffer = new StringBuffer();
		java.io.InputStream in = null;
		try {
			in = url.openStream();
			stream = new java.io.BufferedReader(new java.io.InputStreamReader(in));
			while ((line = stream.readLine()) != null) {
				buffer.append(line);
				buffer.append("\n");
				if (guard)
					break;
			}
		} catch (Exception ex) {
			System.out.println(decodeString("") + url.toString());
			ex.printStackTrace();
		} finally {
			if (stream != null)
				stream.close();
		}
		return buffer.toString();
	}

	/**
	 * XORs each character with the mask character at position i % 5; applying it twice restores
	 * the input.
	 */
	private static String decodeString(String s) {
		char chars[] = s.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char) (chars[i] ^ "<\b\u00146S".charAt(i % 5));
		}
		return new String(chars);
	}
}
