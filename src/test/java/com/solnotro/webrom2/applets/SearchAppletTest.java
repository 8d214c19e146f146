/*
 * Tests SearchApplet's licence check, its keyword extraction and its static query builders.
 * TestSite.index stores each value as one document, and the licence is expected to be read from
 * the last of them. Without a valid licence, every kind of search and countHits return -1. The
 * builder tests fix how a field name prefixes each word, how phrase mode quotes the text, and that
 * a query already written in query syntax comes back as it is.
 */
package com.solnotro.webrom2.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solnotro.webrom2.license.ExpiringLicense;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchAppletTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusesEverySearchOnASiteWithoutALicence() throws Exception {
        File folder = tmp.newFolder();
        // With only the text document indexed, readIndexInfo is expected to give null and every
        // search to be refused.
        TestSite.index(folder, "the quick brown fox");
        TestSite site = new TestSite(folder);
        SearchApplet applet = site.start(new SearchApplet());

        assertNull(applet.readIndexInfo(site.base));
        applet.setQuery("fox");
        assertEquals(-1, applet.doSearch());
        assertEquals(-1, applet.doMatchAnySearch(""));
        assertEquals(-1, applet.doMatchAllSearch(""));
        assertEquals(-1, applet.doMatchPhraseSearch(""));
        assertEquals(-1, applet.countHits());
    }

    @Test
    public void readsAnExpiredLicenceFromTheLastDocumentAndRefuses() throws Exception {
        File folder = tmp.newFolder();
        // The second, and last, document holds the expiry date 20000101 in yyyymmdd form, which is
        // past, so the licence reads back but counts as expired.
        TestSite.index(folder, "the quick brown fox", "20000101");
        TestSite site = new TestSite(folder);
        SearchApplet applet = site.start(new SearchApplet());

        ExpiringLicense licence = applet.readIndexInfo(site.base);
        assertNotNull(licence);
        assertEquals(20000101L, licence.getExpiryDate());
        assertTrue(licence.isExpired());
        applet.setQuery("fox");
        assertEquals(-1, applet.doSearch());
        assertEquals(-1, applet.countHits());
    }

    @Test
    public void keywordsLoseStopWordsPunctuationAndFieldNames() throws Exception {
        SearchApplet applet = new TestSite(tmp.newFolder()).start(new SearchApplet());
        // "The" goes as a stop word, the comma as punctuation and "title:" as a field prefix,
        // which leaves the words lowercased and separated by spaces.
        applet.setQuery("The quick, brown title:fox");
        assertEquals("quick brown fox", applet.getKeywords());
    }

    @Test
    public void buildsAQueryForEachMatchMode() {
        // Spaces at either end are dropped, an empty field name leaves the words unprefixed,
        // all-mode puts '+' before each word, and phrase mode quotes the whole text once.
        assertEquals("foo bar", SearchApplet.buildAnyQuery("", " foo bar "));
        assertEquals("title:foo title:bar", SearchApplet.buildAnyQuery("title", "foo bar"));
        assertEquals("+foo +bar", SearchApplet.buildAllQuery("", "foo bar"));
        assertEquals("+title:foo +title:bar", SearchApplet.buildAllQuery("title", "foo bar"));
        assertEquals("\"foo bar\"", SearchApplet.buildPhraseQuery("", "foo bar"));
        assertEquals("title:\"foo bar\"", SearchApplet.buildPhraseQuery("title", "foo bar"));
    }

    @Test
    public void passesAQueryWithSpecialCharactersUnchanged() {
        // Each of these holds query syntax ('-', '+', ':' or quotes) and comes back unchanged,
        // whatever field name is given.
        assertEquals("foo -bar", SearchApplet.buildAllQuery("title", "foo -bar"));
        assertEquals("+foo bar", SearchApplet.buildAnyQuery("title", "+foo bar"));
        assertEquals("title:foo", SearchApplet.buildPhraseQuery("", "title:foo"));
        assertEquals("\"foo bar\"", SearchApplet.buildAllQuery("", "\"foo bar\""));
    }

    @Test
    public void sanitizesAQuery() {
        // sanitizeQuery drops a field prefix and punctuation, turns a hyphen into a space, and can
        // yield an empty string.
        assertEquals("fox", SearchApplet.sanitizeQuery("title:fox!"));
        assertEquals("hello world", SearchApplet.sanitizeQuery("hello-world"));
        assertEquals("", SearchApplet.sanitizeQuery("title:"));
        assertEquals("", SearchApplet.sanitizeQuery(""));
    }
}
