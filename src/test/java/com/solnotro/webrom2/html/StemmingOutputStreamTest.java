/*
 * Writes HTML bytes through a StemmingOutputStream into a ByteArrayOutputStream and checks the
 * result. Each match of the given words in the text gets a running number and is wrapped in the
 * added strings, while attribute values and comments are left alone. The cases cover multibyte
 * characters, a word with a hyphen, a numeric entity matching a plain word, and the previous and
 * next links of suffix mode.
 */
package com.solnotro.webrom2.html;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class StemmingOutputStreamTest {

    /**
     * The expected outputs show the addException string placed before each match and the addSuffix
     * string after it.
     */
    private static StemmingOutputStream marker(ByteArrayOutputStream out, String... words) {
        StemmingOutputStream stream = new StemmingOutputStream(out, words);
        stream.addException("<b>");
        stream.addSuffix("</b>");
        return stream;
    }

    /**
     * The text goes in with one write and the stream is closed before the bytes are decoded; when
     * the text ends in a newline, that newline comes out as a space.
     */
    private static String write(StemmingOutputStream stream, ByteArrayOutputStream out, String text)
            throws IOException {
        stream.write(text.getBytes("UTF-8"));
        stream.close();
        return out.toString("UTF-8");
    }

    @Test
    public void marksWordsInTextButNotInTagsOrComments() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals("<p title=\"fox\">a 1<b>fox</b></p><!-- fox --> and 2<b>fox</b>",
                write(marker(out, "fox"), out, "<p title=\"fox\">a fox</p><!-- fox --> and fox"));
        out.reset();
        // A newline inside an attribute value is kept, and the quoted "fox" after it stays
        // unmarked.
        assertEquals("<p title=\"a\nfox\">1<b>fox</b></p> ",
                write(marker(out, "fox"), out, "<p title=\"a\nfox\">fox</p>\n"));
    }

    @Test
    public void charactersAroundTheWordsKeepTheirBytesAndPlaces() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The dotted capital I, the en dash and the no-break space must keep their UTF-8 bytes and
        // must not shift where the word is found.
        assertEquals("<p>İstanbul \u2013\u00a01<b>fox</b></p> ",
                write(marker(out, "fox"), out, "<p>İstanbul \u2013\u00a0fox</p>\n"));
    }

    @Test
    public void aWordWithASeparatorMatchesBesideOtherWords() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A searched word with a hyphen matches whole, and the numbering runs on across different
        // words.
        assertEquals("<p>1<b>e-mail</b> or 2<b>fax</b></p> ",
                write(marker(out, "e-mail", "fax"), out, "<p>e-mail or fax</p>\n"));
    }

    @Test
    public void aNumericEntityAndAnAccentedLetterMatchThePlainWord() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The numeric entity and the accented letter both match the plain "elan", and each is
        // wrapped in the form it was written in.
        assertEquals("<p>1<b>&#233;lan</b> and 2<b>élan</b></p> ",
                write(marker(out, "elan"), out, "<p>&#233;lan and élan</p>\n"));
    }

    @Test
    public void suffixModeAddsThePreviousAndNextLinks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StemmingOutputStream stream = marker(out, "fox");
        // Each match gets '#', the next number and "[next]" after its suffix, even the last one
        // (#3); from the second match on, '#', the previous number and "[prev]" come between its
        // number and the prefix.
        stream.setSuffixMode(true);
        stream.addRule("[prev]", "[next]");
        stream.addWord("#");
        assertEquals("<p>the 1<b>fox</b>#2[next] and the 2#1[prev]<b>fox</b>#3[next]</p> ",
                write(stream, out, "<p>the fox and the fox</p>\n"));
    }
}
