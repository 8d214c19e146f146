/*
 * Runs WordAnalyzer over a sample text and checks which terms survive, lowercased by default and
 * with their case kept after setLowerCase(false).
 */
package com.solnotro.webrom2.analysis;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.junit.Test;

public class WordAnalyzerTest {

    /**
     * Brackets each term until next() returns null, so dropped tokens leave no trace and the order
     * of the kept ones shows.
     */
    private static String tokens(WordAnalyzer analyzer, String text) throws IOException {
        TokenStream stream = analyzer.tokenStream("", new StringReader(text));
        StringBuffer terms = new StringBuffer();
        Token token;
        while ((token = stream.next()) != null) {
            terms.append('[').append(token.termText()).append(']');
        }
        stream.close();
        return terms.toString();
    }

    @Test
    public void keepsStandardTokensOfTwoToEightyLetters() throws IOException {
        StringBuffer eighty = new StringBuffer();
        while (eighty.length() < 80) {
            eighty.append('z');
        }
        // The text mixes stop words and a one-letter word that should vanish, a possessive and an
        // acronym that lose their marks, a number kept whole, and an 80-letter word kept beside an
        // 81-letter one that is dropped.
        String text = "the Quick fox's I.B.M. is a x 3.14 " + eighty + " " + eighty + "z";
        WordAnalyzer analyzer = new WordAnalyzer();
        assertEquals("[quick][fox][ibm][3.14][" + eighty + "]", tokens(analyzer, text));
        analyzer.setLowerCase(false);
        assertEquals("[Quick][fox][IBM][3.14][" + eighty + "]", tokens(analyzer, text));
    }
}
