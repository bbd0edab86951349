/*
 * Builds a prompt screen whose texts, URLs, preference keys and ad settings all come from the
 * "averages" preferences, and decides at creation which of two headline texts and which buttons to
 * show. onCreate reads those values into fields, then evaluates gates built from AdManager daily
 * impression and click counts, stored counters such as "gould" and "categories", and AdSlotRecords
 * parsed from the "aclu" JSON, to request one ad and prepare another. The three inner listeners
 * read the activity's fields at click time: one opens a store page, a link or the tanveer screen,
 * one shows the prepared ad or closes, and one closes. onResume and onDestroy use the "filter"
 * preference, which other screens overwrite, to decide on return whether to prepare the ad again
 * or finish.
 */
package com.elmedex.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class myocardial extends Activity {

	Button vedprakash;
	Button beanie;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	AdDetails data;
	String hyperCategory;
	String premiumValue;
	String admissionValue;
	/**
	 * Parsed in onCreate from the "fragrance" string and added to the flags of the intent that the
	 * action button starts.
	 */
	int intentFlags;
	String mentValue;
	String patriotValue;
	String sachinPrefix;
	String targetPackage;
	String marketUrlPrefix;
	String exportsPrefix;
	String organiseValue;
	String emptyString;
	String vyomeshValue;
	String ekakshaValue;
	private InterstitialAd interstitialAd;
	/**
	 * Counts onResume calls since onCreate; the first resume follows creation itself, so only
	 * later ones check "filter".
	 */
	long resumeCount;
	long proteinCount;
	long comprisesCount;
	long pullingCount;
	long toxicCount;
	long sexuallyCount;
	long gouldCount;
	/**
	 * Local copy of the stored "categories" counter. onCreate raises it together with the stored
	 * value when the compact layout is used, and at 5 or more the action button no longer opens
	 * the store page.
	 */
	long categoryCount;

	String initialFilter;
	String skisTarget;
	String glazingValue;
	String coloredFilter;
	String dorothyValue;
	String providingValue;
	String putnamValue;
	String infantryValue;
	String claimValue;
	String bringsValue;
	String bhojarajaValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeCount = 0;

		data = new AdDetails();

		// The string fields are read once here; the gates below read "gould" and "rajdeep"
		// directly from prefs each time.
		prefs = getSharedPreferences("averages", Context.MODE_PRIVATE);
		initialFilter = prefs.getString("johnny", "");
		mentValue = prefs.getString("ment", "");
		skisTarget = prefs.getString("skis", "");
		glazingValue = prefs.getString("glazing", "");
		coloredFilter = prefs.getString("colored", "");
		admissionValue = prefs.getString("admission", "");
		dorothyValue = prefs.getString("dorothy", "");

		hyperCategory = prefs.getString("hyper", "");
		premiumValue = prefs.getString("premium", "");

		targetPackage = prefs.getString("reynolds", "");
		emptyString = "";
		putnamValue = prefs.getString("putnam", "");
		infantryValue = prefs.getString("infantry", "");
		claimValue = prefs.getString("claim", "");
		providingValue = prefs.getString("providing", "");
		bringsValue = prefs.getString("brings", "");
		bhojarajaValue = prefs.getString("bhojaraja", "");
		patriotValue = prefs.getString("patriot", "");
		sachinPrefix = prefs.getString("sachin", "");
		marketUrlPrefix = prefs.getString("fuel", "");
		exportsPrefix = prefs.getString("exports", "");
		vyomeshValue = prefs.getString("vyomesh", "");
		ekakshaValue = prefs.getString("ekaksha", "");
		organiseValue = prefs.getString("organise", "");
		// If "fragrance" is absent, the "ekaksha" string is parsed instead, so the value used must
		// hold a decimal integer for Integer.parseInt to succeed.
		intentFlags = Integer.parseInt(prefs.getString("fragrance",
				ekakshaValue));

		// Writes the baseline "filter"; onResume compares the stored value against this same
		// initialFilter to tell whether the screen should stay.
		getSharedPreferences("averages", Context.MODE_PRIVATE).edit()
				.putString("filter", initialFilter).apply();

		// The "aclu" JSON supplies per-slot strings (died31, died32) and the minorities, retreats
		// and uncertain values used below; each slot string is parsed by AdSlotRecord into limits,
		// interval, network, ad id and timeout.
		AdDetails backLoad = new Gson().fromJson(prefs.getString("aclu", ""),
				AdDetails.class);
		proteinCount = prefs.getLong("protein", 0);
		comprisesCount = prefs.getLong("comprises", 0);
		pullingCount = prefs.getLong("pulling", 0);
		toxicCount = prefs.getLong("toxic", 0);
		sexuallyCount = prefs.getLong("sexually", 0);
		gouldCount = prefs.getLong("gould", 0);
		categoryCount = prefs.getLong("categories", 0);
		setContentView(R.layout.dayakar);

		beanie = (Button) findViewById(R.id.beanie);
		beanie.setText(prefs.getString("majesty", ""));
		vedprakash = (Button) findViewById(R.id.vedprakash);
		vedprakash.setText(prefs.getString("idaho", ""));

		// The listeners keep a reference to this activity and read its fields when clicked, so
		// later updates such as gouldCount are seen.
		beanie.setOnClickListener(new ActionListener(this));
		vedprakash.setOnClickListener(new ConfirmListener(this));
		Button cancel = (Button) findViewById(R.id.align);
		RatingBar bar = (RatingBar) findViewById(R.id.corruption);
		// The rating bar stays hidden unless the else branch below shows the "median" headline.
		bar.setVisibility(View.GONE);
		cancel.setOnClickListener(new FinishListener(this));

		// check for showing ad blocks

		if (backLoad.died31 == null)
			backLoad.died31 = "";
        // AdManager's preferences are set up before any of its count lookups below.
        AdManager.initPrefs(this);
		AdSlotRecord as = new AdSlotRecord(backLoad.died31);

		// With &&, AdManager.shouldShowAd is only called once both AdManager counters are below
		// the record values, "gould" is below 1 and "rajdeep" is true.
		boolean willShow = AdManager.getDailyImpressions(this,
				mentValue) < as.dailyImpressionLimit
				&& AdManager.getDailyClicks(this,
						mentValue) < as.dailyClickLimit
				&& prefs.getLong("gould", 0) < 1
				&& prefs.getBoolean("rajdeep", false) &&AdManager.shouldShowAd(this, mentValue, as.startShowing, as.subsequentInterval,as.maxDailyImpressions);

		// The "oracle" headline is used when the ad gate passed, when the dorothyValue placement
		// already has impressions today, when the store page was opened before ("gould" at least
		// 1), or after five compact layouts. For example categoryCount 5 with no impressions still
		// takes this branch.
		if (willShow || AdManager.getDailyImpressions(this,
				dorothyValue) != 0
				|| gouldCount >= 1 || categoryCount >= 5) {

			TextView txt1 = (TextView) findViewById(R.id.live);
			txt1.setText(prefs.getString("oracle", ""));
		} else {

      TextView txt1 = (TextView) findViewById(R.id.live);
      txt1.setText(prefs.getString("median", ""));
      bar.setVisibility(View.VISIBLE);
      // The JSON is parsed again here, giving a fresh object for the died32 check.
      backLoad = new Gson().fromJson(
          prefs.getString("aclu", ""),
          AdDetails.class);
      if (backLoad.died32 == null)
        backLoad.died32 = "";
      new AdSlotRecord(backLoad.died32);
      // Compact layout when either rajdeep is false or dorothyValue has no impressions today,
      // together with protein plus comprises above minorities and retreats equal to organiseValue;
      // or when pulling plus toxic is above 15 and protein plus comprises is above 1. For example
      // pulling 10, toxic 6, protein 1, comprises 1 gives 16 > 15 and 2 > 1, so the second part
      // holds.
      boolean willShow2 =
          ((!prefs.getBoolean("rajdeep", false) || AdManager
              .getDailyImpressions(this,
                  dorothyValue) == 0) && (proteinCount
              + comprisesCount) > backLoad.minorities && backLoad.retreats
              .equals(organiseValue))
              || ((pullingCount
              + toxicCount) > 15 && (proteinCount
              + comprisesCount) > 1);
      if (willShow2) {
				Button show = (Button) findViewById(R.id.vedprakash);
				show.setVisibility(View.GONE);
				beanie = (Button) findViewById(R.id.beanie);
				// With vedprakash hidden, beanie is the only button left, so its rules are changed
				// to centre it.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) beanie
						.getLayoutParams();

				// A value of 0 removes the right alignment.
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				beanie.setLayoutParams(lp);
				// The stored counter and the field are raised together, so ActionListener sees the
				// new count without reading prefs again.
				editor = prefs.edit();
				editor.putLong("categories",
						prefs.getLong("categories", 0) + 1);
				editor.apply();
				prefs = getSharedPreferences("averages",
						Context.MODE_PRIVATE);
				this.categoryCount++;

			}
		}
		TextView tv6 = (TextView) findViewById(R.id.praveen);
		tv6.setText(prefs.getString("pegasus", ""));
		TextView tv7 = (TextView) findViewById(R.id.commuter);
		tv7.setText(prefs.getString("factors", ""));

		// The mentValue ad is requested right away only when the first gate passed, with the
		// timeout from the died31 record.
		if (willShow) {
      AdManager.setNetwork(as.network);
      AdManager.requestAd(as.adId,
          myocardial.this,
					as.timeout,
					mentValue);

		}

		// The died32 slot is only prepared here; ConfirmListener shows it later through
		// AdManager.showAd.
		if (backLoad.died32 == null)
			backLoad.died32 = "";
		as = new AdSlotRecord(backLoad.died32);
		// Same limits as the first gate but for skisTarget and without shouldShowAd; that check
		// runs when ConfirmListener decides to show the ad.
		boolean willShow1 = AdManager.getDailyImpressions(this,
				skisTarget) < as.dailyImpressionLimit
				&& AdManager.getDailyClicks(this,
						skisTarget) < as.dailyClickLimit
				&& prefs.getLong("gould", 0) < 1
				&& prefs.getBoolean("rajdeep", false);
		if (willShow1) {
      AdManager.setNetwork(as.network);
      AdManager.prepareAd(as.adId,
          myocardial.this,
					skisTarget);

		}

	}

	@Override
	protected void onDestroy() {

		// Writes the baseline "filter" on exit as well, matching the write in onCreate.
		getSharedPreferences("averages", Context.MODE_PRIVATE).edit()
				.putString("filter", initialFilter).apply();
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		resumeCount++;
		// A "filter" equal to glazing or initialFilter reloads. A "filter" equal to colored
		// reloads only when AdManager.currentPlacement equals mentValue. Any other value finishes
		// the screen. In every case "filter" is reset to initialFilter afterwards.
		if (resumeCount > 1) {
			// The stored "filter" is read again for each comparison; glazing is tested first, so
			// if it equals coloredFilter or initialFilter the glazing branch decides.
			boolean reload;
			if (getSharedPreferences("averages", Context.MODE_PRIVATE)
					.getString("filter", "").equals(glazingValue)) {
				reload = true;
			} else if (getSharedPreferences("averages", Context.MODE_PRIVATE)
					.getString("filter", "").equals(coloredFilter)) {
				reload = AdManager.currentPlacement.equals(mentValue);
			} else if (getSharedPreferences(
					"averages", Context.MODE_PRIVATE)
					.getString("filter", "")
					.equals(initialFilter)) {
				reload = true;
			} else {
				reload = false;
			}

			if (reload) {

				// The gate here mirrors willShow1 in onCreate, so the skisTarget ad is prepared
				// again after returning when none is ready.
				AdDetails backLoad = new Gson().fromJson(
						prefs.getString("aclu", ""),
						AdDetails.class);

				if (backLoad.died32 == null)
					backLoad.died32 = "";
				AdSlotRecord as = new AdSlotRecord(backLoad.died32);
				boolean willShow1 = AdManager.getDailyImpressions(this,
						skisTarget) < as.dailyImpressionLimit
						&& AdManager.getDailyClicks(this,
								skisTarget) < as.dailyClickLimit
						&& prefs.getLong("gould", 0) < 1
						&& prefs.getBoolean("rajdeep", false);
				if (willShow1) {
					if (AdManager.isAdReady(myocardial.this)) {
						// On the isAdReady path, AdManager.prepareAd runs only when AdManager.lastTag
						// differs from skisTarget.
						if(!AdManager.lastTag.equals(skisTarget)){
							AdManager.destroyAd(myocardial.this);
                            AdManager.setNetwork(as.network);
                            AdManager.prepareAd(as.adId,
									myocardial.this,
									skisTarget);
						}

					}else {
                        // No ad is ready, so a new one is prepared without destroying anything
                        // first.
                        AdManager.setNetwork(as.network);
                        AdManager.prepareAd(as.adId,
								myocardial.this,
								skisTarget);
					}


				}

			}

			// Both branches reset "filter" to initialFilter, so the next resume sees only what is
			// written after this point.
			if (!reload) {
				getSharedPreferences("averages", Context.MODE_PRIVATE).edit()
						.putString("filter", initialFilter).apply();
				finish();
			} else {
				getSharedPreferences("averages", Context.MODE_PRIVATE).edit()
						.putString("filter", initialFilter).apply();

			}
		}
	}

  @Override
  protected void onActivityResult(int requestCode,
      int resultCode, Intent data) {
    // Results go to AdManager.onAdResult without calling super.
    AdManager.onAdResult(requestCode,
        resultCode, data);
  }
  /**
   * Builds a view intent from sachinPrefix plus the package name and looks for an activity of the
   * targetPackage app that handles it. If one is found it is started explicitly with new-task,
   * reset-task and clear-top flags; otherwise the marketUrlPrefix form is opened by any handler.
   * An ActivityNotFoundException from either start reaches the caller, where ActionListener
   * catches it.
   */
  public void openStorePage(final Context context, String pName) {
    final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sachinPrefix
        + pName));
    boolean marketFound = false;
    final List<ResolveInfo> otherApps = context.getPackageManager()
        .queryIntentActivities(rateIntent, 0);

    // Only the first matching activity is used because of the break.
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

    if (!marketFound) {
      final Intent webIntent = new Intent(Intent.ACTION_VIEW,
          Uri.parse(marketUrlPrefix + pName));
      context.startActivity(webIntent);
    }
  }

  /**
   * The screen finishes unless the died32 record passes the same gate as willShow1 plus
   * AdManager.shouldShowAd, and AdManager.isAdReady also returns true.
   */
  class ConfirmListener implements View.OnClickListener {

    /**
     * The hosting activity, used as the context for AdManager and to finish the screen.
     */
    final myocardial impressive;

    ConfirmListener(myocardial a) {
      impressive = a;
    }

    @Override
    public void onClick(View v) {

      AdDetails backLoad = new Gson().fromJson(
          prefs.getString("aclu", ""),
          AdDetails.class);

      if (backLoad.died32 == null)
        backLoad.died32 = "";
      AdSlotRecord as = new AdSlotRecord(backLoad.died32);
      boolean willShow = AdManager.getDailyImpressions(
          impressive,
          skisTarget) < as.dailyImpressionLimit
          && AdManager.getDailyClicks(
          impressive,
          skisTarget) < as.dailyClickLimit
          && prefs.getLong("gould", 0) < 1
          && prefs.getBoolean("rajdeep", false) && AdManager.shouldShowAd(impressive, skisTarget, as.startShowing, as.subsequentInterval,as.maxDailyImpressions);

      if (!willShow) {
        impressive.finish();
      } else {
           // An ad that passed the gate but is not loaded yet closes the screen instead of
           // waiting.
           if(AdManager.isAdReady(impressive)){
        AdManager.showAd(
            impressive,
          as.timeout,
            skisTarget);
             } else{
          impressive.finish();
        }
      }

    }

  }

  class FinishListener implements View.OnClickListener {

    final myocardial impressive;

    FinishListener(myocardial a) {
      impressive = a;
    }

    @Override
    public void onClick(View v) {
      impressive.finish();
    }

  }

  /**
   * Chooses what the beanie button does from the same counters that pick the headline in onCreate.
   */
  class ActionListener implements View.OnClickListener {

    /**
     * Parsed once when onCreate constructs the listener, so later changes to "aclu" are not seen
     * here.
     */
    AdDetails backLoad = new Gson().fromJson(
        prefs.getString("aclu", ""),
        AdDetails.class);
    final myocardial impressive;

    ActionListener(myocardial a) {
      impressive = a;

    }

    @Override
    public void onClick(View v) {

      // First case: no dorothyValue impressions today, the store page never opened and fewer than
      // five compact layouts. For example gouldCount 0 and categoryCount 4 opens the store page;
      // afterwards gouldCount is 1 and later clicks fall through.
      if (AdManager.getDailyImpressions(
          impressive, dorothyValue) == 0
          && impressive.gouldCount < 1 && impressive.categoryCount < 5) {
        try {

          openStorePage(impressive, impressive.getPackageName());
          // The counter is raised only after openStorePage returns, so a failed start finishes the
          // screen and leaves "gould" unchanged.
          impressive.editor = impressive.prefs.edit();
          impressive.editor.putLong("gould",
              impressive.prefs.getLong("gould", 0) + 1);
          impressive.editor.apply();
          prefs = getSharedPreferences(
              "averages", Context.MODE_PRIVATE);
          impressive.gouldCount++;

        } catch (ActivityNotFoundException e) {

          impressive.finish();

        }

      } else if (((impressive.proteinCount
          + impressive.comprisesCount)
          % 2 == 0 && backLoad.uncertain
          .toLowerCase().equals(hyperCategory))
          || backLoad.uncertain
          .toLowerCase().equals(premiumValue)) {
        // Reached when uncertain, lowercased, equals premiumValue, or equals hyperCategory while
        // protein plus comprises is even. For example a sum of 3 with a hyperCategory match fails
        // the parity test and opens tanveer instead.
        Intent intentB = new Intent(
            Intent.ACTION_VIEW,
            Uri.parse(exportsPrefix
                + impressive.prefs.getString(
                "bowen", "")));

        intentB.addFlags(intentFlags);
        try {

          // "filter" is set to admissionValue before leaving, so onResume on return keeps the
          // screen only if that value matches glazing, initialFilter, or colored with the
          // placement check.
          getSharedPreferences("averages",
              Context.MODE_PRIVATE).edit()
              .putString("filter",
                  admissionValue)
              .apply();
          impressive.startActivity(intentB);

        } catch (ActivityNotFoundException e) {

          impressive.finish();

        }
      } else {

        // Any other case opens the tanveer list screen, which writes its own "reel" value to
        // "filter" in onCreate.
        impressive.startActivity(new Intent(
            impressive, tanveer.class));

      }

    }

  }

}
