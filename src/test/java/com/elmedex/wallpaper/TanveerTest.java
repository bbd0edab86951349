/*
 * Tests the more-apps screen tanveer. It is reached by launching, storing "gould" as 1, setting a
 * wallpaper and clicking the rate button on the rating screen. The tests compare its texts with
 * stored settings and check that two icons do not overlap. They then follow each click to a web
 * link, a store link, a share intent or the screen closing.
 */
package com.elmedex.wallpaper;

import static com.elmedex.wallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TanveerTest {

    @Before
    public void setUp() throws Exception {
        resetProcessState();
    }

    /** The more-apps screen as the rating screen opens it, once the user has rated. */
    private static tanveer moreApps() throws Exception {
        WallpaperPicker picker = launch().get();
        // With "gould" at 1, the rate button opens tanveer instead of the store or a web link.
        prefs().edit().putLong("gould", 1).apply();
        picker.findViewById(R.id.rita).performClick();
        myocardial rating = open(myocardial.class, shadowOf(picker).getNextStartedActivity()).get();
        rating.findViewById(R.id.beanie).performClick();
        return open(tanveer.class, shadowOf(rating).getNextStartedActivity()).get();
    }

    @Test
    public void listsTheEntriesOpensThemOnTheWebAndShares() throws Exception {
        tanveer more = moreApps();
        assertEquals(setting("desires"), ((TextView) more.findViewById(R.id.ankush)).getText().toString());
        assertEquals(setting("opener"), ((TextView) more.findViewById(R.id.sheffield)).getText().toString());
        assertEquals(setting("buses"), ((TextView) more.findViewById(R.id.motorized)).getText().toString());
        View above = more.findViewById(R.id.ilaiyavan), below = more.findViewById(R.id.raakaa);
        int[] top = new int[2], next = new int[2];
        above.getLocationInWindow(top);
        below.getLocationInWindow(next);
        // Index 1 of each location is the y coordinate in the window. The upper view's bottom must
        // lie strictly above the lower view's top.
        assertTrue("icons stand apart", top[1] + above.getHeight() < next[1]);

        more.findViewById(R.id.commit).performClick();
        // commit opens the fuel setting followed by the bobby setting.
        assertEquals(setting("fuel") + setting("bobby"), shadowOf(more).getNextStartedActivity().getDataString());

        shadowOf(more).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(setting("cape"), share.getType());
        // The share menu sends text: the fuel link to this package, with the MIME type from the
        // cape setting.
        assertEquals(setting("fuel") + more.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        // The targeting button closes the screen.
        more.findViewById(R.id.targeting).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void iconOpensTheStoreAppAndTheHeadingCloses() throws Exception {
        tanveer more = moreApps();
        installStoreApp();
        more.findViewById(R.id.raakaa).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(setting("reynolds"), store.getComponent().getPackageName());
        // With the store app present, raakaa opens the sachin link to the mohan setting inside
        // that app.
        assertEquals(setting("sachin") + setting("mohan"), store.getDataString());

        // A click on the ankush heading closes the screen.
        more.findViewById(R.id.ankush).performClick();
        assertTrue(more.isFinishing());
    }
}
