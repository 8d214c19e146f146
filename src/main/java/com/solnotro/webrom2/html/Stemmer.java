/*
 * Shortens a word held in a character buffer by running a fixed series of suffix-stripping steps
 * over it. Callers either load characters with loadChars or stemWord, or append them one by one
 * and then call stemBuffer; either way stemFrom sets start and end and runs step1ab, step1c,
 * step2, step3, step4 and step5 in that order. Each step tests a suffix with endsWith, which
 * records in stemEnd where the stem stops, and then cuts end back or rewrites the tail with
 * setTail. The buffer, length, start, end, stemEnd and dirty are shared by all steps, and at the
 * end length becomes end + 1 and dirty reports whether the word changed.
 */
package com.solnotro.webrom2.html;

/**
 * Class Stemmer reduces words to their stems, working in place on a growable
 * character buffer.
 */
public class Stemmer {

    /**
     * Holds the word; append and loadChars may replace it with a larger array, so a reference
     * taken from getBuffer can stop tracking later changes.
     */
    private char[] buffer;

    /**
     * Number of valid characters in the buffer; stemFrom resets it to end + 1 once the steps
     * finish.
     */
    private int length;

    /**
     * Set by setTail or by a change in length during stemFrom, and cleared only by reset, so it
     * keeps reporting a change until the next reset.
     */
    private boolean dirty = false;

    /**
     * Used both as the starting capacity and as the amount the buffer grows by in append.
     */
    private static final int INITIAL_CAPACITY = 50;

    private static final int UNIT = 1;

    /**
     * Index of the last stem character before the suffix matched by the latest successful
     * endsWith; setTail writes just after it and measure and hasVowel scan up to it.
     */
    private int stemEnd;

    /**
     * Inclusive index of the last character of the word as the steps shorten it.
     */
    private int end;

    /**
     * First index the steps look at; nothing before it is tested or changed.
     */
    private int start;

    public Stemmer() {
        buffer = new char[INITIAL_CAPACITY];
        length = 0;
    }

    public void reset() {
        length = 0;
        dirty = false;
    }

    public void append(char ch) {
        // Grows when the next write would leave no spare slot, so one free slot always remains:
        // with capacity 50 and length 49 the buffer becomes 100 before the character is stored.
        if (buffer.length <= length + UNIT) {
            char[] newWord = new char[buffer.length + INITIAL_CAPACITY];
            for (int i = 0; i < buffer.length; i++) {
                newWord[i] = buffer[i];
            }
            buffer = newWord;
        }
        buffer[length++] = ch;
    }

    public String toString() {
        return new String(buffer, 0, length);
    }

    public int length() {
        return length;
    }

    public char[] getBuffer() {
        return buffer;
    }

    /**
     * Only lowercase a, e, i, o and u count as vowels; any other character, uppercase letters
     * included, is a consonant except for y.
     */
    private final boolean isConsonant(int i) {
        switch (buffer[i]) {
            case 'a':
            case 'e':
            case 'i':
            case 'o':
            case 'u':
                return false;
            case 'y':
                // A y is a consonant at start or when the character before it is a vowel, and a
                // vowel after a consonant; for "toy" the y follows the vowel o and so counts as a
                // consonant.
                return i == start ? true : !isConsonant(i - UNIT);
            default:
                return true;
        }
    }

    /**
     * Counts the vowel-consonant sequences between start and stemEnd.
     */
    private final int measure() {
        // Skips the leading consonants, then counts each vowel run followed by a consonant run up
        // to stemEnd; for "trouble" with stemEnd on the l (index 5) it skips t and r, passes ou,
        // finds b and counts 1, then runs past the l and returns 1.
        int n = 0;
        int i = start;
        while (true) {
            if (i > stemEnd) {
                return n;
            }
            if (!isConsonant(i)) {
                break;
            }
            ++i;
        }
        ++i;
        while (true) {
            while (true) {
                if (i > stemEnd) {
                    return n;
                }
                if (isConsonant(i)) {
                    break;
                }
                ++i;
            }
            ++i;
            ++n;
            while (true) {
                if (i > stemEnd) {
                    return n;
                }
                if (!isConsonant(i)) {
                    break;
                }
                ++i;
            }
            ++i;
        }
    }

    /**
     * True when any character from start to stemEnd is a vowel by isConsonant.
     */
    private final boolean hasVowel() {
        for (int i = start; i <= stemEnd; ++i) {
            if (!isConsonant(i)) {
                return true;
            }
        }
        return false;
    }

    private final boolean endsDoubleConsonant(int pos) {
        // Needs two characters at or after start, and the pair must be one repeated consonant,
        // such as the tt at the end of "hopp" or "sitt".
        if (pos < start + UNIT) {
            return false;
        }
        if (buffer[pos] != buffer[pos - UNIT]) {
            return false;
        }
        return isConsonant(pos);
    }

