/*
 * Checks how AdSlotRecord parses its input: a full record fills each field in order, while short
 * or non-numeric input leaves every number at 0 and both strings empty.
 */
package com.elmedex.wallpaper;

import static org.junit.Assert.*;

import org.junit.Test;

public class AdSlotRecordTest {

    @Test
    public void parsesAFullRecordAndFloorsSteadily() {
        // The 0 in the fifth field comes back as 1, "AbC" is lowercased, the ninth field is
        // dropped, and the '#' in the id survives because only spaces are stripped.
        AdSlotRecord record = new AdSlotRecord("3, 2, 5, 1, 0, 9, AbC, x#y, ignored");
        assertEquals(3, record.dailyImpressionLimit);
        assertEquals(2, record.timeout);
        assertEquals(5, record.dailyClickLimit);
        assertEquals(1, record.startShowing);
        assertEquals(1, record.subsequentInterval);
        assertEquals(9, record.maxDailyImpressions);
        assertEquals("abc", record.network);
        assertEquals("x#y", record.adId);
    }

    @Test
    public void rejectsShortAndNonNumericRecords() {
        for (String value : new String[] {"3, 2, 5, 1, 4, 9, abc", "3, two, 5, 1, 4, 9, abc, x",
                "3, 2, 5, one, 4, 9, abc, x", "3, 2, 5, 1, 4, , abc, x", ""}) {
            AdSlotRecord record = new AdSlotRecord(value);
            // Adding the six numbers works because each one is 0 on rejection, so any nonzero
            // field fails the check. The input string is the message, which names the failing
            // case.
            assertEquals(value, 0, record.dailyImpressionLimit + record.timeout + record.dailyClickLimit + record.startShowing + record.subsequentInterval + record.maxDailyImpressions);
            assertEquals("", record.network + record.adId);
        }
    }
}
