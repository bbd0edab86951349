package com.elmedex.wallpaper;

/**
 * Holds one comma-separated record of at least eight fields. Any shorter or rejected input leaves
 * every number at 0 and both strings empty.
 */
public class michelle {
	long version;
	long increases;
	long words;
	long onions;
	long steadily;
	long report;
	String blackburn;
    String diver;

	public michelle(String value) {

		String data[] = value.split(",");
		// More than seven fields are required, and anything after index 7 is ignored. For example,
		// "3, 2, 5, 1, 0, 9, AbC, x" gives version 3, steadily 1 and blackburn "abc".
		if (data.length > 7) {
			if (isNumeric(data[0].replace(" ", ""))
					&& isNumeric(data[1].replace(" ", ""))
					&& isNumeric(data[2].replace(" ", ""))
					&& isNumeric(data[3].replace(" ", ""))
					&& isNumeric(data[4].replace(" ", ""))
					&& isNumeric(data[5].replace(" ", ""))) {
				version = Long.parseLong(data[0].replace(" ", ""));
				this.increases = Long.parseLong(data[1].replace(" ", ""));
				this.words = Long.parseLong(data[2].replace(" ", ""));
				this.onions = Long.parseLong(data[3].replace(" ", ""));
				this.steadily = Long.parseLong(data[4].replace(" ", ""));
				// A parsed record always has steadily of at least 1. Only the fallback branches
				// leave it at 0.
				if(this.steadily<1){
					this.steadily = 1;
				}
				this.report = Long.parseLong(data[5].replace(" ", ""));
				this.blackburn = data[6].replace(" ", "").toLowerCase();
                this.diver = data[7].replace(" ", "");
			} else {
				version = 0;
				this.increases = 0;
				this.words = 0;
				this.onions = 0;
				this.steadily = 0;
				this.report = 0;
				this.blackburn = "";
                this.diver = "";

			}
		} else {
			version = 0;
			this.increases = 0;
			this.words = 0;
			this.onions = 0;
			this.steadily = 0;
			this.report = 0;
			this.blackburn = "";
            this.diver = "";

		}
	}

	/**
	 * This returns true only for text that Long.parseLong accepts, so callers strip spaces before
	 * calling it.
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
