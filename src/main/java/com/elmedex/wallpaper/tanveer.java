/*
 * Shows a list of eight promoted entries whose texts and package names all come from the
 * "averages" preferences, and opens a store page for the entry tapped. onCreate sets "filter" to
 * the "reel" value, which myocardial compares when it resumes, then wires each icon to
 * openStorePage with its own preference key. It then parses the "aclu" JSON, takes the died41 slot
 * and requests an ad for correctedValue when the daily impression and click limits, the "gould"
 * and "rajdeep" preferences and AdManager.shouldShowAd all allow it. The options menu shares a
 * link built from the "fuel" prefix and this app's package name.
 */
package com.elmedex.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

/**
 * This screen lists eight promoted entries. Each one has a title key, the shared "buses" label and
 * a package-name key, which openStorePage opens.
 */
public class tanveer extends Activity {

	/**
	 * Opened in onCreate and read again by each icon listener, so package keys are looked up at
	 * click time.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Placement tag for this screen's ad; the daily counts, the interval check and the request all
	 * use it.
	 */
	String correctedValue;
	/**
	 * Written to "filter" on creation so myocardial can recognise a return from this screen.
	 */
	String reelValue;
	String targetPackage;
	String marketUrlPrefix;
	String exportsPrefix;
	String emptyString;
	String sachinPrefix;
	/**
	 * MIME type for the share intent, read from "cape".
	 */
	String shareType;
	String mediaPrefix;
	String vyomeshValue;
	/**
	 * Has the public void (View) form that an android:onClick attribute in a layout can call.
	 */
	public void exits(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.handicap);

		final Button cancelButton = (Button) findViewById(R.id.targeting);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Every lookup below defaults to emptyString, so a missing key shows blank text.
		prefs = getSharedPreferences("averages", Context.MODE_PRIVATE);
		
		emptyString = "";
		reelValue = prefs.getString("reel", emptyString);
		correctedValue = prefs.getString("corrected", emptyString);
		
		sachinPrefix = prefs.getString("sachin", emptyString);
		marketUrlPrefix = prefs.getString("fuel", emptyString);
		exportsPrefix = prefs.getString("exports", emptyString);
		vyomeshValue = prefs.getString("vyomesh",emptyString);
		targetPackage = prefs.getString("reynolds", emptyString);
		
		shareType = prefs.getString("cape", emptyString);
		mediaPrefix = prefs.getString("videos", emptyString);

		// Overwrites "filter" with reelValue; when this screen closes, myocardial.onResume
		// finishes itself unless that value matches one it accepts.
		getSharedPreferences("averages", Context.MODE_PRIVATE)
				.edit().putString("filter", reelValue).apply();

