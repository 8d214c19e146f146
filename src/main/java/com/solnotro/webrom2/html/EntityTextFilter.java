package com.solnotro.webrom2.html;

import com.solnotro.webrom2.text.CharMapper;

import java.io.IOException;
import java.io.OutputStream;

final class EntityTextFilter {
    static final String[][] entityTable = {{decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}, {decodeString(""), ""}, {decodeString(""), ""},
            {decodeString(""), ""}};
    protected String[] processedWords;
    protected String[] words;
    protected int wordCount;
    protected char[][] wordChars;
    // true when a word may only match a text word of exactly its length
    protected boolean[] wordFlags;
    protected String prefix = decodeString("");
    protected String suffix = decodeString("");
    protected String label = decodeString("");
    protected String prevLabel = decodeString("");
    protected String nextLabel = decodeString("");
    protected boolean numbered = true;
    protected boolean linksEnabled = false;
    protected boolean hasSeparator = false;
    protected boolean convertEntities = true;
    protected StringBuffer pending = new StringBuffer(0);
    protected int counter = 0;
    protected StringBuffer scratch = new StringBuffer();
    protected HtmlCompressor owner;
    boolean buffering = false;
    boolean processWords = true;

    EntityTextFilter(HtmlCompressor owner, String[] words, boolean convertEntities) {
        boolean lenient = StemmingOutputStream.lenient;
        this.owner = owner;
        this.convertEntities = convertEntities;
        this.words = words;
        this.prepareWords();
        if (StemmingOutputStream.lenient) {
            StemmingOutputStream.lenient = !lenient;
        }
    }

    final void appendPrevLink(StringBuffer buf) {
        if (!this.linksEnabled || this.prevLabel == null || this.counter <= 1) {
            return;
        }
        if (this.owner.inAnchor) {
            buf.append(EntityTextFilter.decodeString(""));
        }
        buf.append(EntityTextFilter.decodeString(""));
        buf.append(this.label);
        buf.append(EntityTextFilter.decodeString(""));
        buf.append(this.counter - 1);
        buf.append(EntityTextFilter.decodeString(""));
        buf.append(this.prevLabel);
        buf.append(EntityTextFilter.decodeString(""));
        if (!this.owner.inAnchor) return;
        buf.append(this.owner.anchorTag);
    }

    final void appendNextLink(StringBuffer buf) {
        if (!this.linksEnabled || this.nextLabel == null) {
            return;
        }
        if (this.owner.inAnchor) {
            buf.append(EntityTextFilter.decodeString(""));
        }
        buf.append(EntityTextFilter.decodeString(""));
        buf.append(this.label);
        buf.append(EntityTextFilter.decodeString(""));
        buf.append(this.counter + 1);
        buf.append(EntityTextFilter.decodeString(""));
        buf.append(this.nextLabel);
        buf.append(EntityTextFilter.decodeString(""));
        if (!this.owner.inAnchor) return;
        buf.append(this.owner.anchorTag);
    }

