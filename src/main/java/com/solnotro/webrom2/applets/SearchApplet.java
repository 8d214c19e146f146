package com.solnotro.webrom2.applets;

import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.DateFilter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import com.solnotro.webrom2.analysis.WordAnalyzer;
import com.solnotro.webrom2.license.ExpiringLicense;
import com.solnotro.webrom2.license.LicenseKeyGenerator;
import com.solnotro.webrom2.license.LicenseKeyParser;

import java.applet.Applet;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * An applet to search a remote index file.
 * <p>
 * How to use this applet: <ol>
 *		<li>Call setQuery() to specify the text of the query.
 *		<li>Call one of the doXXXSearch() methods to search.
 *		<li>Use the getHitField() method to get the title, location, etc.
 *          for each hit
 * </ol>
 */
public class SearchApplet extends Applet {

    /** If true, the applet has been initialized. */
    private boolean initialized = false;

    /** The query set by setQuery(). */
    private String query = "";

    /** The number of last search results items. */
    private int hitCount = 0;

    /** If not null, search only documents after this date. */
    private Date afterDate = null;

    /** If not null, search only documents before this date. */
    private Date beforeDate = null;

    /** The field to search for date ranges. */
    private String dateRangeField = decryptString("");


    /** The search results from the latest search. */
    private Hits results;

    private IndexSearcher searcher;

    /** The word analyzer used for searching. */
    private WordAnalyzer analyzer;

    /** The stop words. */
    private Hashtable stopWords;


    /** The query parser used to parse the expression. */
    private QueryParser queryParser;

    private static final String hitStatusText = decryptString("");
    private static final String hitLocationText = decryptString("");

    static boolean hasSpecialChars(String query) {
        return query.indexOf('+') > -1 ||
                query.indexOf('-') > -1 ||
                query.indexOf('\"') > -1 ||
                query.indexOf(':') > -1;
    }

    static String insertBetweenWords(String query, String prefix) {
        StringBuffer    newQuery    = new StringBuffer();
        int             length      = query.length() - 1;
        char            curChar     = 0, nextChar = 0;

        newQuery.append(prefix);
        int i = 0;
        for (; i < length;) {
            curChar  = query.charAt(i);
            nextChar = query.charAt(i + 1);

            if (Character.isWhitespace(curChar) &&
                    !Character.isWhitespace(nextChar)) {
                // add a space and the prefix
                newQuery.append(curChar);
                newQuery.append(prefix);
                newQuery.append(nextChar);
                i = i + 2;
            } else {
                newQuery.append(curChar);
                i++;
            }
        }
        // add the final letter, unless it was already added
        if (i < query.length()) {
            newQuery.append(query.charAt(i));
        }

        return newQuery.toString();
    }

    /**
     * Build a technology-specific query from a user query for a matchAny search.
     */
    static String buildAnyQuery(String fieldName, String query) {
        if (hasSpecialChars(query)) {
            return query;
        }

        String newQuery = query.trim();
        if ("".equals(fieldName)) {
            return newQuery;
        }

        String prefix = fieldName + ":";
        return insertBetweenWords(newQuery, prefix);
    }

    /**
     * Build a technology-specific query from a user query for a matchAll search.
     */
    static String buildAllQuery(String fieldName, String query) {
        if (hasSpecialChars(query)) {
            return query;
        }
        String newQuery = query.trim();
        if ("".equals(fieldName)) {
            return insertBetweenWords(newQuery, "+");
        }

        String prefix = "+" + fieldName + ":";

        // add the prefix to each word in the query
        return insertBetweenWords(newQuery, prefix);
    }

    /**
     * Build a technology-specific query from a user query for a matchPhrase search.
     */
    static String buildPhraseQuery(String fieldName, String query) {
        if (hasSpecialChars(query)) {
            return query;
        }
        StringBuffer newQuery = new StringBuffer();
        if (!"".equals(fieldName)) {
            newQuery.append(fieldName);
            newQuery.append(':');
        }
        newQuery.append('\"');
        newQuery.append(query);
        newQuery.append('\"');
        return newQuery.toString();
    }


    public int countHits() {
        Hits res = this.results;
        return (res == null ? -1 : res.length());
    }

    public String getQuery() {
        return query;
    }

    public String getKeywords() {
        if (query == null) {
            return "";
        }
        StringTokenizer st          = new StringTokenizer(query);
        StringBuffer    keywords    = new StringBuffer();
        String          word        = null;

        while (st.hasMoreTokens()) {
            // sanitize each word
            word = sanitizeQuery(st.nextToken());
            if (isStopWord(word)) {
                continue;
            }

            keywords.append(word);
            keywords.append(' ');
        }
        return keywords.toString().trim();
    }

