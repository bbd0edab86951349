/*
 * Plain data holder pairing a single long value with an AdDetails instance, with no behaviour of
 * its own.
 */
package com.elmedex.wallpaper;

public class AdConfig {
    public long qayyam;
    public AdDetails ronnie;
}
