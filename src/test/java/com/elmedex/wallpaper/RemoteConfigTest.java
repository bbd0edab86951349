/*
 * Tests how launches sync the ad config with the Firebase node. An empty node receives the
 * defaults, and a different published version is downloaded and cached under "aclu". An equal
 * version, or missing Play services, leaves the cache in charge. The last two tests check that a
 * died21 record shows on its network at launch, and that several config values can each hold it
 * back.
 */
package com.elmedex.wallpaper;

import static com.elmedex.wallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void setUp() throws Exception {
        resetProcessState();
    }

    @Test
    public void emptyNodeGetsTheDefaultsPushedAndApplied() throws Exception {
        installPlayServices();
        launch();

        // After one launch the node holds version repeating, hear recall and satyavan alison, and
        // the flags read rajdeep true and athlete false.
        AdConfig remote = read(configNode(), AdConfig.class);
        assertEquals(Long.parseLong(setting("repeating")), remote.qayyam);
        assertEquals(setting("recall"), remote.ronnie.hear);
        assertEquals(Long.parseLong(setting("alison")), remote.ronnie.satyavan);
        assertTrue(prefs().getBoolean("rajdeep", false));
        assertFalse(prefs().getBoolean("athlete", true));
    }

    @Test
    public void otherVersionIsDownloadedSameVersionAndNoPlayServicesApplyTheCache() throws Exception {
        launchWith(config -> config.hear = setting("denies"));
        long version = prefs().getLong("panama", 0);
        // The newer version is downloaded: panama becomes repeating plus 1, hear is cached as
        // denies, and athlete reads true.
        assertEquals(Long.parseLong(setting("repeating")) + 1, version);
        assertEquals(setting("denies"), cachedConfig().hear);
        assertTrue(prefs().getBoolean("athlete", false));

        AdDetails cached = cachedConfig();
        cached.hear = setting("recall");
        cached.satyavan = 0;
        // The cache is edited locally without publishing, so the relaunch sees an equal version
        // and applies the edit. athlete and rajdeep then both read false.
        prefs().edit().putString("aclu", new Gson().toJson(cached)).apply();
        launch();
        assertEquals(setting("recall"), cachedConfig().hear);
        assertFalse(prefs().getBoolean("athlete", true));
        assertFalse(prefs().getBoolean("rajdeep", true));

        // Without Play services, a newer published version is not taken: panama keeps its value
        // and rajdeep stays false.
        shadowOf(app().getPackageManager()).deletePackage("com.google.android.gms");
        publish(version + 1, cached);
        launch();
        assertEquals(version, prefs().getLong("panama", 0));
        assertFalse(prefs().getBoolean("rajdeep", true));
    }

    @Test
    public void adSlotFromConfigRequestsAndShowsOnItsNetwork() throws Exception {
        // A died21 record with a zero wait shows one AdMob ad at launch. It also counts one daily
        // impression under both decay and dorothy.
        WallpaperPicker picker = launchWith(config -> config.died21 = record(setting("fragile"), "unit-a", 0));

        assertEquals(1, shown("AdMob"));
        assertEquals(1, AdManager.getDailyImpressions(picker, setting("decay")));
        assertEquals(1, AdManager.getDailyImpressions(picker, setting("dorothy")));
    }

    @Test
    public void adSlotGatesEachHoldTheAdBack() throws Exception {
        // The first launch stores the fragile setting so it can be read here and captured by the
        // lambdas below.
        launch();
        String admob = setting("fragile");
        // Each launchWith builds on the cache left by the one before. Between them they try hear
        // denies, satyavan 0, an impression limit of 0, and a start of 1 in the fourth field, and
        // none of these launches logs an AdMob show.
        launchWith(config -> {
            config.died21 = record(admob, "unit-a", 0);
            config.hear = setting("denies");
        });
        launchWith(config -> {
            config.hear = setting("recall");
            config.satyavan = 0;
        });
        launchWith(config -> {
            config.satyavan = 100;
            config.died21 = "0, 0, 5, 0, 1, 1000, " + admob + ", unit-a";
        });
        launchWith(config -> config.died21 = "5, 0, 5, 1, 1, 1000, " + admob + ", unit-a");
        assertEquals(0, shown("AdMob"));

        // One more launch with the last config shows one AdMob ad.
        launch();
        assertEquals(1, shown("AdMob"));
    }
}
