/*
 * Computes an MD5 digest step by step. Callers construct or reset it, feed data through the update
 * methods, call finish, and then read the 16-byte result with getDigest. Every update method feeds
 * bytes into updateByte, which fills a 64-byte buffer and passes each full block to processBlock.
 * There, four rounds of sixteen steps mix the block into the four-word state. The words array,
 * which holds the decoded block during processBlock, is static and so is shared by all instances.
 * finish appends padding and the bit length, then writes the state into digest low byte first and
 * marks the result finished.
 */
package com.solnotro.webrom2.license;

/**
 * Encapsulates the value of an MD5 digest.
 */

public class Md5Digest {

    /**
     * Rotation amounts for each round: the step that updates a uses the _A shift, d uses _B, c
     * uses _C and b uses _D.
     */
    private static final int ROUND1_SHIFT_D = 22;
    private static final int ROUND1_SHIFT_C = 17;
    private static final int ROUND1_SHIFT_B = 12;
    private static final int ROUND1_SHIFT_A = 7;
    private static final int ROUND2_SHIFT_D = 20;
    private static final int ROUND2_SHIFT_C = 14;
    private static final int ROUND2_SHIFT_B = 9;
    private static final int ROUND2_SHIFT_A = 5;
    private static final int ROUND3_SHIFT_D = 23;
    private static final int ROUND3_SHIFT_C = 16;
    private static final int ROUND3_SHIFT_B = 11;
    private static final int ROUND3_SHIFT_A = 4;
    private static final int ROUND4_SHIFT_D = 21;
    private static final int ROUND4_SHIFT_C = 15;
    private static final int ROUND4_SHIFT_B = 10;
    private static final int ROUND4_SHIFT_A = 6;
    private int[] state = new int[4]; // state (ABCD)
    /**
     * Counts bits, not bytes: each byte adds 8, so byteCount >>> 3 is the number of bytes seen so
     * far, and its low six bits give the slot in the current 64-byte block.
     */
    private long byteCount = 0; // number of bits, modulo 2^64 (lsb
    // first)
    private byte[] buffer;// input buffer
    
    /**
     * Created by the first constructor call and then reused by every later instance.
     */
    private static int[] words;
    byte[] digest;
    /**
     * Set by finish and cleared by reset; getDigest returns null while it is false.
     */
    boolean finished;

    public Md5Digest() {
      
        if (words == null){
            words = new int[16];
        }
        buffer = new byte[64]; // 512/8
        digest = new byte[16]; // 128/8
        // reset writes the initial state words and zeroes the digest array, so buffer and digest
        // must be allocated before this call.
        reset();
    }

    /**
     * Uses the given array as the digest, which finish writes into and reset zeroes; this
     * constructor does not call reset itself.
     */
    Md5Digest(byte[] digest) {
        
        if (words == null){
            words = new int[16];
        }
        buffer = new byte[64]; // 512/8
        this.digest = digest; // 128/8
        finished = false;
    }

