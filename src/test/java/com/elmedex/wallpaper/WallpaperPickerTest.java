/*
 * Tests the main WallpaperPicker screen. A launch loads the settings, updates two counters and
 * fills a three-item gallery. Selecting a thumbnail previews its full wallpaper. The set, save and
 * share buttons each act, and set and save then open the rating screen. Save and share first ask
 * for storage permission and carry on only after onRequestPermissionsResult reports a grant.
 */
package com.elmedex.wallpaper;

import static com.elmedex.wallpaper.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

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
        // protein 4 and sexually 2, stored before launch, come back as 0 and 3: the launch resets
        // protein and raises sexually by one.
        assertEquals(3, prefs().getLong("sexually", 0));
        assertEquals(0, prefs().getLong("protein", -1));
        // Play services are not installed in this test, yet the config cache is still written.
        assertNotEquals("", setting("aclu"));
        Gallery gallery = picker.findViewById(R.id.marginal);
        assertEquals(3, gallery.getAdapter().getCount());
    }

    @Test
    public void selectingAThumbnailPreviewsItsWallpaper() throws Exception {
        // Running AsyncTasks inline lets the preview load finish inside the looper idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WallpaperPicker picker = launch().get();
        Gallery gallery = picker.findViewById(R.id.marginal);
        ImageView thumb = (ImageView) gallery.getAdapter().getView(2, null, gallery);
        // Position 2 is the blue thumbnail. The shadow records the resource each drawable was made
        // from.
        assertEquals(R.drawable.thumb_blue, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        gallery.setSelection(2);
        // Selecting item 2 and idling the looper puts wall_blue into the mackay preview.
        shadowOf(Looper.getMainLooper()).idle();

        ImageView preview = picker.findViewById(R.id.mackay);
        assertEquals(R.drawable.wall_blue,
                shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getCreatedFromResId());
    }

    @Test
    public void setWallpaperCountsItAndOpensRating() throws Exception {
        WallpaperPicker picker = launch().get();
        picker.findViewById(R.id.rita).performClick();

        // Setting the wallpaper writes a system bitmap, counts protein as 1, stores the upcoming
        // setting in factors and starts the rating screen.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1, prefs().getLong("protein", 0));
        assertEquals(setting("upcoming"), setting("factors"));
        assertEquals(myocardial.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAsksForStorageThenCopiesIntoDownloads() throws Exception {
        WallpaperPicker picker = launch().get();
        picker.findViewById(R.id.adjusting).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        // The first click only asks for permission, so nothing has been inserted yet.
        assertTrue(shadowOf(picker.getContentResolver()).getInsertStatements().isEmpty());
        // Taking the dialog's intent off the queue keeps it from being mistaken for the rating
        // screen below.
        shadowOf(picker).getNextStartedActivity(); // the permission dialog

        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting in the shadow and then replaying the result with the last request code is what
        // performs the save.
        picker.onRequestPermissionsResult(shadowOf(picker).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});

        // The save inserts a MediaStore row whose DATA path is a non-empty file in the public
        // Downloads folder. It also counts comprises, ends factors with the file name and opens
        // the rating screen.
        ShadowContentResolver.InsertStatement insert = shadowOf(picker.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        File saved = new File(values.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals(1, prefs().getLong("comprises", 0));
        assertTrue(setting("factors").endsWith(saved.getName()));
        assertEquals(myocardial.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        long size = saved.length();
        picker.findViewById(R.id.adjusting).performClick();
        // Saving again with permission already granted must leave the same length, so the file is
        // rewritten rather than appended to.
        assertEquals("saved again, not appended", size, saved.length());
    }

    @Test
    public void shareSendsThePngThroughTheFileProvider() throws Exception {
        WallpaperPicker picker = launch().get();
        picker.findViewById(R.id.balanath).performClick();
        Intent permission = shadowOf(picker).getNextStartedActivity();
        // The first started intent is the permission dialog, not the chooser. Sharing waits for
        // the granted result.
        assertNotEquals(Intent.ACTION_CHOOSER, permission.getAction());
        picker.onRequestPermissionsResult(shadowOf(picker).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND of image/png whose stream URI uses the
        // com.elmedex.wallpaper authority and grants read permission.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elmedex.wallpaper", uri.getAuthority());
        // The URI's last segment names a file in the cache's early subfolder. Bytes 1 to 3 must
        // read "PNG", as in the PNG file signature.
        File shared = new File(new File(picker.getCacheDir(), setting("early")), uri.getLastPathSegment());
        try (InputStream png = new FileInputStream(shared)) {
            byte[] head = new byte[4];
            assertEquals(4, png.read(head));
            assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        }
    }
}