		// Screen heading from "desires"; the first entry's title comes from "plantation".
		TextView moreapps1 = (TextView) findViewById(R.id.ankush);
		moreapps1.setText(prefs.getString("desires", emptyString));
        TextView moreapps3 = (TextView) findViewById(R.id.tissue);
        moreapps3.setText(prefs.getString("plantation", emptyString));
        ImageView icon1 = (ImageView) findViewById(R.id.commit);
        TextView moreappt1 = (TextView) findViewById(R.id.networked);
        moreappt1.setText(prefs.getString("buses", emptyString));
        // Each icon passes its own package key to openStorePage. An empty stored value opens the
        // bare prefix.
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(tanveer.this,prefs.getString("bobby", emptyString));
            }
        });
        
        
        
        // The title, "buses" subtitle and icon pattern repeats for the remaining entries, each
        // with its own title and package keys.
        TextView moreapps4 = (TextView) findViewById(R.id.treats);
        moreapps4.setText(prefs.getString("centennial", emptyString));
        ImageView icon2 = (ImageView) findViewById(R.id.swarovski);
        TextView moreappt2 = (TextView) findViewById(R.id.companion);
        moreappt2.setText(prefs.getString("buses", emptyString));
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(tanveer.this,prefs.getString("bulk", emptyString));
            }
        });
        
        
        
        TextView moreapps5 = (TextView) findViewById(R.id.digital);
        moreapps5.setText(prefs.getString("jesse", emptyString));
        ImageView icon3 = (ImageView) findViewById(R.id.lengthy);
        TextView moreappt3 = (TextView) findViewById(R.id.apple);
        moreappt3.setText(prefs.getString("buses", emptyString));
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(tanveer.this,prefs.getString("attribute", emptyString));
            }
        });
        
        
        
        TextView moreapps6 = (TextView) findViewById(R.id.lister);
        moreapps6.setText(prefs.getString("prose", emptyString));
        ImageView icon4 = (ImageView) findViewById(R.id.scout);
        TextView moreappt4 = (TextView) findViewById(R.id.personnel);
        moreappt4.setText(prefs.getString("buses", emptyString));
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(tanveer.this,prefs.getString("durham", emptyString));
            }
        });
        
        
        
        TextView moreapps7 = (TextView) findViewById(R.id.salt);
        moreapps7.setText(prefs.getString("tropical", emptyString));
        ImageView icon5 = (ImageView) findViewById(R.id.fibers);
        TextView moreappt5 = (TextView) findViewById(R.id.deviantart);
        moreappt5.setText(prefs.getString("buses", emptyString));
        icon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(tanveer.this,prefs.getString("crossword", emptyString));
            }
        });
        
        
        
        TextView moreapps8 = (TextView) findViewById(R.id.agility);
        moreapps8.setText(prefs.getString("chakor", emptyString));
        ImageView icon6 = (ImageView) findViewById(R.id.sylvia);
        TextView moreappt6 = (TextView) findViewById(R.id.boasts);
        moreappt6.setText(prefs.getString("buses", emptyString));
        icon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(tanveer.this,prefs.getString("hypothesis", emptyString));
            }
        });
        
        
        
        TextView moreapps9 = (TextView) findViewById(R.id.mccain);
        moreapps9.setText(prefs.getString("gypsy", emptyString));
        ImageView icon7 = (ImageView) findViewById(R.id.ilaiyavan);
        TextView moreappt7 = (TextView) findViewById(R.id.rajanya);
        moreappt7.setText(prefs.getString("buses", emptyString));
        icon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(tanveer.this,prefs.getString("owens", emptyString));
            }
        });
        
        
        
        TextView moreapps10 = (TextView) findViewById(R.id.sheffield);
        moreapps10.setText(prefs.getString("opener", emptyString));
        ImageView icon8 = (ImageView) findViewById(R.id.raakaa);
        TextView moreappt8 = (TextView) findViewById(R.id.motorized);
        moreappt8.setText(prefs.getString("buses", emptyString));
        icon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(tanveer.this, prefs.getString("mohan", emptyString));
            }
        });
       
        
        
        // The root background is set to black in code after setContentView, so it replaces any
        // background from the layout.
        RelativeLayout mainLayout =
        (RelativeLayout) findViewById(R.id.mainLL);
	  	mainLayout.setBackgroundColor(Color.BLACK);
	    
	  	    
	    // Uses the died41 slot of the "aclu" JSON, while myocardial uses died31 and died32.
	    AdDetails data = new Gson().fromJson(
			prefs.getString("aclu", emptyString),
			AdDetails.class);

	    if (data.died41 == null)
			data.died41 = "";
	    // AdManager preferences are initialised before the count lookups, as in
	    // myocardial.onCreate.
	    AdManager.initPrefs(this);
        AdSlotRecord as = new AdSlotRecord(data.died41);

	    // Impression and click counts for correctedValue must be below the slot limits, the store
	    // page must never have been opened ("gould" below 1) and "rajdeep" must be true. For
	    // example 2 impressions against a limit of 3 passes, while 3 against 3 fails.
	    boolean willShow = AdManager.getDailyImpressions(this,
	    		correctedValue) < as.dailyImpressionLimit
				&& AdManager.getDailyClicks(this,
						correctedValue) < as.dailyClickLimit
				&& prefs.getLong("gould", 0) < 1
				&& prefs.getBoolean("rajdeep", false);
	    // Because of &&, AdManager.shouldShowAd runs only when the earlier conditions all passed.
	    willShow = willShow && AdManager.shouldShowAd(this, correctedValue, as.startShowing, as.subsequentInterval,as.maxDailyImpressions);
	    if (willShow) {
	    	// The network from the died41 record is selected before requestAd, in the same order
	    	// myocardial uses.
	    	AdManager.setNetwork(as.network);
	    	AdManager.requestAd(as.adId,tanveer.this,
					as.timeout,correctedValue);

		}
		
	}
	
		
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.subodh, menu);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Only the share item is handled here; any other id goes to super.
			int id = item.getItemId();

			//noinspection SimplifiableIfStatement
			if (id == R.id.action_share) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The shared text is the "fuel" prefix plus this app's package name, the same form
				// openStorePage falls back to.
				sendIntent.putExtra(Intent.EXTRA_TEXT,marketUrlPrefix+getPackageName());
				sendIntent.setType(shareType);
				startActivity(sendIntent);
				return true;
			}

		return super.onOptionsItemSelected(item);
	}
		
		 /**
		  * onPause and onResume only call super; unlike myocardial, this screen does no "filter"
		  * check on return.
		  */
		 @Override
			protected void onPause() {
			
				super.onPause();
			}
			
			@Override
			protected void onResume() {
				super.onResume();
			}


        /**
         * This works the same as myocardial.openStorePage: the targetPackage activity is tried
         * first and the web prefix is the fallback. A failure of the fallback start is not caught.
         */
        public void openStorePage(final Context context, String pName) {
            final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sachinPrefix
                    + pName));
            boolean marketFound = false;
            final List<ResolveInfo> otherApps = context.getPackageManager()
                    .queryIntentActivities(rateIntent, 0);

            // The loop stops at the first activity of targetPackage, and other handlers of the
            // same URI are ignored.
            for (final ResolveInfo otherApp : otherApps) {
                if (otherApp.activityInfo.applicationInfo.packageName
                        .equals(targetPackage)) {
                    final ActivityInfo otherAppActivity = otherApp.activityInfo;
                    final ComponentName componentName = new ComponentName(
                            otherAppActivity.applicationInfo.packageName,
                            otherAppActivity.name);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    rateIntent.setComponent(componentName);
                    context.startActivity(rateIntent);
                    marketFound = true;
                    break;

                }
            }

            // Reached when no handler belongs to targetPackage, including when the query returns
            // an empty list.
            if (!marketFound) {
                final Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(marketUrlPrefix + pName));
                context.startActivity(webIntent);
            }
        }



    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Every result is forwarded to AdManager.onAdResult, and super is not called.
        AdManager.onAdResult(requestCode,
                resultCode, data);
    }
}
