/*
 * Feeds query strings through TokenLexer over a CharStream and checks the kind numbers of the
 * tokens it yields up to the closing kind 0. It also checks that a character which starts no token
 * makes the lexer throw TokenMgrError.
 */
package app.lexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.apache.lucene.queryParser.TokenMgrError;
import org.junit.Test;

public class TokenLexerTest {

    /**
     * The do-while appends a kind before it tests for 0, so the closing 0 is always in the result
     * and an empty query gives "0".
     */
    private static String kinds(String query) {
        TokenLexer lexer = new TokenLexer(new CharStream(new StringReader(query)));
        StringBuffer kinds = new StringBuffer();
        Token token;
        do {
            token = lexer.getNextToken();
            kinds.append(' ').append(token.kind);
        } while (token.kind != 0);
        return kinds.toString().trim();
    }

    @Test
    public void lexesEveryKindOfToken() {
        assertEquals("22 17 22 10 22 0", kinds("title:foo AND bar"));
        assertEquals("13 22 14 24 15 20 16 18 21 23 0", kinds("+foo -wi*ld (\"x y\") ^3.14 ~"));
        assertEquals("25 11 26 10 11 12 12 22 0", kinds("[a TO b] OR {c TO d} && || ! NOT café"));
    }

    @Test
    public void throwsOnACharacterThatStartsNoToken() {
        try {
            // '#' starts no token, so the lexer is expected to throw before it reaches "bar"; fail
            // runs only if it does not.
            kinds("foo # bar");
            fail("no error on '#'");
        } catch (TokenMgrError expected) {
            // the lexer names the character it can't read
        }
    }
}
