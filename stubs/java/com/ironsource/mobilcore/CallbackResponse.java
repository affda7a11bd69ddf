// Plain stand-in for the mobileCore ad SDK's interstitial callback.
package com.ironsource.mobilcore;

public interface CallbackResponse {

    enum TYPE { INTERSTITIAL_NOT_READY }

    void onConfirmation(TYPE type);
}
