/* Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no ads. */
package com.google.android.gms.ads.nativead;

/**
 * Declares only three text getters and destroy; the SDK's class also offers icon, images and
 * rating.
 */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();
}
