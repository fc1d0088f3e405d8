/* Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no ads. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Every load ends here: the failure is answered on the main thread, as no ad fills. */
    public static void answerNoFill(Runnable onFailed) {
        new Handler(Looper.getMainLooper()).post(onFailed);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
