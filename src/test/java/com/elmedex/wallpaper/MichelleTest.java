package com.elmedex.wallpaper;

import static org.junit.Assert.*;

import org.junit.Test;

public class MichelleTest {

    @Test
    public void parsesAFullRecordAndFloorsSteadily() {
        michelle record = new michelle("3, 2, 5, 1, 0, 9, AbC, x#y, ignored");
        assertEquals(3, record.version);
        assertEquals(2, record.increases);
        assertEquals(5, record.words);
        assertEquals(1, record.onions);
        assertEquals(1, record.steadily);
        assertEquals(9, record.report);
        assertEquals("abc", record.blackburn);
        assertEquals("x#y", record.diver);
    }

    @Test
    public void rejectsShortAndNonNumericRecords() {
        for (String value : new String[] {"3, 2, 5, 1, 4, 9, abc", "3, two, 5, 1, 4, 9, abc, x",
                "3, 2, 5, one, 4, 9, abc, x", "3, 2, 5, 1, 4, , abc, x", ""}) {
            michelle record = new michelle(value);
            assertEquals(value, 0, record.version + record.increases + record.words + record.onions + record.steadily + record.report);
            assertEquals("", record.blackburn + record.diver);
        }
    }
}