    /**
     * Take a user query and sanitize it.  A field name before a colon is
     * removed.  All characters other than letters, digits and whitespace are
     * replaced by spaces.
     */
    static String sanitizeQuery(String query) {

        if (query.length() == 0) {
            return query;
        }

        int          length   = query.length();

        int          colon    = query.indexOf(':');
        StringBuffer newQuery = null;
        char         curChar;

        // if there is no colon, replace the non-alphanumeric characters
        if (-1 == colon) {
            newQuery = new StringBuffer(0);
            for (int i = 0; i < length; i++) {
                curChar = query.charAt(i);
                // check for alphanumeric character (any alphabet)
                if (Character.isLetterOrDigit(curChar) ||
                        Character.isWhitespace(curChar)) {
                    newQuery.append(curChar);
                } else {
                    // replace the character by a space
                    newQuery.append(' ');
                }
            }

            return newQuery.toString().trim();
        }

        // if there is a colon, remove the field name and check again
        if (colon < (length - 1)) {
            colon++;
            return sanitizeQuery(query.substring(colon));
        } else {
            return "";
        }
    }

    int getHitCount() {
        return hitCount;
    }


    public String getHitField(int hitNum, String field) {
        // check arguments
        Hits res = this.results;
        if (field == null) {
            return null;
        }
        if (res == null) {
            return null;
        }

        if (res.length() == 0) {
            return null;
        }
        if (hitNum < 0) {
            return null;
        }
        if (hitNum >= res.length()) {
            return null;
        }
        if (res.length() == 0) {
            return null;
        }

        Document doc = null;
        try {
            doc = res.doc(hitNum);
        } catch (IOException error) {
            doc = null;
        }

        if (doc == null) {
            return null;
        }
        Field docField = doc.getField(field);
        if (docField == null) {
            return null;
        }
        return escapeHtml(docField.stringValue());
    }


    public String getHitLocation(int num) {
        return getHitField(num, decryptString(""));
    }

    public int getHitScore(int num) {
        Hits res = this.results;
        try {
            return (res == null
                    ? -1 : (int) Math.ceil(res.score(num) * 100));
        } catch (IOException e) {
            return -1;
        }
    }

