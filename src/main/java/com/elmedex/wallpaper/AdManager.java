/*
 * Loads and shows full-screen interstitial ads from one of three SDKs (AdMob, Facebook, Unity
 * Ads), chosen by matching a lowercased network string against names stored in the private
 * "averages" preferences, and keeps per-day impression and click counters in that same file. All
 * state is static, and setNetwork and initPrefs must run before the other methods because the
 * network comparisons and the date-based counter keys use the names, separator and blank they set.
 * requestAd loads into the primary ad objects and shows as soon as the SDK reports the ad ready
 * (for AdMob through recordAndShow), while prepareAd loads into the Alt objects and leaves display
 * to a later showAd. Both show paths can pass through AdWaitActivity, whose RESULT_OK goes through
 * onAdResult to showLoadedAd, and showLoadedAd picks the primary or Alt objects from
 * loadedFromCallback.
 */
package com.elmedex.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class AdManager {
    /**
     * Game id and placement split from the "gameId#placementId" id in requestAd; they are cleared
     * before each split and again by isAdReady, and onUnityAdsReady and showLoadedAd read them
     * when they run.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    /**
     * prepareAd counterparts of the two fields above, read by isAdReady and by showLoadedAd when
     * loadedFromCallback is false.
     */
    public static String unityGameIdAlt = "";
    public static String unityPlacementAlt = "";
    /**
     * The primary AdMob ad is created by requestAd and shown when loadedFromCallback is true.
     * admobAdAlt comes from prepareAd and is the only AdMob object that isAdReady checks.
     */
    private static InterstitialAd admobAd;
    public static InterstitialAd admobAdAlt;
    private static AdRequest adRequest;
    /**
     * Facebook pair with the same split: facebookAd from requestAd, facebookAdAlt from prepareAd.
     */
    private static com.facebook.ads.InterstitialAd facebookAd;
    private static com.facebook.ads.InterstitialAd facebookAdAlt;
    /**
     * Activity passed to showAd; only showAd uses it, to compare its class with currentActivity
     * and to start the wait screen.
     */
    private static Activity launcher;
    /**
     * applicationContext is taken in showAd and used for toasts in showAd and showLoadedAd.
     * appContext is the activity given to requestAd or prepareAd, and their callbacks and
     * recordAndShow use it.
     */
    private static Context applicationContext;
    private static Context appContext;
    /**
     * Lowercased name from setNetwork. While it is null, the equals calls throw inside each try
     * block, and destroyAd skips all work.
     */
    private static String network;
    /**
     * Set to false by showAd and to true by recordAndShow; showLoadedAd uses it to choose the Alt
     * objects or the primary ones.
     */
    private static boolean loadedFromCallback;
    public static String currentPlacement;
    /**
     * Tags that key the click counters: placementTag for requestAd ads and placementTagAlt for
     * prepareAd ads. Callbacks read the field when they fire, so a later call with another tag
     * changes where an earlier ad's click is counted.
     */
    public static String placementTag;
    public static String placementTagAlt;
    /**
     * Activity from the latest requestAd or prepareAd. SDK callbacks, recordAndShow and the Unity
     * show calls use it, and showAd and isAdReady stop when the caller's class name differs from
     * its class name.
     */
    private static Activity currentActivity;
    /**
     * Handle on the "averages" preferences, reassigned by most public methods. showLoadedAd and
     * destroyAd never set it, so they depend on an earlier call having done so.
     */
    private static SharedPreferences prefs;

    /**
     * Request code for the wait screen, parsed in initPrefs; onAdResult acts only on results that
     * carry this code.
     */
    private static int activityRequestCode;
    public static String lastTag;

    /**
     * Counts requestAd and prepareAd calls since the first initPrefs; isAdReady only checks
     * whether it is still zero.
     */
    private static int loadCount;

    /**
     * Values that initPrefs reads once: logSuffix is appended to logged errors, the three names
     * are what network is matched against, and separator with blank turn the yyyy-mm-dd date
     * string into yyyymmdd for counter keys.
     */
    private static String logSuffix;
    private static String blank;
    private static String basesValue;
    private static String facebookName;
    private static String admobName;
    private static String unityName;
    private static String separator;


    /**
     * The name is compared with equals against the stored names, so those names must also be
     * lowercase to match; a null argument throws NullPointerException.
     */
    public static void setNetwork(String n) {
        network = n.toLowerCase();
    }
    // Network names and the request code are read once from stored settings
    public static void initPrefs(Activity launcher) {
        // facebookName is non-null after the first run, so only the first call reads the settings
        // or resets loadCount.
        if (facebookName != null)
            return;

        prefs = launcher.getSharedPreferences("averages", Context.MODE_PRIVATE);

        loadCount = 0;

        blank = "";

        logSuffix = prefs.getString("putnam", blank);
        basesValue = prefs.getString("bases", blank);
        facebookName = prefs.getString("concession", blank);
        admobName = prefs.getString("fragile", blank);
        unityName = prefs.getString("cart", blank);
        // Parses the stored "rolling" string, falling back to the "bases" string. If the chosen
        // string is not a decimal integer, an empty one included, parseInt throws
        // NumberFormatException, and this method does not catch it.
        activityRequestCode = Integer.parseInt(prefs.getString("rolling", basesValue));
        separator = "-";
    }
    /**
     * Returns today's impression count for the tag, as written by showAd and recordAndShow. The
     * key is "irrigation", then the device's local date as yyyymmdd, then the tag; for tag "home"
     * that is "irrigation" + yyyymmdd + "home", so each new day starts at zero. Call initPrefs
     * first, because replace needs separator to be set.
     */
    public static long getDailyImpressions(Activity launcher, String placementTag) {
        String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
        currentDate = currentDate.replace(separator, blank);
        currentDate += placementTag;
        currentDate = "irrigation" + currentDate;
        prefs = launcher.getSharedPreferences("averages", Context.MODE_PRIVATE);

        return prefs.getLong(currentDate, 0);
    }
    /**
     * Uses the same key scheme with the "escaped" prefix. That counter is increased by the click
     * callbacks and by Unity's completed or errored finishes.
     */
    public static long getDailyClicks(Activity launcher, String placementTag) {
        String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
        currentDate = currentDate.replace(separator, blank);
        currentDate += placementTag;
        currentDate = "escaped" + currentDate;
        prefs = launcher.getSharedPreferences("averages", Context.MODE_PRIVATE);

        return prefs.getLong(currentDate, 0);
    }
    // Counts the request; allows an ad after startShowing requests, then every subsequentInterval, while under the daily limit
    public static Boolean shouldShowAd(Activity launcher, String placementTag, Long startShowing, Long subsequentInterval, Long maxDailyImpressions) {
        prefs = launcher.getSharedPreferences("averages", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // The request counter key holds no date, so it keeps growing across days, and it is
        // incremented and saved even when the answer is false.
        String currentTag = "acyutaraya" + placementTag;
        Long networkRequestCount = Long.valueOf(prefs.getLong(currentTag, 0));
        networkRequestCount++;
        editor.putLong(currentTag, networkRequestCount);
        editor.apply();

        prefs = launcher.getSharedPreferences("averages", Context.MODE_PRIVATE);
        // The cap is checked against the long stored under "peanut" plus the tag, not against the
        // date-keyed "irrigation" counters. A missing key reads as zero.
        Long dailyShowCount = prefs.getLong("peanut" + placementTag, 0);

        // Worked example with startShowing 3 and subsequentInterval 2. Requests 1 to 3 fail the
        // first test. Request 4 gives 4-3-1 = 0 and passes, 5 gives 1 and fails, 6 gives 0 again,
        // so ads are allowed on 4, 6, 8 and so on. Because of the && order, a zero interval throws
        // ArithmeticException only once the count exceeds startShowing.
        Long networkRequestAdjusted = networkRequestCount - startShowing;
        networkRequestAdjusted--;
        if (networkRequestCount > startShowing && networkRequestAdjusted % subsequentInterval == 0 && dailyShowCount < maxDailyImpressions)
            return true;
        return false;
    }
    /**
     * Loads an interstitial into the primary objects and shows it once it is ready, without
     * waiting for showAd. The shared fields are overwritten first, so callbacks still pending from
     * an earlier request will use this call's activity and tag.
     */
    public static void requestAd(final String id, final Activity launcher, final Long timeout, final String placement) {
        // A null activity throws here, outside the try, and reaches the caller; inside the try,
        // the catch block can rely on prefs being set.
        prefs = launcher.getSharedPreferences("averages", Context.MODE_PRIVATE);

        try {
            AdManager.currentActivity = launcher;
            appContext = launcher;
            placementTag = placement;
            lastTag = placement;
            ++loadCount;
            if (network.equals(admobName)) {
                admobAd = new InterstitialAd(launcher);
                admobAd.setAdUnitId(id);
                adRequest = new AdRequest.Builder().build();

                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // admobAd is the static field, so if a newer requestAd has replaced it,
                        // the newer object is the one checked and later shown. recordAndShow
                        // counts the impression and either shows now or waits via AdWaitActivity
                        // when timeout is non-zero.
                        if (admobAd != null)
                            recordAndShow(currentActivity, timeout, placement);
                    }
                    @Override
                    public void onAdClosed() {
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        System.out.println(i + logSuffix);
                        // The stored "athlete" boolean gates every error toast in this class and
                        // is also passed to Unity as its test-mode argument.
                        if (prefs.getBoolean("athlete", false))
                            Toast.makeText(appContext, i + logSuffix, Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the app from the ad counts as a click. Two "escaped" counters
                        // with today's date are increased: one keyed by the current placementTag
                        // and one by the stored "dorothy" string, which every placement shares.
                        // Both reads see committed values, so if the two keys are equal the count
                        // rises by one, not two.
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                        currentDate = currentDate.replace(separator, blank);
                        currentDate += placementTag;
                        currentDate = "escaped" + currentDate;
                        editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

                        currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                        currentDate = currentDate.replace(separator, blank);
                        currentDate += prefs.getString("dorothy", blank);
                        currentDate = "escaped" + currentDate;
                        editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("averages", Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onAdOpened() {
                    }
                });

                admobAd.loadAd(adRequest);
            }
            else if (network.equals(facebookName)) {
                facebookAd = new com.facebook.ads.InterstitialAd(launcher, id);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("athlete", false))
                            Toast.makeText(appContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The ad is shown straight from the load callback, without recordAndShow, so
                    // this path adds no "irrigation" impression and ignores timeout.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookAd != null)
                            facebookAd.show();
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                        // Clicks are counted the same way as in the AdMob leave-application
                        // handler.
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                        currentDate = currentDate.replace(separator, blank);
                        currentDate += placementTag;
                        currentDate = "escaped" + currentDate;
                        editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

                        currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                        currentDate = currentDate.replace(separator, blank);
                        currentDate += prefs.getString("dorothy", blank);
                        currentDate = "escaped" + currentDate;
                        editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("averages", Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                facebookAd.loadAd();
            }
            else if (network.equals(unityName)) {
                // Unity id is given as "gameId#placementId"
                String[] unityDetails = id.split("#");
                unityGameId = "";
                unityPlacement = "";
                // Any other part count skips loading: "123" gives one part, "1#2#3" three, and
                // "123#" also gives one part, because split drops trailing empty strings. The else
                // branch then toasts the stored "mehmood" text when the flag is on.
                if (unityDetails.length == 2) {
                    unityGameId = unityDetails[0];
                    unityPlacement = unityDetails[1];
                    // A placement that is already ready is shown at once.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // initialize is reached only when the placement is not ready. Its listener
                        // shows the ad when the ready placement equals unityPlacement, as that
                        // field reads when the callback fires.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                if (s.equals(unityPlacement))
                                    UnityAds.show(currentActivity, unityPlacement);
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // A completed or errored playback increases the same "escaped"
                                // counters that clicks increase on the other networks, and a
                                // skipped one changes nothing. This path never calls
                                // recordAndShow, so no "irrigation" impression is counted.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                                    currentDate = currentDate.replace(separator, blank);
                                    currentDate += placementTag;
                                    currentDate = "escaped" + currentDate;
                                    editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

                                    currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                                    currentDate = currentDate.replace(separator, blank);
                                    currentDate += prefs.getString("dorothy", blank);
                                    currentDate = "escaped" + currentDate;
                                    editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("averages", Context.MODE_PRIVATE);
                                }
                                else if (finishState == UnityAds.FinishState.SKIPPED) {
                                }
                                else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                                    currentDate = currentDate.replace(separator, blank);
                                    currentDate += placementTag;
                                    currentDate = "escaped" + currentDate;
                                    editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

                                    currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                                    currentDate = currentDate.replace(separator, blank);
                                    currentDate += prefs.getString("dorothy", blank);
                                    currentDate = "escaped" + currentDate;
                                    editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("averages", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("athlete", false))
                                    Toast.makeText(appContext, s, Toast.LENGTH_LONG).show();
                            }
                        }, prefs.getBoolean("athlete", false));
                    }
                    else
                        UnityAds.show(currentActivity, unityPlacement);
                }
                else {
                    if (prefs.getBoolean("athlete", false))
                        Toast.makeText(appContext, prefs.getString("mehmood", blank), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception ex) {
            // Every exception thrown inside the try lands here, including the NullPointerException
            // from an unset network; the message is printed, and toasted only when the flag is on.
            System.out.println(ex.getMessage());
            if (prefs.getBoolean("athlete", false))
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads into the Alt objects without showing anything; showAd, then showLoadedAd with
     * loadedFromCallback false, display it later. It overwrites the same currentActivity,
     * appContext, lastTag, loadCount and adRequest as requestAd, and clicks on these ads are keyed
     * by placementTagAlt.
     */
    public static void prepareAd(final String id, final Activity location, final String placement) {
        prefs = location.getSharedPreferences("averages", Context.MODE_PRIVATE);

        try {
            AdManager.currentActivity = location;
            appContext = location;
            placementTagAlt = placement;
            lastTag = placement;
            ++loadCount;
            if (network.equals(admobName)) {
                admobAdAlt = new InterstitialAd(location);
                admobAdAlt.setAdUnitId(id);
                adRequest = new AdRequest.Builder().build();

                admobAdAlt.setAdListener(new AdListener() {
                    // Nothing happens on load; isAdReady polls admobAdAlt.isLoaded instead.
                    @Override
                    public void onAdLoaded() {
                    }
                    @Override
                    public void onAdClosed() {
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e("kalden", i + logSuffix);
                        if (prefs.getBoolean("athlete", false))
                            Toast.makeText(appContext, i + logSuffix, Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                        currentDate = currentDate.replace(separator, blank);
                        currentDate += placementTagAlt;
                        currentDate = "escaped" + currentDate;
                        editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

                        currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                        currentDate = currentDate.replace(separator, blank);
                        currentDate += prefs.getString("dorothy", blank);
                        currentDate = "escaped" + currentDate;
                        editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("averages", Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onAdOpened() {
                    }
                });

                admobAdAlt.loadAd(adRequest);
            }
            else if (network.equals(facebookName)) {
                facebookAdAlt = new com.facebook.ads.InterstitialAd(location, id);
                facebookAdAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("kalden", adError.getErrorMessage() + logSuffix);
                        if (prefs.getBoolean("athlete", false))
                            Toast.makeText(appContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Loading is observed only through isAdReady calling facebookAdAlt.isAdLoaded.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                        currentDate = currentDate.replace(separator, blank);
                        currentDate += placementTagAlt;
                        currentDate = "escaped" + currentDate;
                        editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

                        currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                        currentDate = currentDate.replace(separator, blank);
                        currentDate += prefs.getString("dorothy", blank);
                        currentDate = "escaped" + currentDate;
                        editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("averages", Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookAdAlt.loadAd();
            }
            else if (network.equals(unityName)) {
                // Unity id is given as "gameId#placementId"
                String[] unityDetails = id.split("#");
                unityGameIdAlt = "";
                unityPlacementAlt = "";
                if (unityDetails.length == 2) {
                    unityGameIdAlt = unityDetails[0];
                    unityPlacementAlt = unityDetails[1];
                    // When the placement is already ready nothing is done. Because the ready
                    // callback below is empty, readiness is seen only through isAdReady, and an id
                    // without exactly two parts does nothing here.
                    if (!UnityAds.isReady(unityPlacementAlt)) {
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Same counting as requestAd's Unity listener, but keyed by
                                // placementTagAlt.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                                    currentDate = currentDate.replace(separator, blank);
                                    currentDate += placementTagAlt;
                                    currentDate = "escaped" + currentDate;
                                    editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

                                    currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                                    currentDate = currentDate.replace(separator, blank);
                                    currentDate += prefs.getString("dorothy", blank);
                                    currentDate = "escaped" + currentDate;
                                    editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("averages", Context.MODE_PRIVATE);
                                }
                                else if (finishState == UnityAds.FinishState.SKIPPED) {
                                }
                                else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                                    currentDate = currentDate.replace(separator, blank);
                                    currentDate += placementTagAlt;
                                    currentDate = "escaped" + currentDate;
                                    editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

                                    currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
                                    currentDate = currentDate.replace(separator, blank);
                                    currentDate += prefs.getString("dorothy", blank);
                                    currentDate = "escaped" + currentDate;
                                    editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("averages", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("athlete", false))
                                    Toast.makeText(appContext, s, Toast.LENGTH_LONG).show();
                            }
                        }, prefs.getBoolean("athlete", false));
                    }
                }
            }
            else {
                // An unrecognised network here toasts the stored "mehmood" text when the flag is
                // on.
                if (prefs.getBoolean("athlete", false))
                    Toast.makeText(appContext, appContext.getSharedPreferences("averages", Context.MODE_PRIVATE).getString("mehmood", blank), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex) {
            System.out.println(ex.getMessage());
            Log.e("kalden", ex.getMessage() + logSuffix);
            if (prefs.getBoolean("athlete", false))
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports whether a prepareAd ad can be shown to this activity. It returns false when no
     * activity has been recorded, when the caller's class name differs from the one that prepared
     * the ad, before any request, or when the Alt object is missing or not yet loaded. Only Alt
     * objects are checked. Exceptions and an unknown network also give false.
     */
    public static boolean isAdReady(Activity launcher) {
        if (currentActivity == null)
            return false;
        if (launcher == null)
            return false;
        prefs = launcher.getSharedPreferences("averages", Context.MODE_PRIVATE);
        if (!currentActivity.getLocalClassName().equals(launcher.getLocalClassName()))
            return false;
        try {
            if (loadCount == 0)
                return false;
            if (network.equals(admobName)) {
                if (admobAdAlt == null)
                    return false;
                if (admobAdAlt.isLoaded())
                    return true;
            }
            else if (network.equals(facebookName)) {
                if (facebookAdAlt == null)
                    return false;
                if (facebookAdAlt.isAdLoaded())
                    return true;
            }
            else if (network.equals(unityName)) {
                // Clears the requestAd-side Unity values, which onUnityAdsReady and showLoadedAd
                // read, before asking about the prepared placement.
                unityGameId = "";
                unityPlacement = "";
                return UnityAds.isReady(unityPlacementAlt);
            }
            else {
                if (prefs.getBoolean("athlete", false))
                    Toast.makeText(launcher, prefs.getString("mehmood", blank), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex) {
            Log.e("kalden", ex.getMessage() + logSuffix);
            if (prefs.getBoolean("athlete", false))
                Toast.makeText(launcher, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Shows an ad prepared by prepareAd. If the calling activity's class differs from the one that
     * prepared it, the method stops with the stored "mayen" toast. A null currentActivity throws
     * inside the try and is only logged.
     */
    public static void showAd(Activity location, long timeout, String placement) {
        prefs = location.getSharedPreferences("averages", Context.MODE_PRIVATE);

        // false makes showLoadedAd use the Alt objects.
        loadedFromCallback = false;

        try {
            AdManager.launcher = location;
            applicationContext = location.getApplicationContext();
            if (!currentActivity.getLocalClassName().equals(launcher.getLocalClassName())) {
                if (prefs.getBoolean("athlete", false))
                    Toast.makeText(applicationContext, prefs.getString("mayen", blank), Toast.LENGTH_LONG).show();
                return;
            }
            currentPlacement = placement;
            SharedPreferences.Editor editor = prefs.edit();
            // The impression is counted before anything is displayed, so it is recorded even if
            // the wait screen is cancelled or no ad object exists. One "irrigation" counter is per
            // placement and read by getDailyImpressions; the other is keyed by the "dorothy"
            // string that every placement shares.
            String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
            currentDate = currentDate.replace(separator, blank);
            currentDate += placement;
            currentDate = "irrigation" + currentDate;
            editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

            currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
            currentDate = currentDate.replace(separator, blank);
            currentDate += prefs.getString("dorothy", blank);
            currentDate = "irrigation" + currentDate;
            editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
            editor.apply();
            prefs = location.getSharedPreferences("averages", Context.MODE_PRIVATE);
            // Any non-zero timeout, negative included, opens AdWaitActivity with the wait time in
            // "washable" and the stored "zion" text as its message. The ad appears only if the
            // launcher's onActivityResult passes its arguments to onAdResult; zero shows at once.
            if (timeout != 0) {
                Intent intent = new Intent(applicationContext, AdWaitActivity.class);
                intent.putExtra("washable", timeout);
                intent.putExtra("zion", prefs.getString("zion", blank));
                launcher.startActivityForResult(intent, activityRequestCode);
            }
            else
                showLoadedAd();
        }
        catch (Exception ex) {
            Log.e("kalden", ex.getMessage() + logSuffix);
            if (prefs.getBoolean("athlete", false))
                Toast.makeText(applicationContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts an impression and shows a requestAd ad; the AdMob load callback calls it. true makes
     * showLoadedAd use the primary objects, and unlike showAd there is no activity check, and the
     * wait screen is started from currentActivity.
     */
    public static void recordAndShow(Activity location, long timeout, String placement) {
        prefs = location.getSharedPreferences("averages", Context.MODE_PRIVATE);

        loadedFromCallback = true;

        try {
            currentPlacement = placement;
            SharedPreferences.Editor editor = prefs.edit();
            String currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
            currentDate = currentDate.replace(separator, blank);
            currentDate += placement;
            currentDate = "irrigation" + currentDate;
            editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);

            currentDate = new java.sql.Date(System.currentTimeMillis()).toString();
            currentDate = currentDate.replace(separator, blank);
            currentDate += prefs.getString("dorothy", blank);
            currentDate = "irrigation" + currentDate;
            editor.putLong(currentDate, prefs.getLong(currentDate, 0) + 1);
            editor.apply();
            prefs = location.getSharedPreferences("averages", Context.MODE_PRIVATE);

            if (timeout != 0) {
                // "filter" gets the stored "glazing" string before the wait screen, as
                // AdWaitActivity also does on create; showLoadedAd later replaces it with the
                // "colored" string.
                prefs.edit().putString("filter", prefs.getString("glazing", blank)).apply();
                Intent intent = new Intent(appContext, AdWaitActivity.class);
                intent.putExtra("washable", timeout);
                intent.putExtra("zion", prefs.getString("zion", blank));
                currentActivity.startActivityForResult(intent, activityRequestCode);
            }
            else {
                showLoadedAd();
            }
        }
        catch (Exception ex) {
            // Failures here are only toasted when the flag is on, never logged.
            if (prefs.getBoolean("athlete", false))
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases ad objects for the current network: AdMob references are set to null, Facebook ads
     * are destroyed while their fields keep pointing at them, and Unity holds nothing to release.
     * loadCount, currentActivity and the Unity fields stay as they were.
     */
    public static void destroyAd(Activity callingActivity) {
        try {
            if (network != null) {
                if (network.equals(admobName)) {
                    if (admobAdAlt != null)
                        admobAdAlt = null;
                    if (admobAd != null)
                        admobAd = null;
                }
                else if (network.equals(facebookName)) {
                    if (facebookAdAlt != null)
                        facebookAdAlt.destroy();
                    if (facebookAd != null)
                        facebookAd.destroy();
                }
                else if (network.equals(unityName)) {
                    // Unity Ads keeps no ad object to release
                }
                else {
                    if (prefs.getBoolean("athlete", false))
                        Toast.makeText(callingActivity, prefs.getString("mehmood", blank), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception ex) {
            Log.e("kalden", ex.getMessage());
            if (prefs.getBoolean("athlete", false))
                Toast.makeText(callingActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    // Shows the ad once the waiting screen has finished with RESULT_OK
    static void onAdResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled wait screen such as one closed by back or
        // destroyed early, leaves the ad unshown.
        if (requestCode == activityRequestCode && resultCode == Activity.RESULT_OK)
            showLoadedAd();
    }

    /**
     * Shows whichever object loadedFromCallback selects, and writes the stored "colored" string to
     * "filter" just before each show. A null object means nothing is shown and nothing is
     * reported. It reads the static prefs, so a method that sets prefs must have run first.
     */
    static void showLoadedAd() {
        try {
            String text = prefs.getString("colored", blank);
            if (network.equals(admobName)) {
                if (loadedFromCallback) {
                    if (admobAd != null) {
                        prefs.edit().putString("filter", text).apply();
                        admobAd.show();
                    }
                }
                else {
                    if (admobAdAlt != null) {
                        prefs.edit().putString("filter", text).apply();
                        admobAdAlt.show();
                    }
                }
            }
            else if (network.equals(facebookName)) {
                if (loadedFromCallback) {
                    if (facebookAd != null) {
                        prefs.edit().putString("filter", text).apply();
                        facebookAd.show();
                    }
                }
                else {
                    if (facebookAdAlt != null) {
                        prefs.edit().putString("filter", text).apply();
                        facebookAdAlt.show();
                    }
                }
            }
            else if (network.equals(unityName)) {
                // Unity is shown on currentActivity with the primary or Alt placement, and no
                // readiness check is made here.
                if (loadedFromCallback) {
                    prefs.edit().putString("filter", text).apply();
                    UnityAds.show(currentActivity, unityPlacement);
                }
                else {
                    prefs.edit().putString("filter", text).apply();
                    UnityAds.show(currentActivity, unityPlacementAlt);
                }
            }
            else {
                if (prefs.getBoolean("athlete", false))
                    Toast.makeText(applicationContext, prefs.getString("mehmood", blank), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex) {
            Log.e("kalden", ex.getMessage());
            if (prefs.getBoolean("athlete", false))
                Toast.makeText(applicationContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
