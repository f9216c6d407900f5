/* Stand-in for an ad mediation network SDK, which no registry here serves: it keeps the consent handed to it. */
package com.ironsource.mediationsdk;

public class IronSource {
    private static boolean consent;

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static boolean getConsent() {
        return consent;
    }
}