    public void writeText(String raw, OutputStream out) throws IOException {
        boolean lenient = StemmingOutputStream.lenient;
        StringBuffer sb = this.pending;
        // lower-cased one for one, so that positions in text are positions in raw
        char[] lower = raw.toCharArray();
        for (int i = 0; i < lower.length; i++) {
            lower[i] = Character.toLowerCase(lower[i]);
        }
        String text = new String(lower);
        if (this.convertEntities) {
            text = CharMapper.map(text);
        }
        char[] chars = new char[text.length()];
        text.getChars(0, chars.length, chars, 0);
        // reverseMap[0] counts the decoded entities of the current word; each takes three
        // following slots: its position, its mapped character and the length it skips
        int[] reverseMap = new int[100];
        boolean wroteRaw = false;
        int textLen = text.length();
        int ptr = 0;
        while (true) {
            boolean allDigits = true;
            reverseMap[0] = 0;
            int wordLen = 0;
            int wordStart = ptr;
            boolean skipWord = false;
            boolean wordReady;
            scan:
            while (true) {
                if (!this.isWordChar(chars, textLen, wordStart, ptr, allDigits)) {
                    wordReady = false;
                    break;
                }
                skipWord = allDigits;
                if (lenient) {
                    wordReady = true;
                    break;
                }
                if (skipWord && chars[ptr] != '.' && chars[ptr] != ',') {
                    allDigits &= Character.isDigit(chars[ptr]);
                }
                if (chars[ptr] == '&') {
                    StringBuffer entityChars = new StringBuffer();
                    int entityEnd = ptr + 1;
                    entityChars.setLength(0);
                    while (true) {
                        int current;
                        int limit;
                        if (entityEnd < textLen) {
                            current = chars[entityEnd];
                            limit = ';';
                            if (!lenient) {
                                if (current != limit) {
                                    entityChars.append(chars[entityEnd]);
                                    entityEnd++;
                                    if (!lenient) {
                                        continue;
                                    }
                                    StemmingOutputStream.lenient = !StemmingOutputStream.lenient;
                                }
                                current = entityEnd;
                                limit = textLen;
                            }
                        } else {
                            current = entityEnd;
                            limit = textLen;
                        }
                        if (current == limit) {
                            entityEnd--;
                        }
                        if (chars[entityEnd] == ';') {
                            char entityChar = this.decodeEntity(entityChars.toString());
                            if (entityChar > '\u0000') {
                                int slot = reverseMap[0] * 3;
                                reverseMap[slot + 1] = ptr;
                                reverseMap[slot + 2] = CharMapper.map(entityChar);
                                reverseMap[slot + 3] = entityEnd - ptr;
                                wordLen += entityEnd - ptr;
                                reverseMap[0]++;
                                ptr = entityEnd;
                                if (!lenient) {
                                    break;
                                }
                            }
                            if (ptr != wordStart) {
                                wordReady = false;
                                break scan;
                            }
                            ptr = entityEnd;
                            wroteRaw = true;
                            if (this.buffering) {
                                sb.append(raw.substring(wordStart, ptr + 1));
                                if (!lenient) {
                                    wordReady = false;
                                    break scan;
                                }
                            }
                            out.write(raw.substring(wordStart, ptr + 1).getBytes());
                            if (!lenient) {
                                wordReady = false;
                                break scan;
                            }
                        }
                        ptr = entityEnd;
                        wroteRaw = true;
                        if (this.buffering) {
                            sb.append(raw.substring(wordStart));
                            if (!lenient) {
                                wordReady = false;
                                break scan;
                            }
                        }
                        out.write(raw.substring(wordStart).getBytes());
                        if (lenient) {
                            break;
                        }
                        wordReady = false;
                        break scan;
                    }
                }
                ptr++;
                if (lenient) {
                    wordReady = false;
                    break;
                }
            }
            while (true) {
                if (wordReady) {
                    process:
                    {
                        if (skipWord) {
                            wroteRaw = false;
                            if (!lenient) {
                                break process;
                            }
                        }
                        if (wordStart == ptr) {
                            if (this.buffering) {
                                sb.append(raw.charAt(ptr));
                                if (!lenient) {
                                    break process;
                                }
                            }
                            out.write(String.valueOf(raw.charAt(ptr)).getBytes());
                            if (!lenient) {
                                break process;
                            }
                        }
                        boolean matched = this.matchesEntry(wordStart, ptr, reverseMap, wordLen, chars);
                        this.buffering = matched;
                        flush:
                        {
                            if (matched) {
                                sb.append(raw.substring(wordStart, ptr));
                                if (!lenient) {
                                    break flush;
                                }
                            }
                            if (sb.length() > 0) {
                                this.writeEntry(sb, out);
                            }
                            sb.setLength(0);
                            out.write(raw.substring(wordStart, ptr).getBytes());
                        }
                        if (ptr < textLen) {
                            if (this.buffering) {
                                sb.append(raw.charAt(ptr));
                                if (lenient) {
                                    out.write(String.valueOf(raw.charAt(ptr)).getBytes());
                                }
                            } else {
                                out.write(String.valueOf(raw.charAt(ptr)).getBytes());
                            }
                        }
                    }
                    if (++ptr >= textLen) {
                        if (!lenient) {
                            return;
                        }
                        wordReady = false;
                        continue;
                    }
                    break;
                }
                skipWord = wroteRaw;
                wordReady = true;
            }
        }
    }

