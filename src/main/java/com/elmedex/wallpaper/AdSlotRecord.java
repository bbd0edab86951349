/*
 * Parses one comma-separated ad slot setting into six numeric limits, a lowercased network and an
 * ad id. The first six fields are checked with isNumeric before any is parsed. Any failed check,
 * or too few fields, leaves every number at zero and both strings empty.
 */
package com.elmedex.wallpaper;

public class AdSlotRecord {
	long dailyImpressionLimit;
	long timeout;
	long dailyClickLimit;
	long startShowing;
	long subsequentInterval;
	long maxDailyImpressions;
	String network;
    String adId;

	public AdSlotRecord(String value) {

		// split drops trailing empty strings, so "1,2,3,4,5,6,x," gives only seven elements and
		// takes the fallback.
		String data[] = value.split(",");
		// More than seven fields are required, and anything after index 7 is ignored. For example,
		// "3, 2, 5, 1, 0, 9, AbC, x" gives dailyImpressionLimit 3, subsequentInterval 1 and
		// network "abc".
		if (data.length > 7) {
			// Only spaces are stripped. A tab or other whitespace in a number makes its check
			// fail.
			if (isNumeric(data[0].replace(" ", ""))
					&& isNumeric(data[1].replace(" ", ""))
					&& isNumeric(data[2].replace(" ", ""))
					&& isNumeric(data[3].replace(" ", ""))
					&& isNumeric(data[4].replace(" ", ""))
					&& isNumeric(data[5].replace(" ", ""))) {
				dailyImpressionLimit = Long.parseLong(data[0].replace(" ", ""));
				this.timeout = Long.parseLong(data[1].replace(" ", ""));
				this.dailyClickLimit = Long.parseLong(data[2].replace(" ", ""));
				this.startShowing = Long.parseLong(data[3].replace(" ", ""));
				this.subsequentInterval = Long.parseLong(data[4].replace(" ", ""));
				// A parsed record always has subsequentInterval of at least 1. Only the fallback
				// branches leave it at 0.
				if(this.subsequentInterval<1){
					this.subsequentInterval = 1;
				}
				this.maxDailyImpressions = Long.parseLong(data[5].replace(" ", ""));
				this.network = data[6].replace(" ", "").toLowerCase();
                this.adId = data[7].replace(" ", "");
			} else {
				dailyImpressionLimit = 0;
				this.timeout = 0;
				this.dailyClickLimit = 0;
				this.startShowing = 0;
				this.subsequentInterval = 0;
				this.maxDailyImpressions = 0;
				this.network = "";
                this.adId = "";

			}
		} else {
			dailyImpressionLimit = 0;
			this.timeout = 0;
			this.dailyClickLimit = 0;
			this.startShowing = 0;
			this.subsequentInterval = 0;
			this.maxDailyImpressions = 0;
			this.network = "";
            this.adId = "";

		}
	}

	/**
	 * Accepts whatever Long.parseLong accepts, so "-5" passes and a negative limit is kept. Values
	 * beyond the long range fail.
	 */
	public boolean isNumeric(String str) {
		try {
			Long.parseLong(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

}
