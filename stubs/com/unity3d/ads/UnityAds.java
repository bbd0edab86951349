/*
 * Stand-in for the Unity Ads library (not served here; ad services are not rebuilt). Once
 * initialized with a game id every placement is ready; the placements asked about before then are
 * reported ready to the listener. A shown ad logs a line and completes. Callbacks come later on
 * the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { INVALID_ARGUMENT }

    private static final Set<String> asked = new LinkedHashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener unityListener, boolean testMode) {
        listener = unityListener;
        Handler handler = new Handler(Looper.getMainLooper());
        if (gameId == null || gameId.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    unityListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "No game id");
                }
            });
            return;
        }
        initialized = true;
        for (final String placementId : asked)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    unityListener.onUnityAdsReady(placementId);
                }
            });
        asked.clear();
    }

    public static boolean isReady(String placementId) {
        if (!initialized)
            asked.add(placementId);
        return initialized;
    }

    public static void show(Activity activity, final String placementId) {
        if (!initialized)
            return;
        Log.i("Unity", "ad shown: " + placementId);
        final IUnityAdsListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUnityAdsStart(placementId);
                current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
