package com.solnotro.webrom2.license;

import java.util.Calendar;

/**
 * An expiring license.
 * 
 */
public class ExpiringLicense extends LicenseBase {
    
    final long expiryDate;

    /**
     * Constructor.
     * 
     * @param name
     *            Feature name. Cannot be null.
     * @param value
     *            Feature value. Cannot be null.
     * @param key
     *            Cryptographic key. Cannot be null. Any string is acceptable.
     * @param expiryDate
     *            The feature expiry date in the format yyyymmdd. 0 indicates the 
     *            license never expires.
     */
    public ExpiringLicense(String name, String value, String key, long expiryDate) {
        super(name, value, key);
        this.expiryDate = expiryDate;
    }

    /**
     * Returns the license expiry date. If it returns 0 then the license has no
     * expiry date.
     * 
     * @return The license expiry date in the format yyyymmdd.
     */
    public long getExpiryDate() {
        return expiryDate;
    }

    /**
     * Returns true if the license has expired, false otherwise.
     * @return true if the license has expired, false otherwise.
     */
    public boolean isExpired() {
        
        long val = this.expiryDate;
        
        // First we generate the date fields
        int year = (int)val / 10000;
        int month = (int)(val % 10000 / 100 - 1);
        int day = (int)(val % 100);
        
        if (0 == val) {
            
            // Indicates an expiry date of "never".
            return false;
        }
        else {
            
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.set(year, month, day);
            
            return cal1.after(cal2);
        }
    }
}
