/* Stand-in for Google Mobile Ads; AdLoader says what the stand-in does. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The id is dropped, but the SDK needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        Log.i("AdView", "banner loaded");
    }

    /** A plain view holds nothing to release. */
    public void destroy() {
    }

    /** The request of the last load, or null. */
    public AdRequest getRequest() {
        return request;
    }
}
