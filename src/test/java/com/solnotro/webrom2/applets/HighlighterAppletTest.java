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
        assertEquals("/a.html<html><body><p>The 1<b>fox</b> runs.</p></body></html> ",
                readAll(applet, id));
        assertNull(applet.readPage(id + 1));
    }

    @Test
    public void aMissingDocumentEndsItsStream() throws Exception {
        HighlighterApplet applet = new TestSite(tmp.newFolder()).start(new HighlighterApplet());
        long id = applet.openDocument("/missing.html", "fox", false);
        assertEquals("", readAll(applet, id));
    }
}
