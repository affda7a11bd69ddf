/*
 * Posts ad events to the advertising endpoint as a map of named fields through
 * AppControl.GetAdsRequest. Each public method fixes a tag naming the event and passes the same
 * four values on to report, which builds the map and sends it. The reply is ignored and the error
 * listener is null, so nothing here learns whether a post failed.
 */
package events;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quavirex.Interstitials.AppControl;

import java.util.HashMap;
import java.util.Map;

/**
 * RegisterEvents class, posts the ad's events to the backend with AppControl's request.
 */
public class RegisterEvents
{
    private Context context;

    public RegisterEvents(Context context)
    {
        this.context = context;
    }

    public void reportImpression(String developerId, String packageName, String advertisingId, String countryCode)
    {
        report("register_impression", developerId, packageName, advertisingId, countryCode);
    }

    public void reportClick(String developerId, String packageName, String advertisingId, String countryCode)
    {
        report("register_click", developerId, packageName, advertisingId, countryCode);
    }

    public void reportInstall(String developerId, String packageName, String advertisingId, String countryCode)
    {
        report("register_install", developerId, packageName, advertisingId, countryCode);
    }

    /**
     * The tag is the field the receiving side sorts on, and the tests count requests by values
     * such as register_click, so these tag strings must stay exactly as written.
     */
    private void report(String tag, String developerId, String packageName, String advertisingId, String countryCode)
    {
        Map<String, String> info = new HashMap<String, String>();
        info.put("tag", tag);
        info.put("id_developer", developerId);
        info.put("package_name", packageName);
        info.put("advertising_id", advertisingId);
        info.put("country_code", countryCode);

        new AppControl.GetAdsRequest(context, Request.Method.POST, "http://ads-backend.example/app-control/advertising", info,
                new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) { }
        }, null);
    }
}
