/* Stand-in for Google Mobile Ads; AdLoader says what the stand-in does. */
package com.google.ads.mediation.admob;

/** Only the key of the AdMob network extras in an AdRequest. */
public class AdMobAdapter {
}
