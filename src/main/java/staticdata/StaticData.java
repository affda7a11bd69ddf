/*
 * Holds process-wide state that the ad loading code and the interstitial share. getAdObjects
 * returns the live list itself, so clearAdObjects empties what every caller sees. The callback is
 * null until setCallback runs.
 */
package staticdata;

import com.quavirex.Interstitials.AppControl;

import java.util.ArrayList;

import object.AdObject;

/**
 * StaticData class, the loaded ads and the callback of the interstitial being shown.
 */
public class StaticData
{
    public static ArrayList<AdObject> adObjects = new ArrayList<AdObject>();
    private static AppControl.CallbackResponse callback;

    public static ArrayList<AdObject> getAdObjects()
    {
        return adObjects;
    }

    public static void clearAdObjects()
    {
        adObjects.clear();
    }

    public static AppControl.CallbackResponse getCallback()
    {
        return callback;
    }

    public static void setCallback(AppControl.CallbackResponse callback)
    {
        StaticData.callback = callback;
    }
}
