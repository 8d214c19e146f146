package com.solnotro.webrom2.applets;

import com.solnotro.webrom2.html.StreamFactory;

import java.applet.Applet;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An applet to manage HighlightStreamers.  This applet implements the
 * StreamFactory interface, so that the HighlightStreamers can open
 * streams to web pages.
 */
public class HighlighterApplet extends Applet implements StreamFactory {

    private static final String placeholderText = decryptString("");

    private static final String placeholderLabel = decryptString("");

    static final int maxDocuments = 200;

    /** If true, ignore case by default for a request. */
    boolean  ignoreCase = false;

    /** The HTML tag to place at the end of a highlighted span. */
    String   highlightEndTag;

    /** The HTML tag to place at the start of a highlighted span. */
    String   highlightStartTag;

    /** If true, stemming is enabled by default for a request. */
    boolean  stemming = true;

    //Member variables

    /** The streamers of the documents that are being read. */
    protected Hashtable pageCache = new Hashtable();

    /** The Id of the last document that was opened. */
    protected long lastDocumentId = 0;

    /** The Ids of the last documents that were opened. */
	protected Vector documentIds = new Vector();

    /** The highlighting requests for the last documents that were opened. */
	protected Vector documentEntries = new Vector();

    /** The name of the Javascript function to scroll to an anchor. */
    protected String scrollToAnchorFn = decryptString("");

    /** The label to display for the previous-page navigation button. */
    protected String navigationPrev = decryptString("");

    /** The label to display for the next-page navigation button. */
    protected String navigationNext = decryptString("");


    //===================================================
    //Applet Initialization Methods
    //===================================================

    /**
     * Initialize this applet.
     */
    public void init() {

        printStartupInfo();

        highlightStartTag = getProperty(decryptString(""), decryptString(""));
        highlightEndTag = getProperty(decryptString(""), decryptString(""));
    }

    /**
     * Return the value of a property, if not specified uses the default value.
     * <p>
     * @param key 	the name of the property to read
     * @param defaultValue	the default value to use if a parameter is not specified
     */
    public String getProperty(String key, String defaultValue) {
        String property = getParameter(key);
        if (property == null) {
            return defaultValue;
        } else {
            return property;
        }
    }

    /**
     * Return the value of a property, or, null if it is not set.
     * <p>
     * @param key 	the name of the property to read
     */
    public String getProperty(String key) {
        return getProperty(key, null);
    }

    /**
     * Return the value of a parameter, if not specified uses the default value.
     * <p>
     * @param name 	the name of the parameter to read
     * @param defaultValue	the default value to use if a parameter is not specified
     */
    public String getParameter(String name, String defaultValue) {
        return (getParameter(name) != null ? getParameter(name) :
                defaultValue);
    }

    void printStartupInfo() {
        System.out.println(decryptString("") + System.getProperties().getProperty(decryptString("")));
        showStatus(decryptString(""));
    }

    /**
     * Return an input stream connected to a file at the specified location.
     * @param location	the name of the file to open
     */
    public InputStream createStream(String location) throws IOException {
        URL      url  = null;
        InputStream inStream = null;
        try {
            url = new URL(getCodeBase(), location.substring(1));
        } catch (MalformedURLException error) {
            throw new IOException(error.getMessage());
        }
        try {
            inStream = url.openStream();
            if (inStream == null) {
                throw new IOException(decryptString("") + location + decryptString(""));
            } else {
                return inStream;
            }


        } catch (SecurityException error) {
            error.printStackTrace();
            throw new IOException(error.getMessage());
        } catch (RuntimeException error) {
            error.printStackTrace();
            throw new IOException(error.getMessage());
        } catch (IOException error) {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Open a document for offline highlighting.
     * @param location	the location of the file to open (URL or file OS name)
     * @param terms		the words to highlight
     * @param ignoreCase	if true, ignore case when matching terms
     */
    public synchronized long openDocument(String location, String terms,
            boolean ignoreCase) {

        // add the new document entry
        lastDocumentId += 1;
        HighlightRequest entry = new HighlightRequest();
        entry.location = location;
        entry.terms   = terms;
        entry.useCustom  = ignoreCase;
        entry.prefix   = "";
        entry.suffix   = "";
        entry.timestamp = lastDocumentId;
        entry.ignoreCase = ignoreCase;
        documentIds.insertElementAt(new Long(lastDocumentId), 0);
        documentEntries.insertElementAt(entry, 0);

        // throw away any excess document entries
        if (documentIds.size() > maxDocuments) {
            documentIds.setSize(maxDocuments);
            documentEntries.setSize(maxDocuments);
        }

        return lastDocumentId;
    }


    String resolveUrl(String location) {
        if (location == null) {
            return null;
        }

        if (location.endsWith("")) {
            return location;
        }

        URL url  = null;
        try {
            url = new URL(getCodeBase(), location);
            return url.toString();
        } catch (MalformedURLException error) {
            return null;
        }
    }

    /**
     * Read the next page from the stream for the specified document.
     * @param timestamp	the timestamp for the document
     */
    public String readPage(long timestamp) {
        // check the streamer cache for the document
        Long                longId   = new Long(timestamp);
        HighlightStreamer streamer = (HighlightStreamer) pageCache.get(longId);

        if (streamer == null) {
            // create a streamer for this document
            HighlightRequest entry;
            synchronized (this) {
                int index = documentIds.indexOf(longId);
                if (index == -1) {
                    return null;
                }
                entry = (HighlightRequest) documentEntries.elementAt(index);
            }
            streamer = new HighlightStreamer(entry, this);

            pageCache.put(new Long(entry.timestamp), streamer);
        }

        // read the next page from the streamer
        String page = streamer.nextChunk();

        // remove the streamer from the list if it has reached the end
        if (page == null) {
            pageCache.remove(longId);
        }
        return page;
    }


    /**
     * Set the name of the Javascript function to open an anchor in the
     * highlighted document.
     * @param name The name of the function.
     */
    public void setScrollToAnchorFn(String name) {
        this.scrollToAnchorFn = name;
    }

    /**
     * Set the labels for the navigation buttons.
     * @param navigationPrev The label for the Previous button.
     * @param navigationNext The label for the Next button.
     */
    public void setNavigationButtons(String navigationPrev,
                                     String navigationNext) {
        this.navigationPrev = navigationPrev;
        this.navigationNext = navigationNext;
    }

    //===================================================
    //Settings Methods
    //===================================================

    public void setHighlightingTags(String highlightStartTag,
                                    String highlightEndTag) {
        if (highlightStartTag != null) {
            this.highlightStartTag = highlightStartTag;
        }
        if (highlightEndTag != null) {
            this.highlightEndTag = highlightEndTag;
        }
    }

    /**
     * Set to true to enable stemming.  This affects the way words are matched
     * against search queries.
     * @param flag	if true, enable stemming
     */
    public void setStemming(boolean flag) {
        stemming = flag;
    }

    public boolean getStemming() {
        return stemming;
    }

    /** Decodes an obfuscated string by XOR with a repeating five-value key. */
    private static String decryptString(String in) {
        char[]  out = in.toCharArray();
        int     b   = 0;
        int     e   = out.length;
        while (b < e) {
            int key;
            switch (b % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 77;
                    break;
            }
            out[b] = (char) (out[b] ^ key);
            b++;
        }
        return new String(out);
    }
}
