/*
 * Round-trips each supported preference type through PrefsUtils.putValue and getValue on the
 * Robolectric application context, and pins down when getValue gives back the default and when it
 * gives back null.
 */
package com.dalneno.bookkeeping_1.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dalneno.bookkeeping_1.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PrefsUtilsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void typedValuesRoundTripAndMissingKeyGivesDefault() {
        PrefsUtils.putValue(context, "s", "abc");
        PrefsUtils.putValue(context, "i", 7);
        PrefsUtils.putValue(context, "b", true);
        PrefsUtils.putValue(context, "f", 1.5f);
        PrefsUtils.putValue(context, "l", 1L << 40);
        assertEquals("abc", PrefsUtils.getValue(context, "s", ""));
        assertEquals(7, PrefsUtils.getValue(context, "i", 0));
        assertEquals(true, PrefsUtils.getValue(context, "b", false));
        assertEquals(1.5f, PrefsUtils.getValue(context, "f", 0f));
        assertEquals(1L << 40, PrefsUtils.getValue(context, "l", 0L));
        // A key that was never written returns the given default.
        assertEquals(3, PrefsUtils.getValue(context, "missing", 3));
    }

    @Test
    public void mismatchedNullAndUnsupportedGiveNull() {
        PrefsUtils.putValue(context, "n", 7);
        // An int stored under "n" and read with a String default gives null, not the default, so
        // the default's type picks how the value is read.
        assertNull(PrefsUtils.getValue(context, "n", "text"));
        assertNull(PrefsUtils.getValue(context, null, "text"));
        assertNull(PrefsUtils.getValue(context, "n", null));
        PrefsUtils.putValue(context, "d", 2.5d);
        // The double was not stored: reading it with a String default falls back to "none" as for
        // a missing key, where the stored int above gave null.
        assertEquals("none", PrefsUtils.getValue(context, "d", "none"));
        assertNull(PrefsUtils.getValue(context, "d", 2.5d));
    }
}
