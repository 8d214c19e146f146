package com.solnotro.webrom2.applets;

import java.util.Vector;

/**
 * Class Template represents a template object.
 */
public class Template {

    /**
     * A Vector of Segments objects representing this template.
     */
    private Vector segments;

    /**
     * The string used for creating the template.
     */
    private String text;

    /**
     * Creates a new object with the given template source. All text of the
     * form &lt;$ token $&gt; is considered a token in the parsing, the rest
     * is literal text.
     *
     * @param text A template source text.
     */
    public Template(String text) {
        segments = new Vector(10);
        this.text = text;
        parse(text);
    }

    /**
     * Returns the text use to create this template.
     *
     * @return A template string.
     */
    public String getText() {
        return text;
    }

    /**
     * Creates the final string substituting the tokens with the values provided
     * by the given TokenResolver.
     *
     * @param resolver A TokenResolver used for tokens substitution.
     * @return A string with all tokens replaced by values.
     */
    public String render(TokenResolver resolver) {
        int max = segments.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < max; i++) {
            Segment segment = (Segment) segments.elementAt(i);
            sb.append(segment.render(resolver));
        }
        return sb.toString();
    }

    /**
     * Parses the template into its segments.
     *
     * @param text The template source.
     */
    private void parse(String text) {
        StringBuffer sb = new StringBuffer();
        boolean open = true;
        int i = 0;
        int max = text.length();
        while (i < max) {
            char c = text.charAt(i++);
            if (i < max) {
                char n = text.charAt(i);
                if (c == '<' && n == '$' && open) {
                    // open <$
                    segments.addElement(new LiteralText(sb.toString()));
                    sb.setLength(0);
                    sb.append(c);
                    sb.append(n);
                    i++;
                    open = false;
                    continue;
                }
                if (c == '$' && n == '>' && !open) {
                    // close $>
                    sb.append(c);
                    sb.append(n);
                    segments.addElement(new KeyedText(sb.toString()));
                    sb.setLength(0);
                    i++;
                    open = true;
                    continue;
                }
            }
            sb.append(c);
        }
        if (sb.length() > 0) {
            segments.addElement(new LiteralText(sb.toString()));
        }
    }
}
