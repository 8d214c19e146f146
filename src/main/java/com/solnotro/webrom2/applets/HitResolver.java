package com.solnotro.webrom2.applets;

/**
 * <p/>
 * This class resolves the hit tokens in the headers and in the hit template
 * for the hit at the current hit index.
 *
 * @see Template
 */
public class HitResolver implements TokenResolver {

    /**
     * The applet used for resolving tokens.
     */
    SearchApplet applet;

    /**
     * The 0 based index of the hit whose number, score and fields are
     * resolved.
     */
    int hitIndex = 0;

    /**
     * Creates a resolver using the given SearchApplet
     *
     * @param applet   The search applet used for resolving tokens.
     * @param hitIndex The hit index for hit fields.
     */
    public HitResolver(SearchApplet applet, int hitIndex) {
        this.applet = applet;
        setHitIndex(hitIndex);
    }

    /**
     * Sets the hit index for the resolver. This is used to resolve the hit
     * field of a hit.
     *
     * @param hitIndex The hit index.
     */
    public void setHitIndex(int hitIndex) {
        this.hitIndex = hitIndex;
    }

    /**
     * <p/>
     * Resolves a token for the current hit. The hit number token resolves to
     * the 1 based hit number. A field token, whose field name is the token
     * without its first and last two characters, resolves to the score of the
     * hit or to the named field of the hit. Any other token is returned
     * unchanged.
     *
     * @param token The token to translate.
     * @return The resolved value, or the original token.
     */
    public String resolve(String token) {
        if (token.equals(decode(""))) {
            return String.valueOf((1 + hitIndex));
        }
        else if ((token.startsWith(decode("")))
                && (token.endsWith(decode("")))) {
            String field = token.substring(2, token.length() - 2);
            if (field.equals(decode(""))) {
                return "" + applet.getHitScore(hitIndex);
            } else {
                return applet.getHitField(hitIndex, field);
            }
        }
        return token;
    }

    private static String decode(String s) {
        char[] bytes = s.toCharArray();
        for (int i = 0, limit = bytes.length; i < limit; ++i) {
            bytes[i] = (char) (bytes[i] ^ "\u0014\u0017bep".charAt(i % 5));
        }
        return new String(bytes);
    }

}
