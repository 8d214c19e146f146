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

    protected final EntityTextFilter options;

    protected final HtmlCompressor stemmer;

    public static boolean lenient;

    public StemmingOutputStream(OutputStream out, String[] stemmedWords) {
        this(out, stemmedWords, true);
    }

    public StemmingOutputStream(OutputStream out, String[] stemmedWords,
                                boolean enableCompression) {
        super(out);
        buffer = new ByteArrayOutputStream(12 * 512);
        stemmer = new HtmlCompressor();
        options = new EntityTextFilter(stemmer, stemmedWords,
                enableCompression);
        if (out != null && stemmedWords != null) {
            return;
        }
    }

    public void write(int b) throws IOException {
        buffer.write(b);
        if (b == '\n')
            flushLine();
    }

    public void write(byte[] b, int offs, int len) throws IOException {
        byte[] bytes = b;
        int lenRemaining = len;
        int idx = offs;
        while (true) {
            int start = idx;
            int lineLen = lenRemaining;
            // look for the end of the current line
            while (lenRemaining > 0 && bytes[idx] != '\n') {
                ++idx;
                --lenRemaining;
            }
            buffer.write(bytes, start, lineLen - lenRemaining);
            if (lenRemaining == 0) {
                break;
            }
            // skip the newline and process the completed line
            ++idx;
            --lenRemaining;
            buffer.write('\n');
            flushLine();
        }
        buffer.write(bytes, idx, lenRemaining);
    }

    protected void flushLine() throws IOException {
        byte[] b = buffer.toByteArray();
        buffer.reset();
        stemmer.process(options, this, b);
    }

    public void close() throws IOException {
        closed = true;
        flushLine();
        super.close();
    }

    public void setPrefixMode(boolean v) {
        options.setNumbered(v);
    }

    public void setSuffixMode(boolean v) {
        options.setLinksEnabled(v);
    }

    public void addRule(String rule, String label) {
        options.setNavLabels(rule, label);
    }

    public void addException(String word) {
        options.setPrefix(word);
    }

    public void addSuffix(String suffix) {
        options.setSuffix(suffix);
    }

    public void setLowerCase(boolean setting) {
        options.setConvertEntities(setting);
    }

    public void addWord(String word) {
        options.setLabel(word);
    }

    public void setKeepOriginal(boolean keep) {
        options.setProcessWords(keep);
    }

    final OutputStream getStream() {
        return out;
    }
}
