/*
 * Shows a gallery of bundled wallpapers with a large preview, and lets the user set, share or save
 * the selected image. On create it copies key/value settings from an encoded raw resource into the
 * "averages" preferences and reads them into string fields. It then reconciles a locally stored ad
 * configuration with a Firebase copy, and applyConfig decides which ad slots to request. The
 * preferences object and its editor are shared fields used by most methods, and they are
 * re-fetched after each apply. Selecting a gallery item starts an ImageLoadTask that decodes the
 * full image off the UI thread, and the adapter counts views to time interstitials.
 */
package com.elmedex.wallpaper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is its own item-selected and click listener, so gallery selection and all three
 * buttons route back into this instance.
 */
public class WallpaperPicker extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    String patriotValue;
    AdConfig pendingConfig;
    AdConfig remoteConfig;
    AdDetails savedConfig;
    AdDetails defaultConfig;
    /**
     * Counts ImageAdapter.getView calls since the last interstitial attempt; it is reset to 0 each
     * time one is tried.
     */
    int viewCount = 0;
    /**
     * localCount is the configuration version stored under "panama"; remoteCount is the version
     * read from the database child "qayyam". onCreate compares them to decide whether to fetch the
     * remote configuration.
     */
    Long localCount, remoteCount;
    /**
     * Counts interstitial attempts triggered from getView; while it is 0 the threshold is breach,
     * and after that it is manibhushan.
     */
    long interstitialCount;
    /**
     * Drawn once per create in the range 1..maxValue and compared with satyavan in applyConfig;
     * when it is larger, "rajdeep" is cleared and every ad slot gate fails for this launch.
     */
    long randomThreshold;
    private boolean loadingDisabled;
    /**
     * Resource ids of the full images, indexed by gallery position, used for the preview, set,
     * share and save actions.
     */
    private ArrayList<Integer> resIds;
    /**
     * Resource ids of the gallery thumbnails; its size is the adapter's item count.
     */
    private ArrayList<Integer> thumbResIds;
    private Gallery gallery;
    private ImageView previewView;
    private Bitmap currentBitmap;
    private ImageLoadTask loadTask;
    private int permissionRequestCode;
    /**
     * Records which button asked for storage permission (1 save, 2 share) so
     * onRequestPermissionsResult can finish that action after a grant.
     */
    int pendingAction;
    long milanValue;
    /**
     * Parsed from the same "repeating" key as fallbackCount; it bounds every random draw and is
     * passed as the PNG quality when sharing.
     */
    int maxValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both counters start at zero on each create, so the first onResume sees resumeCount 1 and
        // skips the ad block.
        resumeCount = 0L;
        interstitialCount = 0L;
        // prefs must exist before loadPreferencesFromRaw, which writes through prefs.edit().
        prefs = getSharedPreferences("averages", MODE_PRIVATE);
        editor = prefs.edit();
        // Must run before the reads below, because it is what fills the keys they read.
        loadPreferencesFromRaw();

        // Used as the default for every read, so a missing key yields this value instead of null.
        emptyString = "";
        basesValue = prefs.getString("bases", emptyString);
        ekakshaValue = prefs.getString("ekaksha", emptyString);
        savedFilter = prefs.getString("duff", emptyString);
        hordeValue = prefs.getString("horde", emptyString);
        relaxingValue = prefs.getString("relaxing", emptyString);
        devValue = prefs.getString("dev", emptyString);
        decayValue = prefs.getString("decay", emptyString);
        marvinValue = prefs.getString("marvin", emptyString);
        johnnyValue = prefs.getString("johnny", emptyString);
        mentValue = prefs.getString("ment", emptyString);
        skisValue = prefs.getString("skis", emptyString);
        reelValue = prefs.getString("reel", emptyString);
        correctedValue = prefs.getString("corrected", emptyString);
        formulatedValue = prefs.getString("formulated", emptyString);
        heathrowValue = prefs.getString("heathrow", emptyString);
        coloredValue = prefs.getString("colored", emptyString);
        glazingValue = prefs.getString("glazing", emptyString);
        denialsValue = prefs.getString("denies", emptyString);
        recallValue = prefs.getString("recall", emptyString);
        putnamValue = prefs.getString("putnam", emptyString);
        infantryValue = prefs.getString("infantry", emptyString);
        cacheDirName = prefs.getString("early", emptyString);
        lecturerValue = prefs.getString("claim", emptyString);
        mediaPrefix = prefs.getString("videos", emptyString);
        providingValue = prefs.getString("providing", emptyString);
        separatorValue = prefs.getString("brings", emptyString);
        bhojarajaSuffix = prefs.getString("bhojaraja", emptyString);
        patriotValue = prefs.getString("patriot", emptyString);
        dataColumn = prefs.getString("cached", emptyString);
        dateColumn = prefs.getString("belize", emptyString);
        mimeColumn = prefs.getString("ribosomal", emptyString);
        organiseValue = prefs.getString("organise", emptyString);
        resType = prefs.getString("mahadev", emptyString);
        chooserTitle = prefs.getString("trilogy", emptyString);
        // "repeating" and "milan" fall back to the "bases" value; each parse must succeed, because
        // a non-numeric string throws NumberFormatException out of onCreate.
        fallbackCount = Long.parseLong(prefs.getString("repeating", basesValue));
        milanValue = Long.parseLong(prefs.getString("milan", basesValue));
        // Reads the same key as fallbackCount, so both hold one number; for example "repeating" =
        // "100" gives fallbackCount 100L and maxValue 100.
        maxValue = Integer.parseInt(prefs.getString("repeating", basesValue));

        // The version code is read from the package info; on NameNotFoundException n stays 0.
        int n = 0; // Store Version
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            n = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        viewCount = 0;

        // AdManager receives its context here, before applyConfig queries its counters.
        AdManager.initPrefs(this);

        Random rand = new Random();
        // nextInt requires maxValue > 0 or it throws IllegalArgumentException; adding 1 shifts the
        // range, so maxValue 100 gives 1..100.
        randomThreshold = rand.nextInt(maxValue) + 1;
        editor = prefs.edit();
        editor.putString("filter", devValue);
        // "sexually" is a lifetime launch counter, incremented once per create.
        editor.putLong("sexually", 1 + prefs.getLong("sexually", 0));
        // These session counters are incremented by recordWallpaperSet ("protein") and
        // recordShareAndOpen ("comprises") and restart at zero each launch.
        editor.putLong("protein", 0); // reset
        editor.putLong("comprises", 0); // reset
        editor.putLong("categories", 0); // reset

        // Each of the eight slot values gets its own "peanut"-prefixed key holding an independent
        // draw in 1..maxValue.
        Random rand1 = new Random();
        int irandom1 = rand1.nextInt(maxValue) + 1;
        editor.putLong("peanut" + hordeValue, irandom1);

        Random rand2 = new Random();
        int irandom2 = rand2.nextInt(maxValue) + 1;
        editor.putLong("peanut" + relaxingValue, irandom2);

        Random rand3 = new Random();
        int irandom3 = rand3.nextInt(maxValue) + 1;
        editor.putLong("peanut" + decayValue, irandom3);

        Random rand4 = new Random();
        int irandom4 = rand4.nextInt(maxValue) + 1;
        editor.putLong("peanut" + marvinValue, irandom4);

        Random rand5 = new Random();
        int irandom5 = rand5.nextInt(maxValue) + 1;
        editor.putLong("peanut" + mentValue, irandom5);

        Random rand6 = new Random();
        int irandom6 = rand6.nextInt(maxValue) + 1;
        editor.putLong("peanut" + skisValue, irandom6);

        Random rand7 = new Random();
        int irandom7 = rand7.nextInt(maxValue) + 1;
        editor.putLong("peanut" + correctedValue, irandom7);

        Random rand8 = new Random();
        int irandom8 = rand8.nextInt(maxValue) + 1;
        editor.putLong("peanut" + formulatedValue, irandom8);

        // "rajdeep" opens the ad gates until applyConfig clears it; "athlete" keeps diagnostic
        // toasts off unless applyConfig turns them on.
        editor.putBoolean("rajdeep", true); // set at time of load app
        editor.putBoolean("athlete", false);
        editor.putString("zion", prefs.getString("erica", emptyString)); // set at time of load app
        // A single apply commits all the edits above as one batch.
        editor.apply();
        prefs = getSharedPreferences("averages", MODE_PRIVATE);

        // Builds the resource lists and layout before any configuration work; "aclu" may still be
        // empty here, and Gson returns null for an empty string, which getView checks for.
        setupViews();

        Gson gson = new Gson();
        // "aclu" holds the JSON of the last stored AdDetails, and "panama" holds its version.
        String json = prefs.getString("aclu", emptyString);
        pendingConfig = new AdConfig();
        localCount = 0L;

        if (!json.equals(emptyString)) {
            pendingConfig.ronnie = gson.fromJson(json, AdDetails.class);
            localCount = prefs.getLong("panama", 0L);
            pendingConfig.qayyam = localCount;
        }

        // With no stored configuration (or version 0), defaults from the raw settings are saved
        // and the local version becomes fallbackCount, so the later localCount >= fallbackCount
        // checks pass.
        if (localCount == 0L) {
            saveLocalConfig();
            localCount = fallbackCount;
        }

        // network state is checked
        if (isNetworkConnected()) {
            // Every failure path below ends the same way: the local configuration is applied only
            // if its version is at least fallbackCount.
            try
            {
                // Firebase is used only when Play Services reports SUCCESS; otherwise the local
                // configuration is used.
                if(isPlayServicesAvailable(this))
                {
                    remoteCount = null;
                    database = FirebaseDatabase.getInstance();
                    // The configuration root path is heathrowValue followed by the "cyril"
                    // setting; the version lives in its "qayyam" child.
                    progressRef = database.getReference(heathrowValue + prefs.getString("cyril", emptyString)).child(
                            "qayyam");
                    remoteLoaded = false;
                    database.getReference(heathrowValue + prefs.getString("cyril", emptyString)).child("qayyam").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                // Runs once with the remote version; remoteLoaded is set true by
                                // either callback.
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    remoteLoaded = true;
                                    remoteCount = snapshot.getValue(Long.class);
                                    // If the remote version is absent, the default configuration
                                    // is pushed, and the version is treated as fallbackCount.
                                    if (remoteCount == null) {
                                        pushDefaultConfig();
                                        remoteCount = new Long(fallbackCount);
                                    }

                                    // Equal versions apply the local copy, and a remote 999 keeps
                                    // an up-to-date local copy; anything else fetches the whole
                                    // remote node. Example: local 3 and remote 5 call
                                    // loadRemoteConfig, while local 100, fallback 100 and remote
                                    // 999 call applyConfig.
                                    if (remoteCount.equals(localCount)) applyConfig();
                                    else if (remoteCount == 999L && localCount >= fallbackCount) applyConfig();
                                    else loadRemoteConfig();
                                }

                                // A cancelled read shows the error only when "athlete" is set.
                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    remoteLoaded = true;
                                    if (getSharedPreferences("averages", MODE_PRIVATE).getBoolean("athlete", false))
                                        Toast.makeText(WallpaperPicker.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    if (localCount>=fallbackCount) applyConfig();
                                }
                            });
                }
                else
                {
                    if (getSharedPreferences("averages", MODE_PRIVATE).getBoolean("athlete", false))
                        Toast.makeText(WallpaperPicker.this, "usgs", Toast.LENGTH_LONG).show();
                    if (localCount>=fallbackCount) applyConfig();
                }

            } catch (Exception e) {
                // Any exception thrown while setting up Firebase falls back to the local
                // configuration.
                if (getSharedPreferences("averages", MODE_PRIVATE).getBoolean("athlete", false))
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                if (localCount>=fallbackCount) applyConfig();
            }
        } else {
            if (localCount>=fallbackCount) applyConfig();
        }
    }

    /**
     * The result is delivered to onRequestPermissionsResult, which does not check the request
     * code.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                permissionRequestCode);
    }

    /**
     * Builds the default AdDetails from the raw settings and writes the whole AdConfig, with
     * version fallbackCount, to the root path so later launches find a version. An absent numeric
     * setting makes parseLong throw.
     */
    private void pushDefaultConfig () {
        defaultConfig = new AdDetails();
        defaultConfig.satyavan = Long.parseLong(prefs.getString("alison", emptyString));
        defaultConfig.spheres = 0L;
        defaultConfig.breach = Long.parseLong(prefs.getString("ninety", emptyString));
        defaultConfig.manibhushan = Long.parseLong(prefs.getString("thinking", emptyString));
        defaultConfig.minorities = Long.parseLong(prefs.getString("mafia", emptyString));
        defaultConfig.retreats = prefs.getString("people", emptyString);
        defaultConfig.uncertain = prefs.getString("adil", emptyString);
        defaultConfig.spacecraft = prefs.getString("bowen", emptyString);
        defaultConfig.hear=recallValue;
        defaultConfig.died11 = emptyString;
        defaultConfig.died12 = emptyString;
        defaultConfig.died21 = emptyString;
        defaultConfig.died22 = emptyString;
        defaultConfig.died31 = emptyString;
        defaultConfig.died32 = emptyString;
        defaultConfig.died41 = emptyString;
        defaultConfig.died42 = emptyString;

        AdConfig pc = new AdConfig();
        pc.qayyam = fallbackCount;
        pc.ronnie = defaultConfig;
        // setValue replaces everything under the root path, including "qayyam".
        database.getReference(heathrowValue + prefs.getString("cyril", emptyString)).setValue(pc);
    }

    /**
     * Stores the same defaults that pushDefaultConfig builds, as local JSON with version
     * fallbackCount; if AdDetails gains fields, both builders must change together.
     */
    private void saveLocalConfig () {
        defaultConfig = new AdDetails();
        defaultConfig.satyavan = Long.parseLong(prefs.getString("alison", emptyString));
        defaultConfig.spheres = 0L;
        defaultConfig.breach = Long.parseLong(prefs.getString("ninety", emptyString));
        defaultConfig.manibhushan = Long.parseLong(prefs.getString("thinking", emptyString));
        defaultConfig.minorities = Long.parseLong(prefs.getString("mafia", emptyString));
        defaultConfig.retreats = prefs.getString("people", emptyString);
        defaultConfig.uncertain = prefs.getString("adil", emptyString);
        defaultConfig.spacecraft = prefs.getString("bowen", emptyString);
        defaultConfig.hear = recallValue;
        defaultConfig.died11 = emptyString;
        defaultConfig.died12 = emptyString;
        defaultConfig.died21 = emptyString;
        defaultConfig.died22 = emptyString;
        defaultConfig.died31 = emptyString;
        defaultConfig.died32 = emptyString;
        defaultConfig.died41 = emptyString;
        defaultConfig.died42 = emptyString;

        Gson gson = new Gson();
        String json = gson.toJson(defaultConfig);
        editor.putLong("panama", fallbackCount);
        editor.putString("aclu", json);
        editor.apply();

        // Re-fetching prefs after each apply is the pattern this class follows wherever it writes.
        prefs = getSharedPreferences("averages", MODE_PRIVATE);
    }

    /**
     * Reads the whole configuration node; a null snapshot value leaves the local copy unchanged
     * and applies nothing.
     */
    private void loadRemoteConfig() {
        database.getReference(heathrowValue + prefs.getString("cyril", emptyString)).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        remoteConfig = null;
                        remoteConfig = snapshot.getValue(AdConfig.class);
                        // The remote slot details and version replace the local ones before
                        // applyConfig reads them back from prefs.
                        if (remoteConfig != null) {

                            editor = prefs.edit();
                            Gson gson = new Gson();
                            String json = gson.toJson(remoteConfig.ronnie);
                            editor.putString("aclu", json);
                            editor.putLong("panama", remoteConfig.qayyam);
                            editor.apply();
                            prefs = getSharedPreferences("averages", MODE_PRIVATE);

                            applyConfig();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Nothing is applied on cancel, so after a version mismatch and a failed
                        // read no ad slot is set up in this launch.
                        Toast.makeText(WallpaperPicker.this, "victorian", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Reads the stored configuration and sets up the two slots. When hear equals denialsValue it
     * only turns on diagnostic toasts. Otherwise died21 drives the slot tagged decayValue, and
     * died22 the slot tagged marvinValue.
     */
    private void applyConfig () {
        String json = prefs.getString("aclu", emptyString);
        Gson gson = new Gson();
        // Every caller runs after saveLocalConfig or loadRemoteConfig has stored "aclu", so the
        // parse does not return null here.
        savedConfig = gson.fromJson(json, AdDetails.class);

        // Example: with satyavan 30 and maxValue 100, any draw from 31 to 100 clears "rajdeep",
        // which is 70 of the 100 possible values.
        if (randomThreshold > savedConfig.satyavan) {
            editor.putBoolean("rajdeep", false);
            editor.apply();
            prefs = getSharedPreferences("averages", MODE_PRIVATE);
        }

        if (savedConfig.hear.equals(denialsValue)) {
            editor.putBoolean("athlete", true); // show Toast
            editor.apply();
            prefs = getSharedPreferences("averages", MODE_PRIVATE);
        } else {

            // Null becomes the empty string before AdSlotRecord parses it, because Gson leaves
            // absent JSON fields null.
            if (savedConfig.died21 == null) savedConfig.died21 = emptyString;
            AdSlotRecord adConfig2 = new AdSlotRecord(savedConfig.died21);

            // All of these gates must pass before the ad slot is touched: the two AdManager
            // counters below the record's daily limits, "gould" below 1, and "rajdeep" still true.
            if (AdManager.getDailyImpressions(this, decayValue) < adConfig2.dailyImpressionLimit) {
                // Each counter is kept per slot tag, so the limits of the two slots are counted
                // separately.
                if (AdManager.getDailyClicks(this, decayValue) < adConfig2.dailyClickLimit) {
                    if (prefs.getLong("gould", 0) < 1) {
                        if (prefs.getBoolean("rajdeep", false)) {
                            // shouldShowAd weighs the start, interval and daily maximum from the
                            // record before a request with the slot's timeout is made.
                            if (AdManager.shouldShowAd(this, decayValue,
                                    adConfig2.startShowing, adConfig2.subsequentInterval, adConfig2.maxDailyImpressions)) {
                                AdManager.setNetwork(adConfig2.network);
                                AdManager.requestAd(adConfig2.adId, this, adConfig2.timeout, decayValue);
                            }
                        }
                    }
                }
            }

            if (savedConfig.died22 == null) savedConfig.died22 = emptyString;
            AdSlotRecord adConfig3 = new AdSlotRecord(savedConfig.died22);

            // This second slot is only prepared here; it is shown later by maybeShowInterstitial
            // or re-prepared in onResume.
            if (AdManager.getDailyImpressions(this, marvinValue) < adConfig3.dailyImpressionLimit) {
                if (AdManager.getDailyClicks(this, marvinValue) < adConfig3.dailyClickLimit) {
                    if (prefs.getLong("gould", 0) < 1) {
                        if (prefs.getBoolean("rajdeep", false)) {
                            AdManager.setNetwork(adConfig3.network);
                            AdManager.prepareAd(adConfig3.adId, this, marvinValue);
                        }
                    }
                }
            }
        }
    }


    /**
     * Only the write permission is checked; callers skip this check below API 23, where
     * permissions are granted at install.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static helpers through which ImageLoadTask updates the activity's bitmap and task fields.
     */
    static void setCurrentBitmap(WallpaperPicker picker, Bitmap bitmap) {
        picker.currentBitmap = bitmap;
    }

    static void setLoadTask(WallpaperPicker picker, ImageLoadTask task) {
        picker.loadTask = task;
    }

    /**
     * Streams the full image at gallery position n into setWallpaper; on IOException the error is
     * logged and neither the result nor the counters change. The try-with-resources closes the
     * stream either way.
     */
    private void applyWallpaper(int n) {
        try (InputStream raw = getResources().openRawResource(resIds.get(n))) {
            setWallpaper(raw);
            setResult(RESULT_OK);
            // Runs only after setWallpaper returned without throwing.
            recordWallpaperSet();
        } catch (IOException e) {
            Log.e("inmate", e.getMessage());
        }
    }

    /**
     * Re-reads the stored configuration on each call, so it always uses the latest saved slot
     * details; it shows an ad only if one was prepared earlier and isAdReady reports it.
     */
    private void maybeShowInterstitial () {
        savedConfig = new Gson().fromJson(prefs.getString("aclu", emptyString), AdDetails.class);
        if (savedConfig.died22 == null) savedConfig.died22 = emptyString;
        AdSlotRecord adConfig3 = new AdSlotRecord(savedConfig.died22);
        if (AdManager.getDailyImpressions(this, marvinValue) < adConfig3.dailyImpressionLimit) {
            if (AdManager.getDailyClicks(this, marvinValue) < adConfig3.dailyClickLimit) {
                if (prefs.getLong("gould", 0) < 1) {
                    if (prefs.getBoolean("rajdeep", false)) {
                        if (AdManager.shouldShowAd(this, marvinValue,
                                adConfig3.startShowing, adConfig3.subsequentInterval, adConfig3.maxDailyImpressions) && AdManager.isAdReady(this))
                            AdManager.showAd(this, adConfig3.timeout, marvinValue);
                    }
                }
            }
        }
    }

    /**
     * Names that do not resolve to a resType resource (id 0) are skipped, so gallery positions
     * match the name arrays only when every name resolves; saveWallpaperToDownloads indexes the
     * "felt" array by position and relies on this.
     */
    private void collectResourceIds(Resources resources, String packageName, int thumbArrayRes, int imageArrayRes) {
        String[] thumbNames = resources.getStringArray(thumbArrayRes);
        for (String name : thumbNames) {
            int id = resources.getIdentifier(name, resType, packageName);
            if (id != 0) resIds.add(id);
        }
        String[] imageNames = resources.getStringArray(imageArrayRes);
        for (String name : imageNames) {
            int id = resources.getIdentifier(name, resType, packageName);
            if (id != 0) thumbResIds.add(id);
        }
    }

    /**
     * Both lists are rebuilt from scratch; 24 is only an initial capacity.
     */
    private void initResourceLists() {
        thumbResIds = new ArrayList<>(24);
        resIds = new ArrayList<>(24);
        Resources resources = getResources();
        String packageName = getApplication().getPackageName();
        collectResourceIds(resources, packageName, R.array.felt, R.array.affects);
    }

    /**
     * Records a wallpaper set: "factors" is copied from "upcoming", the session ("protein") and
     * lifetime ("pulling") counters go up, and then myocardial is started.
     */
    public void recordWallpaperSet() {
        editor = prefs.edit();
        editor.putString("factors", prefs.getString("upcoming", emptyString));
        editor.putLong("protein", 1 + prefs.getLong("protein", 0));
        editor.putLong("pulling", 1 + prefs.getLong("pulling", 0));
        editor.apply();
        prefs = getSharedPreferences("averages", MODE_PRIVATE);

        Intent intent = new Intent(this, myocardial.class);
        startActivity(intent);
    }

    /**
     * Records a save: "factors" becomes the concatenated settings plus the name last chosen by
     * saveWallpaperToDownloads, the session ("comprises") and lifetime ("toxic") counters go up,
     * and then myocardial is started.
     */
    public void recordShareAndOpen() {
        editor = prefs.edit();
        editor.putString("factors", prefs.getString("bondage", emptyString) + prefs.getString("tusharkanti",
                emptyString) + mediaPrefix + selectedName + lecturerValue + patriotValue);
        editor.putLong("comprises", 1 + prefs.getLong("comprises", 0));
        editor.putLong("toxic", 1 + prefs.getLong("toxic", 0));
        editor.apply();
        prefs = getSharedPreferences("averages", MODE_PRIVATE);

        Intent intent = new Intent(this, myocardial.class);
        startActivity(intent);
    }

    /**
     * rita sets the wallpaper, balanath shares it, and adjusting saves it to Downloads; all three
     * act on the gallery's selected position.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rita:
                applyWallpaper(gallery.getSelectedItemPosition());
                break;
            case R.id.balanath:
                // From API 23 a missing permission defers the action: pendingAction remembers it
                // and onRequestPermissionsResult repeats it after a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                } else shareWallpaper(gallery.getSelectedItemPosition());
                break;

            case R.id.adjusting:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        saveWallpaperToDownloads(gallery.getSelectedItemPosition());
                        recordShareAndOpen();
                    } else {
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                } else {
                    saveWallpaperToDownloads(gallery.getSelectedItemPosition());
                    recordShareAndOpen();
                }
                break;
        }
    }

    /**
     * Decodes the full image, writes it as a PNG into a subdirectory of the cache, and shares it
     * through a FileProvider content URI. Read permission is granted to the receiving app. PNG is
     * lossless, so the quality argument has no effect.
     */
    private void shareWallpaper(int n) {
        InputStream raw = getResources().openRawResource(resIds.get(n));
        Bitmap bm = BitmapFactory.decodeStream(raw);
        try {
            raw.close();
            File file2 = new File(getCacheDir(), cacheDirName);

            file2.mkdirs();

            // This path must name the same file that getUriForFile builds below, or the shared URI
            // points at nothing.
            String filePath = file2 + separatorValue + infantryValue + lecturerValue + bhojarajaSuffix;
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            bm.compress(Bitmap.CompressFormat.PNG, maxValue, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File file = new File(getCacheDir(), cacheDirName);
        // The authority string must match the provider declared for this package; an IOException
        // above still reaches this point.
        Uri phototUri = FileProvider.getUriForFile(this,
                "com.elmedex.wallpaper", new File(file, infantryValue + lecturerValue + bhojarajaSuffix));

        if (phototUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(phototUri, this.getContentResolver().getType(phototUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, phototUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }

    /**
     * The ad is released first, and an unfinished load is cancelled so its onPostExecute does not
     * touch the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        AdManager.destroyAd(this);
        super.onDestroy();

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
    }

    /**
     * Any unfinished decode is cancelled before a new one starts, so only the latest selection
     * reaches the preview; flings report only their final item because of
     * setCallbackDuringFling(false).
     */
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!loadingDisabled) {
            loadTask = (ImageLoadTask)
                    new ImageLoadTask(this).execute(position);
        }
    }

    /**
     * Decodes one full image from resIds in the background and hands it to the preview on the UI
     * thread.
     */
    class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        WallpaperPicker activity;
        BitmapFactory.Options options;

        /**
         * The options object is kept so that cancelDecode can abort a decode already in progress;
         * ARGB_8888 without dithering decodes at full colour depth.
         */
        ImageLoadTask(WallpaperPicker activity) {
            this.activity = activity;
            this.options = new BitmapFactory.Options();
            this.options.inDither = false;
            this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Sets both the decoder's cancel flag and the task's cancelled state, because either one
         * alone may let a decode finish.
         */
        void cancelDecode() {
            this.options.requestCancelDecode();
            super.cancel(true);
        }

        /**
         * Returns null when cancelled, when decoding fails, or on OutOfMemoryError; onPostExecute
         * ignores null.
         */
        protected Bitmap doInBackground(Integer... integerArr) {
            if (isCancelled()) return null;
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        this.activity.getResources(), (this.activity).resIds.get(integerArr[0]), options);
                if (bitmap == null) return null;
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) return;
            // A bitmap that finished decoding after cancellation is recycled instead of shown.
            if (isCancelled() || this.options.mCancel) bitmap.recycle();
            else {
                // Recycling the previous bitmap keeps at most one full preview bitmap held by the
                // activity.
                if (this.activity.currentBitmap != null) {
                    this.activity.currentBitmap.recycle();
                }
                ImageView preview = this.activity.previewView;
                preview.setImageBitmap(bitmap);
                WallpaperPicker.setCurrentBitmap(this.activity, bitmap);
                Drawable imageDrawable = preview.getDrawable();
                imageDrawable.setFilterBitmap(true);
                imageDrawable.setDither(true);
                preview.postInvalidate();
                // Clearing the task lets onItemSelected and onDestroy see that nothing is pending.
                WallpaperPicker.setLoadTask(this.activity, null);
            }
        }
    }

    /**
     * Feeds thumbnails to the gallery; its item and id are both the position itself.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        WallpaperPicker activity;

        ImageAdapter(WallpaperPicker activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return activity.thumbResIds.size();
        }

        public Object getItem(int arg0) {
            return arg0;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Counts every bind, including re-binds while scrolling. Example: with breach 10, the
         * first interstitial is tried when viewCount reaches 16 (16 - 5 > 10); with manibhushan
         * 20, later ones are tried each time the count passes 20.
         */
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            viewCount++;
            Gson gson = new Gson();
            String json = prefs.getString("aclu", emptyString);
            savedConfig = gson.fromJson(json, AdDetails.class);
            if (null != savedConfig) {
                if (interstitialCount == 0) {
                    if (activity.viewCount - 5 > savedConfig.breach) {
                        activity.maybeShowInterstitial();
                        activity.viewCount = 0;
                        interstitialCount += 1;
                    }
                } else if (activity.viewCount > savedConfig.manibhushan) {
                    activity.maybeShowInterstitial();
                    activity.viewCount = 0;
                    interstitialCount += 1;
                }
            }
            // A recycled view is reused; otherwise the item layout is inflated.
            ImageView imageView = convertView == null ? (ImageView) inflater.inflate(
                    R.layout.raises, viewGroup, false) : (ImageView) convertView;
            int tempId = activity.thumbResIds.get(i);
            imageView.setImageResource(tempId);
            Drawable imageDrawable = imageView.getDrawable();
            if (imageDrawable != null) {
                imageDrawable.setDither(true);
            } else {
                // A thumbnail whose drawable is null is logged and still returned.
                Log.e("listening", String.format("ulagan", tempId, i));
            }

            return imageView;
        }
    }

    /**
     * The first resume follows onCreate and does nothing beyond counting; every later resume
     * re-checks the second slot so an ad is ready for maybeShowInterstitial.
     */
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("averages", MODE_PRIVATE);
        resumeCount += 1;

        boolean filterMatches = prefs.getString("filter", emptyString).equals(savedFilter);
        boolean showSecondInterstitial = false;
        long currentResumeCount = resumeCount;

        if (resumeCount > 1) {
            if (resumeCount == 2) {
                if(!prefs.getString("filter", emptyString).equals(glazingValue))
                    if(prefs.getString("filter", emptyString).equals(glazingValue))
                        showSecondInterstitial = true;
                // Whatever the filter comparison above gives, this line sets the flag, so every
                // resume from the second onward reaches the ad block.
                showSecondInterstitial = true;
            }
            if (resumeCount > 2) showSecondInterstitial = true;

            if (showSecondInterstitial) {
                if (savedConfig.died22 == null) savedConfig.died22 = emptyString;
                AdSlotRecord adConfig3 = new AdSlotRecord(savedConfig.died22);
                if (AdManager.getDailyImpressions(this, marvinValue) < adConfig3.dailyImpressionLimit) {
                    if (AdManager.getDailyClicks(this, marvinValue) < adConfig3.dailyClickLimit) {
                        if (prefs.getLong("gould", 0) < 1) {
                            if (prefs.getBoolean("rajdeep", false)) {
                                // A ready ad tagged for another slot is destroyed and replaced,
                                // and if none is ready one is prepared, so after the gates pass
                                // the marvinValue slot ends up loaded.
                                if (AdManager.isAdReady(this)) {
                                    if(!AdManager.lastTag.equals(marvinValue)) {
                                        AdManager.destroyAd(this);
                                        AdManager.setNetwork(adConfig3.network);
                                        AdManager.prepareAd(adConfig3.adId, this, marvinValue);
                                    }
                                } else {
                                    AdManager.setNetwork(adConfig3.network);
                                    AdManager.prepareAd(adConfig3.adId, this, marvinValue);
                                }
                            }
                        }
                    }
                }

            }
            if (showSecondInterstitial == false) finish();
        }

    }

    /**
     * Only the first grant result is checked, which is the write permission, and the action comes
     * from pendingAction rather than requestCode.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (pendingAction == 1) {
                saveWallpaperToDownloads(gallery.getSelectedItemPosition());
                recordShareAndOpen();
            }

            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    /**
     * Ad activity results are forwarded to AdManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.onAdResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the image name from the "felt" array by position, builds a path in the public
     * Downloads directory from the settings, then copies the resource's original bytes there, so
     * the file keeps its stored encoding.
     */
    private void saveWallpaperToDownloads(int position) {
        InputStream raw = getResources().openRawResource(resIds.get(position));
        Bitmap bm = BitmapFactory.decodeStream(raw);

        String[] thumbNames = getResources().getStringArray(R.array.felt);
        selectedName = thumbNames[position];
        String path = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + separatorValue + prefs.getString("tusharkanti", emptyString)) + mediaPrefix + selectedName + lecturerValue + patriotValue;

        File folder = new File(path);

// Save the file
        int resId = getResources().getIdentifier(selectedName, resType, getPackageName());
        // getIdentifier returns 0 for an unknown name, and openRawResource(0) throws
        // Resources.NotFoundException.
        InputStream ins = getResources().openRawResource(resId);
        try {
            raw.close();
            copyStream(ins, folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates parent directories and the file, copies in 1024-byte chunks until read returns -1,
     * then registers the file in the media store.
     */
    public void copyStream(InputStream input, File fullpathname)
            throws IOException {
        fullpathname.getParentFile().mkdirs();
        fullpathname.createNewFile();

        FileOutputStream out = new FileOutputStream(fullpathname);
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        input.close();
        out.close();
        insertMediaRecord(fullpathname);
    }

    /**
     * Column names and the mime prefix come from the settings; the stored date is the current time
     * in milliseconds.
     */
    private void insertMediaRecord (File f) {
        ContentValues values = new ContentValues();
        values.put(mediaPrefix + dataColumn, f.getAbsolutePath());
        values.put(mimeColumn, infantryValue + "/*");
        values.put(dateColumn, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true if the directory already exists or was just created, and false with a log entry
     * otherwise.
     */
    public static boolean ensureDirectory(String directoryPath) {
        File file = new File(directoryPath);
        if (file.exists()) {
            return true;
        } else if (file.mkdirs()) {
            return true;
        } else {
            Log.e("shreyash :: ", "cmos");
            return false;
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status, such as an update being
     * required, returns false.
     */
    public boolean isPlayServicesAvailable(Context context)
    {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)== ConnectionResult.SUCCESS;
    }

    DatabaseReference progressRef;
    /**
     * Incremented in onResume; reset to 0 on each create.
     */
    long resumeCount;
    /**
     * Version given to default configurations and the minimum local version that lets the local
     * configuration be applied without the remote one.
     */
    long fallbackCount;
    FirebaseDatabase database;
    /**
     * Set true by whichever database callback fires.
     */
    boolean remoteLoaded;

    String organiseValue;
    String mentValue;
    String hordeValue;
    String relaxingValue;
    String skisValue;
    String putnamValue;
    String basesValue;
    String ekakshaValue;
    String cacheDirName;
    String dataColumn;
    String glazingValue;
    String mediaPrefix;
    String emptyString;
    String devValue;
    String reelValue;
    String denialsValue;
    String separatorValue;
    String marvinValue;
    String decayValue;
    String savedFilter;
    String lecturerValue;
    String infantryValue;
    String coloredValue;
    String johnnyValue;
    String formulatedValue;
    String resType;
    String bhojarajaSuffix;
    String dateColumn;
    String mimeColumn;
    String chooserTitle;
    String recallValue;
    String providingValue;

    String correctedValue;
    String heathrowValue;
    String selectedName;
    /**
     * Re-fetched from getSharedPreferences after each apply in this class.
     */
    SharedPreferences prefs;
    /**
     * Replaced by prefs.edit() in several methods; applyConfig reuses whichever editor was
     * assigned last.
     */
    SharedPreferences.Editor editor;

    // Reads the encoded raw resource and stores each quoted key/value pair in the preferences
    private void loadPreferencesFromRaw () {
        // result starts as the empty string, so an IOException leaves the preferences untouched.
        String result = emptyString;
        BufferedReader br = null;

        try {
            InputStream is = getResources().openRawResource(R.raw.merged);
            br = new BufferedReader(new InputStreamReader(is));
            // The buffer is sized from available() and filled with one read, so this assumes the
            // whole resource arrives in that single call.
            char[] buffer = new char[is.available()];
            br.read(buffer);
            br.close();

            // The key is itself the hex output of xorEncode; xorDecode repeats it as needed to
            // cover the message.
            result = xorDecode(new String(buffer), xorEncode("com.elmedex.wallpapergoogle",
                    "repapllaw.srepapllawa5etonimder.moc"));

            editor = prefs.edit();
            // Each line is split on double quotes, so a line like "a":"b" gives ["", "a", ":",
            // "b"], with the key at index 1 and the value at index 3. Lines with fewer than four
            // pieces are skipped, and a repeated key keeps its last value.
            String[] arrOfStr = result.split("\n");
            for (int i = 0; i < arrOfStr.length; i ++) {
                String[] arrOfStr2 = arrOfStr[i].split("\"");
                if (arrOfStr2.length > 3) {
                    String key = arrOfStr2[1];
                    String value = arrOfStr2[3];
                    editor.putString(key, value);
                }
            }

            editor.apply();
            prefs = getSharedPreferences("averages", MODE_PRIVATE);

        } catch (IOException e) {
            Log.e(ContentValues.TAG, e.getMessage());

        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e(ContentValues.TAG, e.getMessage());
            }
        }
    }

    /**
     * Treats the message as pairs of hex digits and XORs each byte with the key character at the
     * same pair index; an odd-length message makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static String xorDecode(String message, String key) {
        StringBuilder sb = new StringBuilder();
        while (key.length() < (message.length() / 2)) key = key + key;
        // Example: the pair "63" is 0x63, and XOR with key character 'a' (0x61) gives the
        // character 0x02.
        for (int k = 0; k < message.length(); k += 2) {
            String hex = message.substring(k, k + 2);
            int num = (Integer.parseInt(hex, 16) ^ (int) key.charAt(k / 2));
            String res = Character.toString((char) num);
            sb.append(res);
        }
        return sb.toString();
    }

    /**
     * Produces the hex form that xorDecode reverses, with two digits per character as long as each
     * XOR result fits in one byte.
     */
    private static String xorEncode(String message, String key) {
        String res = "";
        while (key.length() < message.length()) key = key + key;
        // Example: 'a' (0x61) XOR 'b' (0x62) is 0x03, and toHexString gives "3", which is padded
        // to "03".
        for (int k = 0; k < message.length(); k++) {
            String s = Integer.toHexString(message.charAt(k) ^ (int) key.charAt(k));
            if (s.length() < 2) s = "0" + s;
            if (k == 0) res = s;
            else res = res + s;
        }
        return res;
    }

    /**
     * The resource lists are built before the adapter is attached, because getCount and getView
     * read thumbResIds.
     */
    private void setupViews() {
        viewCount = 0;
        initResourceLists();
        setContentView(R.layout.zope);

        Gallery gallery = this.findViewById(R.id.marginal);
        this.gallery = gallery;
        gallery.setAdapter(new ImageAdapter(this));
        (this.gallery).setOnItemSelectedListener(this);
        (this.gallery).setCallbackDuringFling(false);
        findViewById(R.id.rita).setOnClickListener(this);
        findViewById(R.id.adjusting).setOnClickListener(this);
        findViewById(R.id.balanath).setOnClickListener(this);
        this.previewView = findViewById(R.id.mackay);
    }

    /**
     * Reports a connection only when an active network exists and is connected; a null network
     * means offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
}
