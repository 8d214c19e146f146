package com.solnotro.webrom2.license;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Provides hex encoding functions.
 * 
 */
public abstract class HexEncoder {
    
    // When non-zero, toHex stops after the first byte.
    public static int stopFlag = 0;

    /**
     * Builds and returns a string representing the hex value of the argument
     * byte array.
     * 
     * @param digest
     *            The byte array containing the digest.
     * @return A string representing the digest in hex.
     */
    protected static String toHex(byte[] digest) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes);

        if (null != digest) {
            for (int i = 0; i < digest.length; i++) {
                writeHexByte(out, digest[i]);
                
                if (stopFlag != 0){
                    break;
                }
            }
        }
        String message = bytes.toString().toUpperCase();
        
        return message;
    }

    /**
     * Writes to an output stream the hex value of the each 
     * nibble argument byte.
     * 
     * @param out
     *            The output stream.
     * @param byteToWrite
     *            The byte to write.
     */
    protected static void writeHexByte(PrintStream out, byte byteToWrite) {

        // high order 4 bits
        char nibble = (char) ((byteToWrite >> 4) & 0x0f);
        nibble = (nibble > 9) ? (char) ((nibble - 10) + 'a') : (char) (nibble + '0');
        out.write(nibble);

        // low order 4 bits
        nibble = (char) (byteToWrite & 0x0f);
        nibble = (nibble > 9) ? (char) ((nibble - 10) + 'a') : (char) (nibble + '0');
        out.write(nibble);
    }
   
}
