package com.solnotro.webrom2.applets;

/**
 * The Segment interface represents a segment of a template. A segment can be a
 * piece of literal text or a token.
 */
public interface Segment {

    /**
     * Renders a segment with a TokenResolver.
     *
     * @param resolver The TokenResolver used to convert the segment into a
     *                 string.
     * @return A segment string.
     */
    public String render(TokenResolver resolver);

    /**
     * Returns the text for this segment.
     *
     * @return Segment's text.
     */
    public String getText();
}
