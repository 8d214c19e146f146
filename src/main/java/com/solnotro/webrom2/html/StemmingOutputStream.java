/*
 * Collects written bytes until each newline, then hands the finished line, newline included, to
 * HtmlCompressor.process together with an EntityTextFilter built around the same compressor and
 * with this stream. The setters do no buffering and only change filter settings. close pushes any
 * partial last line through the compressor before closing the wrapped stream.
 */
package com.solnotro.webrom2.html;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that collects the written bytes line by line and hands each
 * completed line to the compressor for processing.
 */
public class StemmingOutputStream extends FilterOutputStream {

    protected boolean closed = false;

    protected ByteArrayOutputStream buffer;

    protected final EntityTextFilter filter;

    protected final HtmlCompressor compressor;

    public static boolean lenient;

    public StemmingOutputStream(OutputStream out, String[] words) {
        // Entity conversion is on by default.
        this(out, words, true);
    }

    public StemmingOutputStream(OutputStream out, String[] words,
                                boolean convertEntities) {
        super(out);
        buffer = new ByteArrayOutputStream(12 * 512);
        compressor = new HtmlCompressor();
        filter = new EntityTextFilter(compressor, words,
                convertEntities);
        if (out != null && words != null) {
            return;
        }
    }

    public void write(int b) throws IOException {
        buffer.write(b);
        // The newline is stored before flushing, so the processed line keeps its terminator.
        if (b == '\n')
            flushLine();
    }

    public void write(byte[] b, int offs, int len) throws IOException {
        int lenRemaining = len;
        int idx = offs;
        // Splits the input at each newline: for "ab\ncd" the first pass stores "ab", adds the
        // newline and flushes "ab\n", and the second pass stores "cd", which stays buffered until
        // a later newline or close.
        while (true) {
            int start = idx;
            int lineLen = lenRemaining;
            // look for the end of the current line
            while (lenRemaining > 0 && b[idx] != '\n') {
                ++idx;
                --lenRemaining;
            }
            buffer.write(b, start, lineLen - lenRemaining);
            if (lenRemaining == 0) {
                break;
            }
            // skip the newline and process the completed line
            ++idx;
            --lenRemaining;
            buffer.write('\n');
            flushLine();
        }
        buffer.write(b, idx, lenRemaining);
    }

    protected void flushLine() throws IOException {
        byte[] b = buffer.toByteArray();
        // The buffer is emptied before processing so the next line starts fresh while the
        // compressor works on its own copy.
        buffer.reset();
        compressor.process(filter, this, b);
    }

    public void close() throws IOException {
        closed = true;
        // Flushes even when no bytes are pending, so the compressor may receive an empty line.
        flushLine();
        super.close();
    }

    public void setPrefixMode(boolean v) {
        // Each setter from here on forwards straight to the filter setting it calls, whatever its
        // own name says.
        filter.setNumbered(v);
    }

    public void setSuffixMode(boolean v) {
        filter.setLinksEnabled(v);
    }

    public void addRule(String prevLabel, String nextLabel) {
        filter.setNavLabels(prevLabel, nextLabel);
    }

    public void addException(String prefix) {
        filter.setPrefix(prefix);
    }

    public void addSuffix(String suffix) {
        filter.setSuffix(suffix);
    }

    public void setLowerCase(boolean setting) {
        filter.setConvertEntities(setting);
    }

    public void addWord(String label) {
        filter.setLabel(label);
    }

    public void setKeepOriginal(boolean keep) {
        filter.setProcessWords(keep);
    }

    /**
     * Gives package code the wrapped stream, which bypasses this class's line buffering.
     */
    final OutputStream getStream() {
        return out;
    }
}
