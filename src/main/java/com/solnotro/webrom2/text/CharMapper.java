package com.solnotro.webrom2.text;

import java.text.Normalizer;

/**
 * Folds characters to their plain letters, one for one, so that accented
 * letters in a page and in the search words match ('&eacute;' becomes 'e').
 * The length of a mapped text is the length of the original text.
 */
public class CharMapper {

    /**
     * Maps each character of the text.
     */
    public static String map(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = map(chars[i]);
        }
        return new String(chars);
    }

    /**
     * Returns the plain letter of a character: its decomposed base when the
     * rest of the decomposition is only accents, otherwise the character.
     */
    public static char map(char c) {
        if (c < 128) {
            return c;
        }
        String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        for (int i = 1; i < decomposed.length(); i++) {
            if (Character.getType(decomposed.charAt(i)) != Character.NON_SPACING_MARK) {
                return c;
            }
        }
        return decomposed.charAt(0);
    }
}
