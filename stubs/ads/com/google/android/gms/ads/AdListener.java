// Stand-in for the ad SDK's AdListener (the SDK is not served here): the callbacks that the
// activities override, all empty.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