    void writeEntry(StringBuffer sb, OutputStream out) throws IOException {
        ++this.counter;
        boolean wasAlpha = false;
        StringBuffer suffixBuf = new StringBuffer();
        int i = sb.length() - 1;
        while (true) {
            if (i > -1 && !wasAlpha) {
                char c = sb.charAt(i);
                wasAlpha = Character.isLetterOrDigit(c);
                if (!wasAlpha) {
                    sb.setLength(sb.length() - 1);
                    suffixBuf.insert(0, c);
                }
            } else break;
            --i;
            if (StemmingOutputStream.lenient) break;
        }
        StringBuffer temp = new StringBuffer();
        if (this.numbered) {
            if (this.owner.inAnchor) {
                temp.append(EntityTextFilter.decodeString(""));
            }
            temp.append(EntityTextFilter.decodeString(""));
            temp.append(this.counter);
            temp.append(EntityTextFilter.decodeString(""));
            if (this.owner.inAnchor) {
                temp.append(this.owner.anchorTag);
            }
        }
        this.appendPrevLink(temp);
        temp.append(this.prefix);
        temp.append(sb.toString());
        temp.append(this.suffix);
        this.appendNextLink(temp);
        out.write(temp.toString().getBytes());
        out.write(suffixBuf.toString().getBytes());
    }

    final boolean isWordChar(char[] chars, int textLen, int wStart, int p, boolean allDigits) {
        return p < textLen && (Character.isLetterOrDigit(chars[p]) || this.hasSeparator && (chars[p] == '.' || chars[p] == '_' || chars[p] == '-') || wStart != p && chars[p] == '\'' || allDigits && (chars[p] == '.' || chars[p] == ',') || chars[p] == '&');
    }

    protected char decodeEntity(String buf) {
        boolean lenient = StemmingOutputStream.lenient;
        char res = '\u0000';
        int check;
        resolved:
        {
            decoded:
            {
                if (buf.startsWith("")) {
                    if (buf.length() <= 2) {
                        return '\u0000';
                    }
                    String code = buf.substring(1);
                    try {
                        char firstDig = code.charAt(0);
                        if (firstDig == 'x' || firstDig == 'X') {
                            res = (char) Integer.parseInt(code.substring(1), 16);
                            if (!lenient) {
                                break decoded;
                            }
                        }
                        res = (char) Integer.parseInt(code.substring(0), 10);
                        break decoded;
                    } catch (NumberFormatException e) {
                        if (!lenient) {
                            break decoded;
                        }
                    }
                }
                int i = 0;
                while (i < EntityTextFilter.entityTable.length) {
                    check = buf.equals(entityTable[i][0]) ? 1 : 0;
                    if (lenient) {
                        break resolved;
                    }
                    if (check != 0) {
                        res = entityTable[i][1].charAt(0);
                        if (!lenient) {
                            break;
                        }
                    }
                    ++i;
                    if (lenient) {
                        break;
                    }
                }
            }
            check = res;
        }
        if (check > 0 && !Character.isLetterOrDigit(res)) {
            res = '\u0000';
        }
        return res;
    }

    protected boolean matchesAt(char[] chars, int wStart, char[] subArray, int subLen, int[] reverseMap) {
        boolean lenient = StemmingOutputStream.lenient;
        int sc = 0;
        int nextReverseIndex = -1;
        if (reverseMap[0] > 0) {
            nextReverseIndex = reverseMap[1];
        }
        int cindex = wStart;
        int pstart = 0;
        int pindex = 0;
        while (pindex < subLen) {
            if (lenient) {
                return (cindex & 1) != 0;
            }
            compared:
            {
                if (cindex == nextReverseIndex) {
                    if (reverseMap[2 + sc * 3] != subArray[pstart]) {
                        return false;
                    }
                    int slot = sc * 3;
                    cindex += reverseMap[slot + 3];
                    sc++;
                    nextReverseIndex = reverseMap[0] > sc ? reverseMap[slot + 4] : -1;
                    if (!lenient) {
                        break compared;
                    }
                }
                if (chars[cindex] != subArray[pstart]) {
                    return false;
                }
            }
            ++cindex;
            ++pstart;
            ++pindex;
            if (lenient) {
                break;
            }
        }
        return true;
    }

