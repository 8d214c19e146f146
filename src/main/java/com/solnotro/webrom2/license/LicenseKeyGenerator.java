package com.solnotro.webrom2.license;

public class LicenseKeyGenerator extends HexEncoder{

    public LicenseKeyGenerator() {
        // Default constructor.
    }
    
    /**
     * Builds a license key from the MD5 digest of the salted license fields,
     * followed by the expiry date in the yyyymmdd format.
     * 
     * @param license
     *            The license for which a key will be generated. 
     * 
     * @return The generated license key.
     */
    public String buildLicenseKey(ExpiringLicense license) {
        
        Md5Digest md = new Md5Digest();
        
        String archSalt = decode("");
        md.updateString(archSalt);
        
        md.updateString(license.getName());
        md.updateString(archSalt);
        md.updateString(license.getValue());
        md.updateString(archSalt);
        md.updateString(license.getKey());
        md.updateString(archSalt);
        md.updateString(""+license.getExpiryDate());
        md.finish();
        
        
        
        return toHex(md.getDigest()) + "-" + license.getExpiryDate() ;
    }
    
    // XORs each character with a repeating five-value mask.
    private static String decode(String s) {

        char[] chars = s.toCharArray();
        String ret;
        int mask;

        for (int i = 0, j = chars.length; i < j; i++) {

            switch (i % 5) {

            case 0:
                mask = 60;
                break;

            case 1:
                mask = 33;
                break;

            case 2:
                mask = 63;
                break;

            case 3:
                mask = 90;
                break;

            default:
                mask = 38;
                break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        ret = new String(chars);
        return ret;
    }
}
