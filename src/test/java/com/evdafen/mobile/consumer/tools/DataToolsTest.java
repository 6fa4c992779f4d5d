/*
 * Checks three groups of helpers. The first is the install's secret key with DataEncryptor round
 * trips. The second is reading, comparing and formatting dates in both zero-padded and unpadded
 * forms. The third is Utility's shared-value writes, reads and removals, which go into a private
 * preferences file.
 */
package com.evdafen.mobile.consumer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdafen.mobile.consumer.UI.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DataToolsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptsWithTheInstallKeyAndDecryptsBackWhileNullStaysNull() {
        // Asking twice must give the same key, or data encrypted earlier in this install could not
        // be read back.
        String key = SecretKeyGenerator.retrieveSecretKey(context);
        assertEquals(key, SecretKeyGenerator.retrieveSecretKey(context));

        DataEncryptor encryptor = new DataEncryptor(key);
        // Mode 1 is set before encrypting and mode 2 before decrypting, as every pairing in this
        // test does.
        encryptor.setMode(1);
        String secret = encryptor.encrypt("rider@example.com");
        assertNotEquals("rider@example.com", secret);
        assertNull(encryptor.encrypt(null));

        DataEncryptor decryptor = new DataEncryptor(key);
        decryptor.setMode(2);
        assertEquals("rider@example.com", decryptor.decrypt(secret));
        // No stored e-mail means a guest.
        assertNull(decryptor.decrypt(null));
        DataEncryptor otherKey = new DataEncryptor("another install");
        otherKey.setMode(2);
        // A key from another install gives null rather than throwing or returning wrong text.
        assertNull(otherKey.decrypt(secret));
    }

    @Test
    public void readsAndComparesBothStoredDateFormsByDay() {
        // Both spellings must give the same Calendar, at midnight; Calendar.equals also compares
        // the time, so any leftover hours would fail.
        Calendar padded = ObjectFormat.formatStrToCal("2024-03-05");
        Calendar unpadded = ObjectFormat.formatStrToCal("2024-3-5");
        assertEquals(padded, unpadded);
        assertEquals(2024, padded.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, padded.get(Calendar.MONTH));
        assertEquals(5, padded.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, padded.get(Calendar.HOUR_OF_DAY));

        // The comparison is by day, so the two spellings of one date compare as equal.
        assertEquals(0, DateStringComparator.compare("2024-03-05", "2024-3-5"));
        // As text "2024-10-01" sorts before "2024-9-30"; as days it comes after.
        assertTrue(DateStringComparator.compare("2024-10-01", "2024-9-30") > 0);
        assertTrue(DateStringComparator.compare("2024-9-30", "2024-10-01") < 0);

        assertEquals("Tuesday, March 5, 2024", ObjectFormat.formatDate("2024-3-5"));
        assertEquals("Tuesday, March 5, 2024", ObjectFormat.formatDate("2024-03-05"));
    }

    @Test
    public void sharedValuesAreWrittenReadAndRemovedByNull() {
        Utility.writeSharedValue(context, "remember_v2", "true");
        assertEquals("true", Utility.getSharedValue(context, "remember_v2"));
        // Reads the preferences file directly to pin the file name and key that the helper writes
        // under.
        assertEquals("true", context.getSharedPreferences("com.evdafen.consumer.data", Context.MODE_PRIVATE)
                .getString("remember_v2", null));

        HashMap<String, String> values = new HashMap<>();
        // A null value in the map removes the key, and that is how a stored value is cleared.
        values.put("remember_v2", null);
        values.put("auth_token_expires_v2", "Fri, 01-Mar-2030 10:00:00");
        Utility.writeSharedValue(context, values);
        assertNull(Utility.getSharedValue(context, "remember_v2"));
        assertEquals("Fri, 01-Mar-2030 10:00:00", Utility.getSharedValue(context, "auth_token_expires_v2"));
    }
}
