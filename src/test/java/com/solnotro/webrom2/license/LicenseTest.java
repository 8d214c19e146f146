/*
 * Checks that a key built by LicenseKeyGenerator parses back with LicenseKeyParser to the same
 * value and expiry, and that an altered key or a mismatched field parses to null. It also checks
 * how ExpiringLicense judges expiry from a yyyymmdd date, with 0 for no expiry, and that Md5Digest
 * matches the platform MD5 over UTF-16BE bytes.
 */
package com.solnotro.webrom2.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.Calendar;

import org.junit.Test;

public class LicenseTest {

    private final LicenseKeyParser parser = new LicenseKeyParser();

    @Test
    public void aBuiltKeyParsesBackToTheSameLicence() {
        String key = new LicenseKeyGenerator().buildLicenseKey(
                new ExpiringLicense("type", "customer", "contact", 20991231L));
        ExpiringLicense licence = parser.parseLicense("type", "customer", "contact", key);
        assertNotNull(licence);
        assertEquals("customer", licence.getValue());
        assertEquals(20991231L, licence.getExpiryDate());

        // An expiry of 0 still builds a key that parses.
        String neverExpires = new LicenseKeyGenerator().buildLicenseKey(
                new ExpiringLicense("type", "customer", "contact", 0L));
        assertNotNull(parser.parseLicense("type", "customer", "contact", neverExpires));
    }

    @Test
    public void aChangedOrMalformedKeyParsesToNull() {
        String key = new LicenseKeyGenerator().buildLicenseKey(
                new ExpiringLicense("type", "customer", "contact", 20991231L));
        // The part before the first '-' is the digest; the replacement character always differs
        // from the one it replaces, so the digest is changed.
        String digest = key.substring(0, key.indexOf('-'));
        String changed = (digest.charAt(0) == '0' ? "1" : "0") + key.substring(1);
        assertNull(parser.parseLicense("type", "customer", "contact", changed));
        // A different contact, an extra "-1" segment and a seven-digit date each make parsing
        // return null.
        assertNull(parser.parseLicense("type", "customer", "other", key));
        assertNull(parser.parseLicense("type", "customer", "contact", key + "-1"));
        assertNull(parser.parseLicense("type", "customer", "contact", digest + "-2099123"));
    }

    @Test
    public void expiresAfterItsDate() {
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // January 1 of next year as yyyymmdd: year Y gives Y*10000 + 101, which is always in the
        // future.
        long future = nextYear.get(Calendar.YEAR) * 10000L + 101;
        assertFalse(new ExpiringLicense("t", "c", "k", 0L).isExpired());
        assertTrue(new ExpiringLicense("t", "c", "k", 20000101L).isExpired());
        assertFalse(new ExpiringLicense("t", "c", "k", future).isExpired());
    }

    @Test
    public void md5AgreesWithTheJavaDigest() throws Exception {
        // Empty input, a short text and a text longer than one 64-byte block are each hashed with
        // update, then finish, then getDigest; updateString is checked against the UTF-16BE bytes
        // of the text.
        String[] texts = {"", "abc", "a text longer than one block of sixty-four bytes, to span two"};
        for (int i = 0; i < texts.length; i++) {
            Md5Digest md = new Md5Digest();
            md.updateString(texts[i]);
            md.finish();
            assertArrayEquals(texts[i], MessageDigest.getInstance("MD5").digest(
                    texts[i].getBytes("UTF-16BE")), md.getDigest());
        }
    }
}
