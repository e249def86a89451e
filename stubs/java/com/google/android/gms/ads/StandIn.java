// Stand-in for the ad network SDK (not served for this build): it never fills and never rewards,
// unless a test's own call sets fills to true.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    /** Set only by a test's own call. */
    public static boolean fills;

    private StandIn() {
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