    /**
     * Selects bit by bit: takes y where x is set and z where x is clear.
     */
    private int logicF(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    /**
     * Performs the same selection driven by z: takes x where z is set and y where z is clear.
     */
    private int logicG(int x, int y, int z) {
        return (x & z) | (y & ~z);
    }

    private int logicH(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int logicI(int x, int y, int z) {
        return y ^ (x | ~z);
    }

    /**
     * The unsigned right shift keeps sign bits from filling in. Here n is always between 4 and 23,
     * so 32 - n is never 0 or 32.
     */
    private int rotateLeft(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * Adds the logic value, the message word and the constant to a, rotates the sum, then adds b.
     * Int overflow wraps, which gives the arithmetic modulo 2^32 that the hash needs.
     */
    private int stepF(int a, int b, int c, int d, int x, int s, int t) {
        return rotateLeft(a + logicF(b, c, d) + x + t, s) + b;
    }

    private int stepG(int a, int b, int c, int d, int x, int s, int t) {
        return rotateLeft(a + logicG(b, c, d) + x + t, s) + b;
    }

    private int stepH(int a, int b, int c, int d, int x, int s, int t) {
        return rotateLeft(a + logicH(b, c, d) + x + t, s) + b;
    }

    private int stepI(int a, int b, int c, int d, int x, int s, int t) {
        return rotateLeft(a + logicI(b, c, d) + x + t, s) + b;
    }

    /**
     * Reads 64 bytes from in, starting at inOffset, so callers must supply at least that many from
     * there.
     */
    void processBlock(byte[] in, int inOffset) {
        int a = state[0], b = state[1], c = state[2], d = state[3];
        // Decode block (little-endian)
        for (int i = 0, j; i < 16; ++i) {
            // Builds each word low byte first; for example, bytes 01 02 03 04 become the word
            // 0x04030201.
            words[i] = (in[inOffset + i * 4] & 0xff);
            for (j = 1; j < 4; ++j) {
                words[i] += ((in[inOffset + i * 4 + j] & 0xff) << (j * 8));
            }
        } // now words is a uint32[16] containing the message schedule

        // Round1 (F-transforms)
        a = stepF(a, b, c, d, words[0], ROUND1_SHIFT_A, 0xd76aa478); // 1
        d = stepF(d, a, b, c, words[1], ROUND1_SHIFT_B, 0xe8c7b756); // 2
        c = stepF(c, d, a, b, words[2], ROUND1_SHIFT_C, 0x242070db); // 3
        b = stepF(b, c, d, a, words[3], ROUND1_SHIFT_D, 0xc1bdceee); // 4
        a = stepF(a, b, c, d, words[4], ROUND1_SHIFT_A, 0xf57c0faf); // 5
        d = stepF(d, a, b, c, words[5], ROUND1_SHIFT_B, 0x4787c62a); // 6
        c = stepF(c, d, a, b, words[6], ROUND1_SHIFT_C, 0xa8304613); // 7
        b = stepF(b, c, d, a, words[7], ROUND1_SHIFT_D, 0xfd469501); // 8
        a = stepF(a, b, c, d, words[8], ROUND1_SHIFT_A, 0x698098d8); // 9
        d = stepF(d, a, b, c, words[9], ROUND1_SHIFT_B, 0x8b44f7af); // 10
        c = stepF(c, d, a, b, words[10], ROUND1_SHIFT_C, 0xffff5bb1); // 11
        b = stepF(b, c, d, a, words[11], ROUND1_SHIFT_D, 0x895cd7be); // 12
        a = stepF(a, b, c, d, words[12], ROUND1_SHIFT_A, 0x6b901122); // 13
        d = stepF(d, a, b, c, words[13], ROUND1_SHIFT_B, 0xfd987193); // 14
        c = stepF(c, d, a, b, words[14], ROUND1_SHIFT_C, 0xa679438e); // 15
        b = stepF(b, c, d, a, words[15], ROUND1_SHIFT_D, 0x49b40821); // 16

        // Round2 (G-transforms)
        a = stepG(a, b, c, d, words[1], ROUND2_SHIFT_A, 0xf61e2562); // 17
        d = stepG(d, a, b, c, words[6], ROUND2_SHIFT_B, 0xc040b340); // 18
        c = stepG(c, d, a, b, words[11], ROUND2_SHIFT_C, 0x265e5a51); // 19
        b = stepG(b, c, d, a, words[0], ROUND2_SHIFT_D, 0xe9b6c7aa); // 20
        a = stepG(a, b, c, d, words[5], ROUND2_SHIFT_A, 0xd62f105d); // 21
        d = stepG(d, a, b, c, words[10], ROUND2_SHIFT_B, 0x02441453); // 22
        c = stepG(c, d, a, b, words[15], ROUND2_SHIFT_C, 0xd8a1e681); // 23
        b = stepG(b, c, d, a, words[4], ROUND2_SHIFT_D, 0xe7d3fbc8); // 24
        a = stepG(a, b, c, d, words[9], ROUND2_SHIFT_A, 0x21e1cde6); // 25
        d = stepG(d, a, b, c, words[14], ROUND2_SHIFT_B, 0xc33707d6); // 26
        c = stepG(c, d, a, b, words[3], ROUND2_SHIFT_C, 0xf4d50d87); // 27
        b = stepG(b, c, d, a, words[8], ROUND2_SHIFT_D, 0x455a14ed); // 28
        a = stepG(a, b, c, d, words[13], ROUND2_SHIFT_A, 0xa9e3e905); // 29
        d = stepG(d, a, b, c, words[2], ROUND2_SHIFT_B, 0xfcefa3f8); // 30
        c = stepG(c, d, a, b, words[7], ROUND2_SHIFT_C, 0x676f02d9); // 31
        b = stepG(b, c, d, a, words[12], ROUND2_SHIFT_D, 0x8d2a4c8a); // 32

        // Round3 (H-transforms)
        a = stepH(a, b, c, d, words[5], ROUND3_SHIFT_A, 0xfffa3942); // 33
        d = stepH(d, a, b, c, words[8], ROUND3_SHIFT_B, 0x8771f681); // 34
        c = stepH(c, d, a, b, words[11], ROUND3_SHIFT_C, 0x6d9d6122); // 35
        b = stepH(b, c, d, a, words[14], ROUND3_SHIFT_D, 0xfde5380c); // 36
        a = stepH(a, b, c, d, words[1], ROUND3_SHIFT_A, 0xa4beea44); // 37
        d = stepH(d, a, b, c, words[4], ROUND3_SHIFT_B, 0x4bdecfa9); // 38
        c = stepH(c, d, a, b, words[7], ROUND3_SHIFT_C, 0xf6bb4b60); // 39
        b = stepH(b, c, d, a, words[10], ROUND3_SHIFT_D, 0xbebfbc70); // 40
        a = stepH(a, b, c, d, words[13], ROUND3_SHIFT_A, 0x289b7ec6); // 41
        d = stepH(d, a, b, c, words[0], ROUND3_SHIFT_B, 0xeaa127fa); // 42
        c = stepH(c, d, a, b, words[3], ROUND3_SHIFT_C, 0xd4ef3085); // 43
        b = stepH(b, c, d, a, words[6], ROUND3_SHIFT_D, 0x04881d05); // 44
        a = stepH(a, b, c, d, words[9], ROUND3_SHIFT_A, 0xd9d4d039); // 45
        d = stepH(d, a, b, c, words[12], ROUND3_SHIFT_B, 0xe6db99e5); // 46
        c = stepH(c, d, a, b, words[15], ROUND3_SHIFT_C, 0x1fa27cf8); // 47
        b = stepH(b, c, d, a, words[2], ROUND3_SHIFT_D, 0xc4ac5665); // 48

        // Round4 (I-transforms)
        a = stepI(a, b, c, d, words[0], ROUND4_SHIFT_A, 0xf4292244); // 49
        d = stepI(d, a, b, c, words[7], ROUND4_SHIFT_B, 0x432aff97); // 50
        c = stepI(c, d, a, b, words[14], ROUND4_SHIFT_C, 0xab9423a7); // 51
        b = stepI(b, c, d, a, words[5], ROUND4_SHIFT_D, 0xfc93a039); // 52
        a = stepI(a, b, c, d, words[12], ROUND4_SHIFT_A, 0x655b59c3); // 53
        d = stepI(d, a, b, c, words[3], ROUND4_SHIFT_B, 0x8f0ccc92); // 54
        c = stepI(c, d, a, b, words[10], ROUND4_SHIFT_C, 0xffeff47d); // 55
        b = stepI(b, c, d, a, words[1], ROUND4_SHIFT_D, 0x85845dd1); // 56
        a = stepI(a, b, c, d, words[8], ROUND4_SHIFT_A, 0x6fa87e4f); // 57
        d = stepI(d, a, b, c, words[15], ROUND4_SHIFT_B, 0xfe2ce6e0); // 58
        c = stepI(c, d, a, b, words[6], ROUND4_SHIFT_C, 0xa3014314); // 59
        b = stepI(b, c, d, a, words[13], ROUND4_SHIFT_D, 0x4e0811a1); // 60
        a = stepI(a, b, c, d, words[4], ROUND4_SHIFT_A, 0xf7537e82); // 61
        d = stepI(d, a, b, c, words[11], ROUND4_SHIFT_B, 0xbd3af235); // 62
        c = stepI(c, d, a, b, words[2], ROUND4_SHIFT_C, 0x2ad7d2bb); // 63
        b = stepI(b, c, d, a, words[9], ROUND4_SHIFT_D, 0xeb86d391); // 64

        // Adds this block's result to the running state instead of replacing it, so each block's
        // output depends on every earlier block.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    } // processBlock()

    void reset() {
        byteCount = 0;
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        finished = false;
        for (int i = 0; i < digest.length; i++) {
            digest[i] = 0;
        }
    } 
   
    public synchronized void updateByte(byte input) {
     
        // For example, after 63 bytes byteCount is 504, and 504 >>> 3 is 63, so this byte goes
        // into slot 63 and the full block is processed. The next byte wraps to slot 0.
        int i = (int) ((byteCount >>> 3) & 0x3f);
        byteCount += 8;
        buffer[i] = (byte) input;
        // The 0x3f mask keeps i at 63 or below, so this runs exactly when the last slot of a block
        // is filled.
        if (i >= 63) { 
            processBlock(buffer, 0);
        }
        
    }
    public void finish() {
        // store the 8 bytes long integer (bitCount) in little-endian fashion
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Takes the length before any padding is added, so the encoded length counts only the
            // message bytes.
            bits[i] = (byte) ((byteCount >>> (i * 8)) & 0xff);
        }
        // create the padding bytes
        int i = (int) ((byteCount >> 3) & 0x3f);
        // Pads until the block position reaches 56, which leaves 8 bytes for the length. For
        // example, at position 10 the pad is 46 bytes. At position 60 it is 60 bytes, which fills
        // the current block and runs 56 bytes into a new one: 120 bytes, plus 8 for the length,
        // ending at 128.
        int padLen = (i < 56) ? (56 - i) : (120 - i);
        byte[] pad = new byte[padLen];
        // Only the first pad byte needs setting: it carries a single 1 bit, and the rest of the
        // new array is already zero.
        pad[0] = (byte) 0x80;
        updateBytes(pad);
        // append the bits (int64) in little endian fashion to the state:
        updateBytes(bits);
        // extract the resulting digest from the state (ABCD -> little-endian)
        for (i = 0; i < 4; i++) {
            // Writes each state word low byte first, with state[0] filling digest bytes 0 to 3.
            for (int j = 0; j < 4; j++) {
                digest[i * 4 + j] = (byte) ((state[i] >>> (8 * j)) & 0xff);
            }
        }
        finished = true;
    }
    public byte[] getDigest() {
        // Returns the internal array itself, so a later reset or hashBytes call changes what the
        // caller holds.
        if (!finished) return null;
        return digest;
    }
    public void updateString(String s) {
        for (int i = 0, L = s.length(); i < L; i++) {
            // Hashes each char as two bytes, high byte first, so 'A' (0x0041) feeds 0x00 and then
            // 0x41. updateAsciiString, by contrast, feeds only the low byte, so the two give
            // different digests for the same text.
            updateShort((short) s.charAt(i));
        }
    }
    void updateAsciiString(String s) {
        for (int i = 0, L = s.length(); i < L; i++) {
            // Keeps only the low 8 bits of each char.
            updateByte((byte) (s.charAt(i) & 0xff));
        }
    }
    
    public synchronized void updateShort(short input) {
        byte b1 = (byte) ((input >>> 8) & 0xff);
        byte b2 = (byte) (input & 0xff);
        updateByte(b1);
        updateByte(b2);
    }
    public synchronized void updateBytes(byte[] input) {
        for (int i = 0; i < input.length; i++) {
            updateByte(input[i]);
        }
    }
    void hashBytes(byte[] input) {
        // Resets first so no earlier input carries over, and finishes last so the result is
        // readable through getDigest.
        this.reset();
        this.updateBytes(input);
        this.finish();
    }

    static boolean arraysEqual(byte[] a, byte[] b) {
        // If either argument is null, this length check throws a NullPointerException.
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }
    boolean matches(byte[] that) {
        // Compares the current digest array byte by byte, whether or not finish has run.
        return arraysEqual(this.digest, that);
    }
} // Md5Digest
