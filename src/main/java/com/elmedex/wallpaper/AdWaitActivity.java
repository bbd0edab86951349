/*
 * Full-screen waiting screen that shows the "zion" extra as a centred white message. After the
 * "washable" number of milliseconds it finishes with RESULT_OK, which AdManager.onAdResult turns
 * into showing the pending ad.
 */
package com.elmedex.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdWaitActivity extends Activity {
    /**
     * Zero when started without extras. A value of zero or less starts no timer, so this screen
     * then sends no RESULT_OK.
     */
    long timeoutMillis;
    Bundle extras;
    String param;
    SharedPreferences prefs;
    String resultDetail;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if (extras == null) {
            timeoutMillis = 0;
            param = "";
        }
        else {
            timeoutMillis = extras.getLong("washable");
            param = extras.getString("zion");
        }

        prefs = getSharedPreferences("averages", MODE_PRIVATE);
        // Used only as the extra name in the result intent; onAdResult reads just the codes.
        resultDetail = prefs.getString("trees", "");
        // Writes the same "filter" value as recordAndShow, so the showAd path stores it too.
        prefs.edit().putString("filter", prefs.getString("glazing", "")).apply();

        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        TextView loadMsg = new TextView(this);

        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadMsg.setText(param);
        loadMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        loadMsg.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(loadMsg, params);
        setContentView(relativeLayout);


        // Closes the screen with RESULT_OK once the wait time has passed
        if (timeoutMillis > 0) {
            // The interval equals the total, so the timer serves only its single onFinish.
            timer = new CountDownTimer(timeoutMillis, timeoutMillis) {
                @Override
                public void onTick(long tick) {
                }
                @Override
                public void onFinish() {
                    Intent intent = new Intent();
                    intent.putExtra(resultDetail, "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            };
            timer.start();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from setting a result on a finished activity; a screen left
        // early returns RESULT_CANCELED, so no ad is shown.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
