// Plain stand-in for the Appnext ad SDK: the members MainActivity and PasswordActivity call; it shows no ad.
package com.appnext.appnextsdk;

import android.content.Context;

public class Appnext {

    public Appnext(Context context) { }

    public void setAppID(String appId) { }

    public void showBubble() { }

    public void showMoreGames() { }
}
