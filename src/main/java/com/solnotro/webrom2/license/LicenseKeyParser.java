package com.solnotro.webrom2.license;

import java.util.StringTokenizer;

/**
 * Parser for the license key.
 *
 */
public class LicenseKeyParser {
    
    final LicenseKeyGenerator generator;
    
    public LicenseKeyParser() {
        generator = new LicenseKeyGenerator();
    }
    
    /**
     * Parses a license key. If the key matches the license name, value and key,
     * then a license is built and returned. 
     * 
     * @param licenseName
     *          Feature name.
     * @param licenseValue
     *          Feature value.
     * @param licenseKey
     *          Cryptographic key.
     * @param licenseKey2
     *          key to parse.
     * 
     * @return ExpiringLicense An expiring license parsed from the key text, or null if the key 
     *                         does not match the other parameters.
     */
    public ExpiringLicense parseLicense(String licenseName, 
                                        String licenseValue, 
                                        String licenseKey, 
                                        String licenseKey2) {

        StringTokenizer st = new StringTokenizer(licenseKey2, "-", false);
        if (st.countTokens() != 2) {
            return null;
        }
        
        String md5Hash = st.nextToken();
        String expDate = st.nextToken();
        boolean valid = false;
        
        switch (expDate.length()) {
        
        case 1:
            
            // Valid for never-expiring keys.
            if (expDate.charAt(0) != '0') return null;
            valid = (md5Hash.length() != 0);
            break;
            
        case 8:
            
            // Valid for keys that do expire.
            for (int i = 0; i < expDate.length(); i++) {
                valid = Character.isDigit(expDate.charAt(i));
                if (!valid)
                    return null;
            }
            valid = md5Hash.length() != 0;
            break;

        default:
            return null;
        }

        if (!valid) {
            return null;
        }
        
        try {
            long ymd = Long.parseLong(expDate);

            ExpiringLicense genLicense = new ExpiringLicense(licenseName, licenseValue,  licenseKey,  ymd);
            String genKey = generator.buildLicenseKey(genLicense);

            if (genKey.equals(licenseKey2)) {
                return genLicense;
            }

            return null;
        } catch (NumberFormatException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
}