    protected boolean findMatch(char[] chars, int wStart, int tLen, char[] subArray, int subLen, int[] reverseMap) {
        boolean lenient = StemmingOutputStream.lenient;
        for (int offs = 0; offs <= tLen - subLen; ++offs) {
            boolean found = this.matchesAt(chars, wStart + offs, subArray, subLen, reverseMap);
            if (lenient) {
                return found;
            }
            if (found) {
                return true;
            }
            if (!lenient) {
                continue;
            }
            break;
        }
        return false;
    }

    void setNumbered(boolean numbered) {
        this.numbered = numbered;
    }

    void setLinksEnabled(boolean linksEnabled) {
        this.linksEnabled = linksEnabled;
    }

    void setNavLabels(String prevLabel, String nextLabel) {
        if (prevLabel != null) {
            this.prevLabel = prevLabel;
        }
        if (nextLabel != null) {
            this.nextLabel = nextLabel;
        }
    }

    void setPrefix(String prefix) {
        if (prefix != null) {
            this.prefix = prefix;
        }
    }

    void setSuffix(String suffix) {
        if (suffix != null) {
            this.suffix = suffix;
        }
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setProcessWords(boolean processWords) {
        this.processWords = processWords;
        this.prepareWords();
    }

    void prepareWords() {
        boolean lenient = StemmingOutputStream.lenient;
        String[] source = this.words;
        this.wordCount = source.length;
        this.processedWords = new String[this.wordCount];
        this.wordChars = new char[this.wordCount][];
        this.wordFlags = new boolean[this.wordCount];
        for (int index = 0; index < source.length; ++index) {
            String currentWord = source[index].toLowerCase();
            if (this.convertEntities) {
                currentWord = CharMapper.map(currentWord);
            }
            this.hasSeparator |= EntityTextFilter.containsSeparator(currentWord);
            flagged:
            {
                if (EntityTextFilter.endsWithMarker(currentWord)) {
                    currentWord = currentWord.substring(0, currentWord.length() - 1);
                    this.wordFlags[index] = false;
                    if (!lenient) {
                        break flagged;
                    }
                }
                if (this.processWords) {
                    Stemmer stemmer = new Stemmer();
                    currentWord = stemmer.stemWord(currentWord);
                    this.wordFlags[index] = false;
                    if (lenient) {
                        this.wordFlags[index] = true;
                    }
                } else {
                    this.wordFlags[index] = true;
                }
            }
            this.processedWords[index] = currentWord;
            char[] chars = new char[currentWord.length()];
            currentWord.getChars(0, chars.length, chars, 0);
            this.wordChars[index] = chars;
            if (lenient) {
                break;
            }
        }
    }

    void setConvertEntities(boolean convert) {
        this.convertEntities = convert;
        this.prepareWords();
    }

    static final boolean containsSeparator(String word) {
        return word.indexOf('.') != -1 || word.indexOf('_') != -1 || word.indexOf('-') != -1;
    }

    static final boolean endsWithMarker(String word) {
        return word.endsWith("");
    }

    final boolean matchesEntry(int wStart, int wEnd, int[] reverseMap, int wordLen, char[] chars) {
        boolean lenient = StemmingOutputStream.lenient;
        boolean found = false;
        int textLen = wEnd - wStart - wordLen;
        int index = 0;
        while (index < this.wordCount) {
            if (lenient) {
                return found;
            }
            if (found) {
                break;
            }
            char[] entry = this.wordChars[index];
            int length = entry.length;
            checked:
            {
                if (length == textLen) {
                    found = this.matchesAt(chars, wStart, entry, length, reverseMap);
                    if (!lenient) {
                        break checked;
                    }
                }
                if (length < textLen) {
                    if (this.hasSeparator) {
                        found = this.findMatch(chars, wStart, textLen, entry, length, reverseMap);
                        if (!lenient) {
                            break checked;
                        }
                    }
                    if (!this.wordFlags[index]) {
                        found = this.matchesAt(chars, wStart, entry, length, reverseMap);
                    }
                }
            }
            index++;
            if (lenient) {
                break;
            }
        }
        return found;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(String obfuscated) {
        char[] chars = obfuscated.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int pos = index;
            chars[pos] = (char) (chars[pos] ^ (index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? '\u0056' : '\u001d') : 47) : 102) : 125));
            ++index;
        }
        return new String(chars);
    }

}
