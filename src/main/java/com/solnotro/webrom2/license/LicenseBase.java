package com.solnotro.webrom2.license;

/**
 * Base class for licenses.
 * 
 */
abstract class LicenseBase {
    
    final String name;
    final String value;
    final String key;
    
    LicenseBase(String name, String value, String key) {
        
        // Checks all arguments. Make sure none are null.
        if (name == null) {
            final String decodedMessage = 
                decode("");
            throw new IllegalArgumentException(decodedMessage + name);
        }
        if (value == null) {
            final String decodedMessage = 
                decode("");
            throw new IllegalArgumentException(decodedMessage + value);
        }
        if (key == null) {
            final String decodedMessage = 
                decode("");
            throw new IllegalArgumentException(decodedMessage + key);
        }
        
        this.name = name;
        this.value = value;
        this.key = key;
    }
    
    /**
     * Returns the license name.
     * 
     * @return The license name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Returns the license value.
     * 
     * @return The license value.
     */
    public String getValue() {
        return value;
    }
    
    /**
     * Returns the license key.
     * 
     * @return The license key.
     */
    public String getKey() {
        return key;
    }
    
    /**
     * Returns true if the license has expired, false otherwise.
     * 
     * @return True if the license has expired, false otherwise.
     */
    public abstract boolean isExpired();
    
    // XORs each character with a repeating five-value mask.
    private static String decode(String s) {

        char[] chars = s.toCharArray();
        String ret;
        int mask;

        for (int i = 0, j = chars.length; i < j; i++) {

            switch (i % 5) {

            case 0:
                mask = 90;
                break;

            case 1:
                mask = 45;
                break;

            case 2:
                mask = 106;
                break;

            case 3:
                mask = 110;
                break;

            default:
                mask = 88;
                break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        ret = new String(chars);
        return ret;
    }
}
