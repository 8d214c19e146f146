/*
 * Checks that Template.render hands each closed "<$ ... $>" token, delimiters and inner spaces
 * included, to the resolver, while literal text and an unclosed "<$" are kept as written.
 */
package com.solnotro.webrom2.applets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemplateTest {

    @Test
    public void rendersLiteralTextAndResolvedTokens() {
        Template template = new Template("Found <$ count $> hits for <$query$>. <$ open");
        TokenResolver resolver = new TokenResolver() {
            public String resolve(String token) {
                return "[" + token + "]";
            }
        };
        assertEquals("Found [<$ count $>] hits for [<$query$>]. <$ open", template.render(resolver));
    }
}
