/*
 * Drives the picker's ad flow under Robolectric. Each test publishes a changed remote config
 * through launchWith and relaunches. It then binds gallery thumbnails or clicks buttons and counts
 * the ads logged under each network's tag. The wait-screen tests follow an ad from the picker to
 * AdWaitActivity and back through receiveResult. The network test repeats that flow for three
 * networks, and the pacing test calls AdManager.shouldShowAd directly.
 */
package com.elmedex.wallpaper;

import static com.elmedex.wallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        // Must run before any launch, or counters left by an earlier test would shift the bind
        // counts below.
        resetProcessState();
    }

    /** Binds thumbnails until the wait screen is asked for; returns how many binds that took, or -1. */
    private static int browseUntilWaitScreen(WallpaperPicker picker, int most) {
        // Each pass calls getView directly, as the gallery would when it binds a thumbnail.
        // Positions cycle 1, 2, 0 through binds % 3.
        Gallery gallery = picker.findViewById(R.id.marginal);
        for (int binds = 1; binds <= most; binds++) {
            gallery.getAdapter().getView(binds % 3, null, gallery);
            // peek leaves the intent queued, so the caller can still take it with
            // getNextStartedActivityForResult.
            if (shadowOf(picker).peekNextStartedActivityForResult() != null)
                return binds;
        }
        return -1;
    }

    @Test
    public void browsingShowsThePreparedAdThroughTheWaitScreen() throws Exception {
        WallpaperPicker picker = launchWith(config -> {
            // died22 becomes a record for the network in the fragile setting, with 1500 as the
            // wait in its second field.
            config.died22 = record(setting("fragile"), "unit-b", 1500);
            config.breach = 0;
        });
        assertNotEquals(-1, browseUntilWaitScreen(picker, 20));

        ShadowActivity.IntentForResult wait = shadowOf(picker).getNextStartedActivityForResult();
        // open fails at once if the intent targets some activity other than AdWaitActivity.
        AdWaitActivity waitScreen = open(AdWaitActivity.class, wait.intent).get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) waitScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(setting("erica"), ((TextView) layout.getChildAt(0)).getText().toString());
        TypedArray window = waitScreen.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        // The window background must have a luminance below 0.2. White is the fallback if the
        // attribute is missing, so a missing background fails too.
        assertTrue("white text needs a dark window", Color.luminance(window.getColor(0, Color.WHITE)) < 0.2f);
        // Moving the clock forward by the record's 1500 ms wait lets the wait screen finish with
        // RESULT_OK. No AdMob ad has been logged yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(waitScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waitScreen).getResultCode());
        assertEquals(0, shown("AdMob"));

        // The ad shows only once the wait screen's result reaches the picker. Afterwards the
        // filter setting equals the colored setting.
        shadowOf(picker).receiveResult(wait.intent, Activity.RESULT_OK, shadowOf(waitScreen).getResultIntent());
        assertEquals(1, shown("AdMob"));
        assertEquals(setting("colored"), setting("filter"));
    }

    @Test
    public void browsingShowsAnAdAfterBreachThenEveryManibhushanBinds() throws Exception {
        WallpaperPicker picker = launchWith(config -> {
            config.died22 = record(setting("fragile"), "unit-b", 1500);
            config.breach = 2;
            config.manibhushan = 3;
        });
        // With breach 2, the first wait screen is expected after 8 minus the picker's viewCount
        // binds.
        assertEquals(8 - picker.viewCount, browseUntilWaitScreen(picker, 20));
        // Takes the queued wait intent off the queue, so the next search does not stop on it at
        // the first bind. With manibhushan 3, the next wait screen is expected on the fourth bind.
        shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(4, browseUntilWaitScreen(picker, 20));
    }

    @Test
    public void eachNetworkRequestsShowsPreparesAndShowsWhenReady() throws Exception {
        installPlayServices();
        launch();
        String[][] networks = {{"fragile", "AdMob"}, {"concession", "Facebook"}, {"cart", "Unity"}};
        for (final String[] network : networks) {
            WallpaperPicker picker = launchWith(config -> {
                // Both slots name the same network, so the launch itself requests an ad and shows
                // it.
                config.died21 = record(setting(network[0]), "game#now", 0);
                config.died22 = record(setting(network[0]), "game#later", 0);
                config.breach = 0;
            });
            // The launch alone must already have logged at least one show for this network.
            int requested = shown(network[1]);
            assertTrue(network[1], requested > 0);
            Gallery gallery = picker.findViewById(R.id.marginal);
            for (int binds = 0; binds < 8; binds++)
                gallery.getAdapter().getView(0, null, gallery);
            // After eight binds of position 0, idling the main looper must log more shows than the
            // launch did.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(network[1], shown(network[1]) > requested);
        }
        int unity = shown("Unity");
        WallpaperPicker picker = launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A plain relaunch after the loop must add to the Unity count, showing the placement left
        // ready.
        assertTrue("a ready Unity placement is shown", shown("Unity") > unity);
        // Daily clicks stored under the decay and dorothy keys are both above zero after these
        // shows.
        assertTrue(AdManager.getDailyClicks(picker, setting("decay")) > 0);
        assertTrue(AdManager.getDailyClicks(picker, setting("dorothy")) > 0);
    }

    @Test
    public void menacePacesRequestsAndKeepsToTheCap() throws Exception {
        WallpaperPicker picker = launch().get();
        boolean[] answers = new boolean[6];
        for (int request = 0; request < 6; request++)
            answers[request] = AdManager.shouldShowAd(picker, "pace", 2L, 3L, 1000L);
        // Six calls for the same key with 2, 3 and 1000 must answer false, false, true twice over:
        // two refusals, then one ad.
        assertArrayEquals(new boolean[] {false, false, true, false, false, true}, answers);

        // With peanutcap stored as 5, a last argument of 5 is refused and 6 is allowed.
        prefs().edit().putLong("peanutcap", 5).apply();
        assertFalse(AdManager.shouldShowAd(picker, "cap", 0L, 1L, 5L));
        assertTrue(AdManager.shouldShowAd(picker, "cap", 0L, 1L, 6L));
    }

    @Test
    public void unknownNetworkAndMalformedUnityIdToastWhileAthleteIsSet() throws Exception {
        WallpaperPicker picker = launchWith(config -> {
            // hear takes the denies setting, died31 names the cart network with an id that has no
            // '#', and died32 names "nosuch", which matches none of the three networks.
            config.hear = setting("denies");
            config.died31 = record(setting("cart"), "no-placement", 0);
            config.died32 = record("nosuch", "x", 0);
        });
        picker.findViewById(R.id.rita).performClick();
        int before = ShadowToast.shownToastCount();
        myocardial rating = open(myocardial.class, shadowOf(picker).getNextStartedActivity()).get();
        // Opening the rating screen must raise exactly two toasts, the latest carrying the mehmood
        // setting's text.
        assertEquals(before + 2, ShadowToast.shownToastCount());
        assertEquals(setting("mehmood"), ShadowToast.getTextOfLatestToast());

        rating.findViewById(R.id.vedprakash).performClick();
        // Clicking vedprakash then raises a third toast.
        assertEquals(before + 3, ShadowToast.shownToastCount());
    }
}
