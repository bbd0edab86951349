/*
 * Plain public-field record of twelve strings and five longs with no methods, so any defaults or
 * checks on these values are left to the code that fills it.
 */
package com.elmedex.wallpaper;

public class AdDetails {
    public String retreats;
    public String uncertain;
    public String spacecraft;
    public String hear;
    public String died11;
    public String died12;
    public String died21;
    public String died22;
    public String died31;
    public String died32;
    public String died41;
    public String died42;
    public long satyavan;
    public long spheres;
    public long breach;
    public long manibhushan;
    public long minorities;
}
