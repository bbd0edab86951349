package com.elmedex.wallpaper;

import static com.elmedex.wallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPickerTest {

    @Before
    public void setUp() throws Exception {
        resetProcessState();
    }

    @Test
    public void startLoadsSettingsResetsCountersAndShowsGallery() throws Exception {
        prefs().edit().putLong("protein", 4).putLong("sexually", 2).apply();
        WallpaperPicker picker = launch().get();

        for (String key : new String[] {"repeating", "heathrow", "mehmood", "fuel", "bobby"})
            assertNotEquals(key, "", setting(key));
        assertEquals(3, prefs().getLong("sexually", 0));
        assertEquals(0, prefs().getLong("protein", -1));
        assertNotEquals("", setting("aclu"));
        Gallery gallery = picker.findViewById(R.id.marginal);
        assertEquals(3, gallery.getAdapter().getCount());
    }
}
