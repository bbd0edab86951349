/*
 * Shared helpers for the Robolectric tests. They read the app's "averages" preferences, clear
 * static state, launch the picker through the package manager, and read and write the Firebase
 * config node. launchWith is the usual entry point. It launches once so the defaults are cached
 * under "aclu", lets the test edit that cached AdDetails, and publishes it with a version one
 * above "panama". It then launches again so the app picks up the change. record builds the
 * comma-separated strings that AdSlotRecord parses, and shown counts ads by log tag.
 */
package com.elmedex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Starts the app as its launcher does, and clears the process-wide state that one test leaves for the next. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. Every key the tests read or write lives in this one file.
        return app().getSharedPreferences("averages", 0);
    }

    static String setting(String key) {
        // A missing key reads as "", so a test that asserts a setting is not "" detects one the
        // app never loaded.
        return prefs().getString(key, "");
    }

    /** The static state of the ad manager, the ad networks and the database outlives a test: start each from scratch. */
    static void resetProcessState() throws Exception {
        for (Class<?> type : new Class<?>[] {AdManager.class, UnityAds.class, FirebaseDatabase.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-synthetic fields are reset.
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                    continue;
                // Lets the helper read and write private fields of the app and library classes.
                field.setAccessible(true);
                // A final collection is emptied in place because its reference can't be
                // reassigned, and other final fields are left as they are. Non-final object fields
                // become null, booleans false, and other primitives zero.
                if (Modifier.isFinal(field.getModifiers())) {
                    if (field.get(null) instanceof Collection)
                        ((Collection<?>) field.get(null)).clear();
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else {
                    // long fields get a boxed 0L. Other primitive fields get a boxed Integer 0.
                    field.set(null, field.getType() == long.class ? (Object) 0L : (Object) 0);
                }
            }
        }
    }

    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // Registering this package makes Play services look installed. RemoteConfigTest deletes it
        // again to check the path without them.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and runs the callbacks it posted. */
    @SuppressWarnings("unchecked")
    static ActivityController<WallpaperPicker> launch() throws Exception {
        // The class is taken from the manifest's launch intent instead of being named here.
        // setup() then runs the activity through create, start, resume and visible.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The cast is unchecked because the class comes from a string.
        return (ActivityController<WallpaperPicker>) Robolectric.buildActivity(type, intent).setup();
    }

    static DatabaseReference configNode() {
        // The node path is the heathrow setting followed by the cyril setting.
        return FirebaseDatabase.getInstance().getReference(setting("heathrow") + setting("cyril"));
    }

    static <T> T read(DatabaseReference ref, final Class<T> type) {
        final AtomicReference<T> value = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The single-value listener runs on the main looper, so idling it delivers the value
        // before it is returned. A cancelled read returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    static AdDetails cachedConfig() {
        // Without an "aclu" entry the string is empty, and Gson returns null for it.
        return new Gson().fromJson(setting("aclu"), AdDetails.class);
    }

    static void publish(long version, AdDetails details) {
        AdConfig config = new AdConfig();
        // qayyam carries the version and ronnie the details, the same fields RemoteConfigTest
        // reads back from the node.
        config.qayyam = version;
        config.ronnie = details;
        configNode().setValue(config);
    }

    /** A first launch caches the defaults; the remote config is then changed, and the app launched again. */
    static WallpaperPicker launchWith(Consumer<AdDetails> change) throws Exception {
        installPlayServices();
        launch();
        AdDetails config = cachedConfig();
        change.accept(config);
        // The first launch writes "aclu" and "panama", and the change applies to that cached copy.
        // The version one above panama is what makes the second launch download the edit.
        publish(prefs().getLong("panama", 0) + 1, config);
        return launch().get();
    }

    /** An ad record: daily impressions 5, the given wait, daily clicks 5, from the first request on, every request, cap 1000. */
    static String record(String network, String id, long wait) {
        // For example, record(x, "unit-b", 1500) gives "5, 1500, 5, 0, 1, 1000, x, unit-b".
        // AdSlotRecord reads that as impression limit 5, timeout 1500, click limit 5, start 0,
        // interval 1 and max 1000.
        return "5, " + wait + ", 5, 0, 1, 1000, " + network + ", " + id;
    }

    /** How many ads the network's stand-in has shown. */
    static int shown(String network) {
        // Counts the ShadowLog entries whose tag is the network name, such as AdMob, Facebook or
        // Unity.
        return ShadowLog.getLogsForTag(network).size();
    }

    /** The store app, which opens the store links. */
    static void installStoreApp() {
        ComponentName store = new ComponentName(setting("reynolds"), "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The store activity lives in the package from the reynolds setting and handles
        // ACTION_VIEW for the sachin URI's scheme, so store links resolve to it.
        filter.addDataScheme(Uri.parse(setting("sachin")).getScheme());
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Checking the class first makes a test fail clearly when the previous screen started a
        // different activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
