package com.solnotro.webrom2.applets;

/**
 * <p/>
 * This class implements a resolver that translates a template token into the
 * applet query. Any other token is returned unchanged.
 *
 * @see Template
 * @see HitResolver
 */
public class QueryResolver implements TokenResolver {

    /**
     * The applet used for resolving tokens.
     */
    SearchApplet applet;

    /**
     * Creates a resolver using the given SearchApplet
     *
     * @param applet The search applet used for resolving tokens.
     */
    public QueryResolver(SearchApplet applet) {
        this.applet = applet;
    }

    /**
     * Returns the applet query if the token is the query token, otherwise the
     * token itself.
     *
     * @param token The token to translate.
     * @return The applet query, or the original token.
     */
    public String resolve(String token) {
        if (token.equals(decode(""))) {
            return applet.getQuery();
        }
        return token;
    }

    private static String decode(String s) {
        char[] bytes = s.toCharArray();
        for (int i = 0, limit = bytes.length; i < limit; ++i) {
            bytes[i] ^= "]._\u00078".charAt(i % 5);
        }
        return new String(bytes);
    }

}
