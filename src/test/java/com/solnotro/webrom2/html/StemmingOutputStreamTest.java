package com.solnotro.webrom2.html;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class StemmingOutputStreamTest {

    private static StemmingOutputStream marker(ByteArrayOutputStream out, String... words) {
        StemmingOutputStream stream = new StemmingOutputStream(out, words);
        stream.addException("<b>");
        stream.addSuffix("</b>");
        return stream;
    }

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
    }

    @Test
    public void aNumericEntityAndAnAccentedLetterMatchThePlainWord() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals("<p>1<b>&#233;lan</b> and 2<b>élan</b></p> ",
                write(marker(out, "elan"), out, "<p>&#233;lan and élan</p>\n"));
    }

    @Test
    public void suffixModeAddsThePreviousAndNextLinks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StemmingOutputStream stream = marker(out, "fox");
        stream.setSuffixMode(true);
        stream.addRule("[prev]", "[next]");
        stream.addWord("#");
        assertEquals("<p>the 1<b>fox</b>#2[next] and the 2#1[prev]<b>fox</b>#3[next]</p> ",
                write(stream, out, "<p>the fox and the fox</p>\n"));
    }
}
