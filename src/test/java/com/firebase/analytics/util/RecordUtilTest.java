/*
 * Tests RecordUtil under Robolectric: records kept per name both in a file on external storage and
 * in preferences, with reads falling back to the preferences for what the file lacks.
 */
package com.firebase.analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordUtilTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written in one test aren't
     * seen by the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One of each value type, all under the record name rec.
     */
    private void writeAll() {
        RecordUtil.writeRecord(context, "rec", "name", "neo");
        RecordUtil.writeRecord(context, "rec", "score", 42L);
        RecordUtil.writeRecord(context, "rec", "vip", true);
    }

    private void assertAllRead() {
        assertEquals("neo", RecordUtil.readRecord(context, "rec", "name"));
        assertEquals(42L, RecordUtil.readLong(context, "rec", "score"));
        assertTrue(RecordUtil.readBoolean(context, "rec", "vip"));
    }

    @Test
    public void recordsAreKeptOnExternalStorageBesidePreferences() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        writeAll();
        // With the preferences gone, every value still comes from the file.
        context.getSharedPreferences("rec", Context.MODE_PRIVATE).edit().clear().commit();
        assertAllRead();
        // readAllRecord gives every value as a string, so 42L and true come back as "42" and
        // "true".
        assertEquals(Map.of("name", "neo", "score", "42", "vip", "true"), RecordUtil.readAllRecord(context, "rec"));

        RecordUtil.removeRecord(context, "rec", "name");
        // A removed key reads as null.
        assertNull(RecordUtil.readRecord(context, "rec", "name"));
        RecordUtil.clearRecord(context, "rec");
        assertTrue(RecordUtil.readAllRecord(context, "rec").isEmpty());
        // After clearRecord, longs read as -1 and booleans as false.
        assertEquals(-1L, RecordUtil.readLong(context, "rec", "score"));
        assertFalse(RecordUtil.readBoolean(context, "rec", "vip"));
    }

    @Test
    public void withoutStorageRecordsLiveInPreferencesAndFillTheFileGaps() {
        // With storage removed, the writes reach only the preferences.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        writeAll();
        assertEquals("neo", RecordUtil.readRecord(context, "rec", "name"));

        // Once storage is mounted the file is empty, so each read falls back to the preferences.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertAllRead();
        // readAllRecord also falls back to the preferences.
        assertEquals(Map.of("name", "neo", "score", "42", "vip", "true"), RecordUtil.readAllRecord(context, "rec"));
    }
}
