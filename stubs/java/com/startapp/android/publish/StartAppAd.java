// Plain stand-in for the StartApp ad SDK: the members MainActivity calls; it shows no ad.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

    public StartAppAd(Context context) { }

    public static void init(Context context, String developerId, String appId) { }

    public static void showSplash(Activity activity, Bundle savedInstanceState) { }

    public void loadAd() { }

    public void showAd() { }
}
