package com.elmedex.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/** Starts the app as its launcher does, and clears the process-wide state that one test leaves for the next. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("averages", 0);
    }

    static String setting(String key) {
        return prefs().getString(key, "");
    }

    /** The static state of the ad manager, the ad networks and the database outlives a test: start each from scratch. */
    static void resetProcessState() throws Exception {
        for (Class<?> type : new Class<?>[] {films.class, UnityAds.class, FirebaseDatabase.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                    continue;
                field.setAccessible(true);
                if (Modifier.isFinal(field.getModifiers())) {
                    if (field.get(null) instanceof Collection)
                        ((Collection<?>) field.get(null)).clear();
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else {
                    field.set(null, field.getType() == long.class ? (Object) 0L : (Object) 0);
                }
            }
        }
    }

    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and runs the callbacks it posted. */
    @SuppressWarnings("unchecked")
    static ActivityController<WallpaperPicker> launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (ActivityController<WallpaperPicker>) Robolectric.buildActivity(type, intent).setup();
    }

    static DatabaseReference configNode() {
        return FirebaseDatabase.getInstance().getReference(setting("heathrow") + setting("cyril"));
    }
}