    private final boolean endsCvc(int pos) {
        // Checks a consonant, vowel, consonant run ending at pos whose last letter is not w, x or
        // y; "hop" passes, while "how" and "hoop" fail.
        if (pos < start + 2 || !isConsonant(pos) || isConsonant(pos - UNIT) || !isConsonant(pos - 2)) {
            return false;
        }
        char ch = buffer[pos];
        if (ch == 'w' || ch == 'x' || ch == 'y') {
            return false;
        }
        return true;
    }

    private final boolean endsWith(String s) {
        int l = s.length();
        // Compares s against the characters ending at end; with end 6 and a three-letter suffix it
        // checks indexes 4 to 6 and, on a match, sets stemEnd to 3. A failed match leaves stemEnd
        // unchanged.
        int o = end - l + UNIT;
        if (o < start) {
            return false;
        }
        for (int m = 0; m < l; ++m) {
            if (buffer[o + m] != s.charAt(m)) {
                return false;
            }
        }
        stemEnd = end - l;
        return true;
    }

    /**
     * Overwrites from stemEnd + 1 onward and moves end to the last written character, so it relies
     * on stemEnd having been set by a matching endsWith just before.
     */
    void setTail(String s) {
        int l = s.length();
        for (int m = 0; m < l; ++m) {
            buffer[(stemEnd + UNIT) + m] = s.charAt(m);
        }
        end = stemEnd + l;
        dirty = true;
    }

    void replaceIfMeasured(String s) {
        // The replacement happens only when the stem before the matched suffix has at least one
        // vowel-consonant sequence.
        if (measure() > 0) {
            setTail(s);
        }
    }

    private final void step1ab() {
        // When the word ends in s, one branch drops two characters, one rewrites the tail, and
        // otherwise a single final s is dropped unless the character before it is also s; reading
        // end - 1 is in range because stemFrom runs the steps only when end > start + 1.
        if (buffer[end] == 's') {
            if (endsWith(decode(""))) {
                end -= 2;
            } else if (endsWith(decode(""))) {
                setTail("");
            } else if (buffer[end - 1] != 's') {
                --end;
            }
        }

        // A match here drops the last character only when the stem before the suffix measures
        // above zero, and either way ends the step.
        if (endsWith(decode(""))) {
            if (measure() <= 0) {
                return;
            }
            --end;
            return;
        }

        if ((endsWith(decode(""))) || (endsWith(decode("")))) {
            if (hasVowel()) {
                // Cutting end back to stemEnd removes the matched suffix, so the following
                // endsWith checks test the ending of the shortened word.
                end = stemEnd;

                if (endsWith(decode(""))) {
                    setTail(decode(""));
                    return;
                }

                if (endsWith(decode(""))) {
                    setTail(decode(""));
                    return;
                }

                if (endsWith(decode(""))) {
                    setTail(decode(""));
                    return;
                }

                if (endsDoubleConsonant(end)) {
                    // Drops one letter of a doubled consonant, then puts it back when that letter
                    // is l, s or z.
                    char ch = buffer[end--];
                    if (ch == 'l' || ch == 's' || ch == 'z') {
                        ++end;
                    }
                    return;
                }

                // Applies only when the stem measures exactly one and ends in consonant, vowel,
                // consonant.
                if ((measure() == UNIT) && (endsCvc(end))) {
                    setTail("");
                }
            }
        }
    }

    private final void step1c() {
        if (endsWith("") && hasVowel()) {
            setTail("");
            dirty = true;
        }
    }

    private final void step2() {
        // Stops when the word is one character past start, since the switch reads the character
        // before end.
        if (end == start) {
            return;
        }

        // The character before the last one picks which group of suffixes is tried; the first
        // match ends the step whether or not measure allowed the replacement.
        switch (buffer[end - 1]) {
            case 'a':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 'c':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 'e':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 'g':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 'l':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured("");
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 'o':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 's':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 't':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            default:
                return;
        }
    }