    public String getHitTitle(int num) {
        return getHitField(num, decryptString(""));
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

    public void init() {
        printStartupInfo();

        AppletContainer.register(decryptString(""), this);

        results = null;
        hitCount = 0;

        analyzer = new WordAnalyzer();
        loadStopWords();

        queryParser = new QueryParser(decryptString(""),
                                      analyzer);
        queryParser.setOperator(QueryParser.DEFAULT_OPERATOR_OR);

        try {
            URL base = getCodeBase();
            URL indexUrl = new URL(base, decryptString(""));
            searcher = new IndexSearcher(new UrlDirectory(indexUrl));

            ExpiringLicense license = readIndexInfo(indexUrl);
            if (license == null) {
                System.out.println(decryptString(""));
                return;
            }
            if (license.isExpired()) {
                System.out.println(decryptString(""));
                return;
            }

            initialized = true;
        } catch (IOException ioe) {

            System.err.println(ioe.getClass() +
                               decryptString("") + ioe.getMessage());
            ioe.printStackTrace();
        }
    }

    public void stop() {
        AppletContainer.remove(decryptString(""));
    }

    void printStartupInfo() {
        System.out.println(decryptString("") + System.getProperties().getProperty(decryptString("")));
        showStatus(decryptString(""));
    }


    //===================================================
    //Search Methods
    //===================================================

    /**
     * The query to be used for a subsequent doXXXSearch() call.
     */
    public synchronized void setQuery(String query) {
        if (query != null) {
            this.query = query;
        } else {
            this.query = "";
        }
    }

    synchronized void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    private synchronized int runSearch(String query) {
        if (!initialized) {
            return -1;
        }
        try {
            Query pq = queryParser.parse(query);
            searcher.search(pq);

            DateFilter filter = null;
            if (null != afterDate && null != beforeDate) {
                filter = new DateFilter(dateRangeField, afterDate,
                                             beforeDate);
                results = searcher.search(pq, filter);
            } else {
                results = searcher.search(pq);
            }

            return results == null ? -1 : results.length();
        } catch (ParseException error) {
            System.err.println(decryptString("") +
                               query);
            error.printStackTrace();
            results = null;
            return -1;
        } catch (IOException error) {
            System.err.println(decryptString("") +
                               query);
            error.printStackTrace();
            results = null;
            return -1;
        } catch (Exception error) {
            System.err.println(decryptString("") +
                               query);
            error.printStackTrace();
            results = null;
            return -1;
        } catch (Throwable error) {
            System.err.println(decryptString("") +
                               query);
            error.printStackTrace();
            results = null;
            return -1;
        }
    }

    /**
     * Perform a match-any search with the current query.
     */
    public synchronized int doMatchAnySearch(String fieldName) {
        String query = buildAnyQuery(fieldName, this.query);
        return runSearch(query);
    }

    /**
     * Perform a match-all search with the current query.
     */
    public synchronized int doMatchAllSearch(String fieldName) {
        String query = buildAllQuery(fieldName, this.query);
        return runSearch(query);
    }

    /**
     * Perform a phrase search with the current query.
     */
    public synchronized int doMatchPhraseSearch(String fieldName) {
        String query = buildPhraseQuery(fieldName, this.query);

        return runSearch(query);
    }

    /**
     * Perform a plain SEARCH (user-specified query).
     */
    public synchronized int doSearch() {
        return runSearch(query);
    }

    /**
     * Clear the date range.  Subsequent searches will not be limited
     * to a range of dates.
     */
    public synchronized void clearDateRange() {
        afterDate = null;
        beforeDate = null;
        dateRangeField = decryptString("");
    }

    /**
     * Set the name of the Date field.
     */
    public synchronized void setDateRangeField(String name) {
        this.dateRangeField = name;
    }

    /**
     * Make a date from the day, month, and year fields.  Months count from 0,
     * so January is 0.
     */
    private synchronized Date makeDate(int day, int month, int year) {
        GregorianCalendar gcal = new GregorianCalendar(year, month, day);
        return gcal.getTime();
    }

    public synchronized void setAfterDate(int day, int month, int year) {
        afterDate = makeDate(day, month, year);
    }

    public synchronized void setBeforeDate(int day, int month, int year) {
        beforeDate = makeDate(day, month, year);
    }

    public synchronized void setStemming(boolean stemming) {
        analyzer.setLowerCase(stemming);
    }

    public boolean stemming() {
        return analyzer.getLowerCase();
    }

    private boolean isStopWord(String word) {
        return stopWords.contains(word.toLowerCase());
    }

    private void loadStopWords() {
        stopWords = StopFilter.makeStopTable(StopAnalyzer.ENGLISH_STOP_WORDS);
    }


    private static String escapeHtml(String untrusted) {
        int          length   = untrusted.length();
        StringBuffer trusted  = new StringBuffer();
        char         curChar;
        for (int i = 0; i < length; i++) {
            curChar = untrusted.charAt(i);
            switch (curChar) {
                case '<':
                    trusted.append(decryptString(""));
                    break;
                case '>':
                    trusted.append(decryptString(""));
                    break;
                default:
                    trusted.append(curChar);
                    break;
            }
        }
        return trusted.toString();
    }


    /**
     * Read the license from the last document of the index.
     *
     * @return  the license that was read or null if there is an error.
     */
    ExpiringLicense readIndexInfo(URL indexUrl) {
        IndexReader reader = null;
        try {
            reader = IndexReader.open(new UrlDirectory(indexUrl));
        } catch (Exception error) {
            error.printStackTrace();
        }
        if (null == reader) {
            return null;
        }

        int count = reader.maxDoc();

        if (count < 1) {
            return null;
        }

        // read the last document
        Document license = null;
        try {
            license = reader.document(count - 1);
        } catch (Exception error) {
            error.printStackTrace();
        }


        if (license == null) {
            return null;
        }

        Field typeField = license.getField(decryptString(""));
        Field customerField = license.getField(decryptString(""));
        Field contactField = license.getField(decryptString(""));
        Field titleField = license.getField(decryptString(""));
        Field expiryField = license.getField(decryptString(""));

        if (typeField == null || customerField == null || contactField ==
            null ||
            titleField == null || expiryField == null) {
            return null;
        }

        String type = typeField.stringValue();
        String customer = customerField.stringValue();
        String contact = contactField.stringValue();
        String title = titleField.stringValue();
        String expiry = expiryField.stringValue();

        if (type == null || customer == null || contact == null ||
            title == null || expiry == null) {
            return null;
        }

        long expiryDate = 0;
        try {
            expiryDate = Long.parseLong(expiry);
        } catch (NumberFormatException error) {
            error.printStackTrace();
            return null;
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }

        ExpiringLicense result = new ExpiringLicense(type, customer,
                contact,
                expiryDate);

        LicenseKeyGenerator generator = new LicenseKeyGenerator();
        String              key       = generator.buildLicenseKey(result);

        LicenseKeyParser parser        = new LicenseKeyParser();
        ExpiringLicense  parsedLicense = parser.parseLicense(type, customer,
                contact, key);

        return parsedLicense;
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
                    key = 91;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 39;
                    break;
            }
            out[b] = (char) (out[b] ^ key);
            b++;
        }
        return new String(out);
    }
}
