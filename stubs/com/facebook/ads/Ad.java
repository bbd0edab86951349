/* Stand-in for the Facebook Audience Network library (not served here; ad services are not rebuilt): an ad. */
package com.facebook.ads;

public interface Ad {
}