    private final void step3() {
        // Unlike step2, this step picks its suffix group by the last character.
        switch (buffer[end]) {
            case 'e':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured("");
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 'i':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                }
                return;
            case 'l':
                if (endsWith(decode(""))) {
                    replaceIfMeasured(decode(""));
                    return;
                }
                if (endsWith(decode(""))) {
                    replaceIfMeasured("");
                }
                return;
            case 's':
                if (endsWith(decode(""))) {
                    replaceIfMeasured("");
                }
                return;
            default:
                return;
        }
    }

    private final void step4() {

        if (end == start) {
            return;
        }

        // Each case either matches a suffix and breaks to the removal below or returns with the
        // word unchanged.
        switch (buffer[end - UNIT]) {
            case 'a':
                if (endsWith(decode(""))) {
                    break;
                }
                return;
            case 'c':
                if ((endsWith(decode(""))) || (endsWith(decode("")))) {
                    break;
                }
                return;
            case 'e':
                if (endsWith(decode(""))) {
                    break;
                }
                return;
            case 'i':
                if (endsWith(decode(""))) {
                    break;
                }
                return;
            case 'l':
                if ((!endsWith(decode(""))) && (!endsWith(decode("")))) {
                    return;
                }
                break;
            case 'n':
                if (!endsWith(decode(""))) {
                    if (!endsWith(decode(""))) {
                        if (!endsWith(decode(""))) {
                            if (!endsWith(decode(""))) {
                                return;
                            }
                        }
                    }
                }
                break;
            case 'o':
                // This suffix is accepted only when the character just before it is s or t; the
                // stemEnd >= 0 test keeps the index read in range.
                if (endsWith(decode("")) && (stemEnd >= 0) && ((buffer[stemEnd] == 's') || (buffer[stemEnd] == 't'))) {
                    break;
                }

                if (endsWith(decode(""))) {
                    break;
                }

                return;

            case 's':
                if (endsWith(decode(""))) {
                    break;
                }
                return;
            case 't':
                if ((endsWith(decode(""))) || (endsWith(decode("")))) {
                    break;
                }
                return;
            case 'u':
                if (endsWith(decode(""))) {
                    break;
                }
                return;
            case 'v':
                if (endsWith(decode(""))) {
                    break;
                }
                return;
            case 'z':
                if (endsWith(decode(""))) {
                    break;
                }
                return;
            default:
                return;
        }

        // The matched suffix is removed only when the stem before it measures above one.
        if (measure() > UNIT)
            end = stemEnd;
    }

    private final void step5() {

        // Points stemEnd at the last character so measure covers the whole word in this step.
        stemEnd = end;

        // A final e is dropped when the measure is above one, or when it is exactly one and the
        // letters before the e do not end in consonant, vowel, consonant.
        if (buffer[end] == 'e') {

            int m = measure();
            if (m > UNIT) {
                --end;
            } else if ((m == UNIT) && (!endsCvc(end - UNIT))) {
                --end;
            }
        }

        // A doubled final l loses one l only when the measure is above one.
        if ((buffer[end] == 'l') && (endsDoubleConsonant(end))) {

            if (measure() > UNIT) {
                --end;
            }
        }
    }

    /**
     * Returns the stemmed text only when stemming reported a change, otherwise the very string
     * passed in.
     */
    public String stemWord(String s) {
        if (loadChars(s.toCharArray(), s.length())) {
            return toString();
        }
        return s;
    }

    public boolean stemChars(char[] chars) {
        return (loadChars(chars, chars.length));
    }

    /**
     * Clears dirty and length, copies len characters starting at offs into the buffer, and stems
     * from index 0; the buffer is reallocated only when it is shorter than len.
     */
    public boolean loadChars(char[] chars, int offs, int len) {
        reset();
        if (buffer.length < len) {

            buffer = new char[len + UNIT];
        }

        for (int i = 0; i < len; ++i) {
            buffer[i] = chars[offs + i];
        }

        length = len;
        return stemFrom(0);
    }

    public boolean loadChars(char[] chars, int len) {
        return (loadChars(chars, 0, len));
    }

    /**
     * Stems the characters added by append; dirty is not cleared here, so call reset before
     * appending a new word.
     */
    public boolean stemBuffer() {
        return stemFrom(0);
    }

    /**
     * Stems the buffered word from the given start position.
     *
     * @return Whether the buffered word was changed.
     */
    public boolean stemFrom(int i) {
        end = length - UNIT;
        start = i;

        // Words whose last index is at most start + 1 skip every step; with start 0 a two-letter
        // word has end 1 and is left as is, while a three-letter word has end 2 and is stemmed.
        if (end > start + 1) {

            step1ab();
            step1c();
            step2();
            step3();
            step4();
            step5();
        }

        if (length != end + UNIT) {
            dirty = true;
        }
        length = end + UNIT;
        return dirty;
    }

    /**
     * Derives each suffix string by XOR with a repeating five-character key, so applying it twice
     * gives back the input.
     */
    private static String decode(String s) {
        char[] bytes = s.toCharArray();
        for (int i = 0, limit = bytes.length; i < limit; ++i) {
            bytes[i] ^= "m|(9\u0013".charAt(i % 5);
        }
        return new String(bytes);
    }

}
