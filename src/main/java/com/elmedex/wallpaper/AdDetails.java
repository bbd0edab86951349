package com.elmedex.wallpaper;

/**
 * Plain data holder. Every field is public and stays null or zero until something assigns it.
 */
public class AdDetails {
    public String heading;
    public String summary;
    public String note;
    public String url;
    public String item1Title;
    public String item1Subtitle;
    public String item2Title;
    public String item2Subtitle;
    public String item3Title;
    public String item3Subtitle;
    public String item4Title;
    public String item4Subtitle;
    public long sequence;
    public long id;
    public long count;
    public long priority;
    public long timestamp;
}
