/*
 * Checks that HighlighterApplet streams a document from a TestSite folder page by page, with the
 * first page led by the location. Each found search word is numbered and wrapped in the tags set
 * by setHighlightingTags. The cases cover accent folding under the ignore-case flag, a character
 * whose bytes fall on either side of a page break, and a missing document.
 */
package com.solnotro.webrom2.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HighlighterAppletTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Concatenates pages until readPage returns null, which ends the stream for that id.
     */
    private static String readAll(HighlighterApplet applet, long id) {
        StringBuffer text = new StringBuffer();
        String page;
        while ((page = applet.readPage(id)) != null) {
            text.append(page);
        }
        return text.toString();
    }

    @Test
    public void streamsTheDocumentWithTheSearchWordsMarked() throws Exception {
        File folder = tmp.newFolder();
        TestSite.write(folder, "a.html", "<html><body><p>The fox runs.</p></body></html>\n");
        HighlighterApplet applet = new TestSite(folder).start(new HighlighterApplet());
        applet.setHighlightingTags("<b>", "</b>");

        long id = applet.openDocument("/a.html", "fox", false);
        // The location comes first, the match number goes before the opening tag, and the newline
        // that ends the HTML comes out as a space.
        assertEquals("/a.html<html><body><p>The 1<b>fox</b> runs.</p></body></html> ",
                readAll(applet, id));
        // An id that was never opened returns null at once.
        assertNull(applet.readPage(id + 1));
    }

    @Test
    public void theCallersIgnoreCaseChoiceFoldsAccents() throws Exception {
        File folder = tmp.newFolder();
        TestSite.write(folder, "a.html", "<p>élan</p>\n");
        HighlighterApplet applet = new TestSite(folder).start(new HighlighterApplet());
        applet.setHighlightingTags("<b>", "</b>");
        // Without ignoreCase the plain "elan" leaves "élan" unmarked; with it the accent is folded
        // and the word is marked, with numbers on both sides of it as shown.
        assertEquals("/a.html<p>élan</p> ", readAll(applet, applet.openDocument("/a.html", "elan", false)));
        assertEquals("/a.html<p>1<b>élan</b>2</p> ",
                readAll(applet, applet.openDocument("/a.html", "elan", true)));
    }

    @Test
    public void aCharacterAcrossTwoPagesArrivesWhole() throws Exception {
        File folder = tmp.newFolder();
        StringBuffer text = new StringBuffer();
        // 8191 'x' characters put the two UTF-8 bytes of 'é' at byte offsets 8191 and 8192. With
        // null terms nothing is marked, so the output is the location and then the text unchanged,
        // its final newline included.
        while (text.length() < 8191) {
            text.append('x');
        }
        text.append("é and more\n");
        TestSite.write(folder, "a.txt", text.toString());
        HighlighterApplet applet = new TestSite(folder).start(new HighlighterApplet());
        assertEquals("/a.txt" + text, readAll(applet, applet.openDocument("/a.txt", null, false)));
    }

    @Test
    public void aMissingDocumentEndsItsStream() throws Exception {
        HighlighterApplet applet = new TestSite(tmp.newFolder()).start(new HighlighterApplet());
        // A missing file yields no page at all, not even the location.
        long id = applet.openDocument("/missing.html", "fox", false);
        assertEquals("", readAll(applet, id));
    }
}
