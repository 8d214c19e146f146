/*
 * Pins what Stemmer.stemWord returns for a few English words, including that the two-letter word
 * "is" comes back unchanged.
 */
package com.solnotro.webrom2.html;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StemmerTest {

    @Test
    public void stemsWordsAndLeavesTwoLetterWords() {
        Stemmer stemmer = new Stemmer();
        assertEquals("runnin", stemmer.stemWord("running"));
        assertEquals("pon", stemmer.stemWord("ponies"));
        assertEquals("cares", stemmer.stemWord("caresses"));
        assertEquals("is", stemmer.stemWord("is"));
    }
}
