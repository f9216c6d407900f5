/* Stand-in for Google's consent SDK; ConsentInformation says what it answers. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
