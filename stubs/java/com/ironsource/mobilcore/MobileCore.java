// Plain stand-in for the mobileCore ad SDK: the members MainActivity calls. It has no ad to show,
// so showInterstitial answers its callback at once.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

    public enum LOG_TYPE { PRODUCTION }

    public enum AD_UNITS { DIRECT_TO_MARKET, INTERSTITIAL, STICKEEZ }

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) { }

    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        if (callback != null) {
            callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_READY);
        }
    }
}
