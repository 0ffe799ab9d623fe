// Stand-in for ConsentSDK (not served here): the ad request, with no consent to carry since no
// ad is ever shown.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    public static AdRequest getAdRequest(Context context) {
        // Context is ignored.
        return new AdRequest();
    }
}
