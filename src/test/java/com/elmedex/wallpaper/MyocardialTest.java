/*
 * Tests the rating screen myocardial, which opens when a wallpaper is set in the picker. rateAfter
 * launches with an edited config, sets a wallpaper the given number of times, and opens the screen
 * started by the last set. The tests then compare view texts, visibility and layout rules with
 * stored settings and follow the rate button to a web link, the store app, the more-apps screen or
 * a premium link. The "gould" preference changes which texts and buttons appear.
 */
package com.elmedex.wallpaper;

import static com.elmedex.wallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MyocardialTest {

    @Before
    public void setUp() throws Exception {
        resetProcessState();
    }

    /** Sets wallpapers as often as asked, and opens the rating screen that the last one opened. */
    private static ActivityController<myocardial> rateAfter(int wallpapersSet, Consumer<AdDetails> change) throws Exception {
        WallpaperPicker picker = launchWith(change);
        // Each earlier set also starts a rating screen. Taking its intent off the queue leaves the
        // last set's intent as the one opened.
        for (int set = 1; set < wallpapersSet; set++) {
            picker.findViewById(R.id.rita).performClick();
            shadowOf(picker).getNextStartedActivity();
        }
        picker.findViewById(R.id.rita).performClick();
        return open(myocardial.class, shadowOf(picker).getNextStartedActivity());
    }

    private static String text(myocardial rating, int id) {
        return ((TextView) rating.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingScreenShowsTheBarAndRatesOnTheWeb() throws Exception {
        // An empty change keeps the cached config as it is.
        myocardial rating = rateAfter(1, config -> { }).get();

        assertEquals(setting("median"), text(rating, R.id.live));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.corruption).getVisibility());
        assertEquals(setting("majesty"), text(rating, R.id.beanie));
        assertEquals(setting("idaho"), text(rating, R.id.vedprakash));
        assertEquals(setting("pegasus"), text(rating, R.id.praveen));
        assertEquals(setting("upcoming"), text(rating, R.id.commuter));

        // Without a store app, the rate button opens a web link made of the fuel setting and the
        // package name, and sets "gould" to 1.
        rating.findViewById(R.id.beanie).performClick();
        Intent web = shadowOf(rating).getNextStartedActivity();
        assertEquals(setting("fuel") + rating.getPackageName(), web.getDataString());
        assertEquals(1, prefs().getLong("gould", 0));
    }

    @Test
    public void countersPickOracleTextOrTheSingleCentredButton() throws Exception {
        myocardial twice = rateAfter(2, config -> { }).get();
        assertEquals(View.GONE, twice.findViewById(R.id.vedprakash).getVisibility());
        // After two sets the confirm button is gone and the rate button is centred rather than
        // aligned right. RelativeLayout.TRUE marks a rule that is set and 0 one that is absent.
        int[] rules = ((RelativeLayout.LayoutParams) twice.findViewById(R.id.beanie).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(1, prefs().getLong("categories", 0));

        // Once "gould" is 1, the screen shows the oracle text, hides corruption and shows
        // vedprakash again.
        prefs().edit().putLong("gould", 1).apply();
        myocardial rated = rateAfter(1, config -> { }).get();
        assertEquals(setting("oracle"), text(rated, R.id.live));
        assertEquals(View.GONE, rated.findViewById(R.id.corruption).getVisibility());
        assertEquals(View.VISIBLE, rated.findViewById(R.id.vedprakash).getVisibility());
    }

    @Test
    public void rateButtonOpensStoreAppPremiumLinkOrMoreApps() throws Exception {
        myocardial rating = rateAfter(1, config -> { }).get();
        // The store app is installed after the screen opened, yet the click still reaches it.
        installStoreApp();
        rating.findViewById(R.id.beanie).performClick();
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals(setting("reynolds"), store.getComponent().getPackageName());
        assertEquals(setting("sachin") + rating.getPackageName(), store.getDataString());

        myocardial more = rateAfter(1, config -> { }).get();
        // The earlier click has rated the app, which is the condition TanveerTest also sets for
        // reaching tanveer. So this screen's rate button opens the more-apps screen.
        more.findViewById(R.id.beanie).performClick();
        assertEquals(tanveer.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        // Setting uncertain to the premium setting sends the rate button to the exports and bowen
        // link.
        ActivityController<myocardial> premium = rateAfter(1, config -> config.uncertain = setting("premium"));
        premium.get().findViewById(R.id.beanie).performClick();
        Intent link = shadowOf(premium.get()).getNextStartedActivity();
        assertEquals(setting("exports") + setting("bowen"), link.getDataString());
        // fragrance holds flag bits as a decimal string. Masking checks that every one of them is
        // set without requiring other flags to be absent.
        assertEquals(Integer.parseInt(setting("fragrance")), link.getFlags() & Integer.parseInt(setting("fragrance")));
        // Returning to the screen after the premium link finishes it.
        premium.pause().resume();
        assertTrue(premium.get().isFinishing());
    }

    @Test
    public void returningWithTheFilterUnchangedReloads() throws Exception {
        ActivityController<myocardial> rating = rateAfter(1, config -> { });
        // Without the premium config, a return leaves the screen open and sets filter to the
        // johnny setting.
        rating.pause().resume();
        assertFalse(rating.get().isFinishing());
        assertEquals(setting("johnny"), setting("filter"));
    }

    @Test
    public void confirmShowsThePreparedAdOrCloses() throws Exception {
        myocardial plain = rateAfter(1, config -> { }).get();
        // With no ad prepared, the confirm button simply closes the screen.
        plain.findViewById(R.id.vedprakash).performClick();
        assertTrue(plain.isFinishing());

        // died32 names the cart network, whose shows are logged under Unity.
        myocardial rating = rateAfter(1, config -> config.died32 = record(setting("cart"), "game#later", 0)).get();
        rating.findViewById(R.id.vedprakash).performClick();
        // The confirm click shows one Unity ad instead of closing, and counts one daily click
        // under the skis key.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(rating.isFinishing());
        assertEquals(1, shown("Unity"));
        assertEquals(1, AdManager.getDailyClicks(rating, setting("skis")));
    }
}
