package com.quavirex.Interstitials;

import advertiser.AdvertisingIdClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import broadcast.AppSearch;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jsonparser.JsonUtils;

import network.CheckConnection;

import object.AdObject;

import preferences.SharedManager;

import staticdata.StaticData;

public class AppControl
{
    /**
     * Set by loadAds and read by the request listener and downloadImage. It stays null until
     * loadAds gets a non-null activity.
     */
    private static Context applicationContext;

    /*************************************************************************************************/
    /*  EXPORTED                                                                                     */
    /************************************************************************************************/
    /**
     * The interstitials callback.
     */
    public interface CallbackResponse
    {
        public void onComplete();
    }

    /**
     * AppControl.loadAds, requests the ads for the given developer id and
     * stores the first valid one as an AdObject.
     * @param developerId, the developer id sent to the backend.
     */
    public static void loadAds(Activity activity, String developerId)
    {
        // Clear previously loaded ads
        StaticData.clearAdObjects();

        // Keep the activity's application context, so a destroyed activity is not held
        applicationContext = activity != null ? activity.getApplicationContext() : null;

        // Check internet connection
        if(applicationContext != null && CheckConnection.isConnected(applicationContext))
        {
            // Everything is correct
            GetAdvertisingIdTask getAdvertisingIdTask = new GetAdvertisingIdTask(applicationContext, developerId);
            // The advertising ID lookup blocks, so it runs on the thread pool. The ad request is
            // then sent from onPostExecute on the main thread.
            getAdvertisingIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // Private method to get the country code from the sim
    private static String getSimCountryCode(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = tm.getSimCountryIso();
        // With no SIM country, the default locale's country is used. Both are upper-cased, so "es"
        // becomes "ES".
        if (simCountry.isEmpty())
            simCountry = Locale.getDefault().getCountry().toUpperCase();
        else
            simCountry = simCountry.toUpperCase();

        return simCountry;
    }

    /**
     * AppControl.showInterstitial, will show an interstitial if there are available ads.
     * @param activity, the activity that launches the interstitial; null calls the callback instead.
     * @param callback, when the interstitial finish, the callback will be called.
     */
    public static void showInterstitial(Activity activity, CallbackResponse callback)
    {
        // Set callback for later
        if(callback != null)
            StaticData.setCallback(callback);

        // With an activity, the callback is only stored. InterstitialActivity.closeAd later calls
        // showInterstitial(null, null), which runs it. A null callback never replaces the stored
        // one.
        if(activity != null)
        {
            Intent intent = new Intent(activity, InterstitialActivity.class);
            activity.startActivity(intent);
        }
        else if(StaticData.getCallback() != null) {
            // The stored callback is not cleared after it runs. Every later call with a null
            // activity runs it again until a new one is set.
            StaticData.getCallback().onComplete();
        }
    }

    /*************************************************************************************************/
    /*  PRIVATE AND DOWNLOADS                                                                        */
    /************************************************************************************************/

    /**
     * GetAdvertisingIdTask class, Task to get the advertising ID before get the ads
     */
    static class GetAdvertisingIdTask extends AsyncTask<Void, Void, String>
    {
        private Context context;
        private String developerId;

        private GetAdvertisingIdTask(Context context, String developerId)
        {
            this.context = context;
            this.developerId = developerId;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return fetchAdvertisingId(params);
        }

        @Override
        protected void onPostExecute(String advertisingId)
        {
            requestInterstitials(advertisingId);
        }

        protected String fetchAdvertisingId(Void... params)
        {
            // If the lookup throws, the ID stays empty. The ad request still goes out and the
            // AdObject carries "".
            String advertisingId = "";
            try
            {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            }
            catch (Exception e) { }
            return advertisingId;
        }

        protected void requestInterstitials(final String advertisingId)
        {
            Map<String, String> info = new HashMap<String, String>();
            info.put("id_developer", developerId);
            info.put("tag","get_interstitial");

            // Cuando me de los datos, Descargo la imagen y para pintarla la busco en sharedpreferences
            new GetAdsRequest(applicationContext, Request.Method.POST, "http://ads-backend.example/app-control/advertising",
                    info, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // Get ads from response
                    if (applicationContext != null && response != null && !response.isEmpty())
                    {
                        boolean anuncioValido = false;
                        ArrayList<AdObject> ads = JsonUtils.parseAds(response);
                        // The loop stops at the first ad that passes, so each response adds at
                        // most one AdObject.
                        for (int i = 0; i < ads.size() && !anuncioValido; i++)
                        {
                            // An ad passes only if it is not this app's own package, is not
                            // installed already, and is active.
                            String packageSelected = ads.get(i).getPackageName();
                            // Check if the package is different from this application and is not installed
                            if (!applicationContext.getPackageName().equals(packageSelected) &&
                                    !AppSearch.isPackageInstalled(context, packageSelected) &&
                                    ads.get(i).isActive())
                            {
                                // Valid ad
                                anuncioValido = true;
                                String title = ads.get(i).getTitle();
                                String urlImage = ads.get(i).getImageUrl();
                                String description = ads.get(i).getDescription();
                                String countryCode = getSimCountryCode(applicationContext);

                                // Fall back to the ad's developer id
                                if (developerId.isEmpty())
                                    developerId = ads.get(i).getDeveloperId();

                                // developerId may have been replaced just above by the ad's own
                                // value. That value is kept for every later response handled by
                                // this task.
                                AdObject adObject = new AdObject(title, developerId, packageSelected, urlImage, description, advertisingId, countryCode);
                                StaticData.getAdObjects().add(adObject);
                                // The AdObject is added before its image is stored. If the
                                // interstitial opens first, InterstitialActivity downloads the
                                // image itself.
                                downloadImage(ads.get(i).getImageUrl());
                            }
                        }
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    String errorMsg = error.getMessage();
                }
            });
        }
    }

    /**
     * GetAdsRequest class, is the request that posts the given params to the backend;
     * it is queued as soon as it is created.
     */
    public static class GetAdsRequest extends StringRequest
    {
        /**
         * One queue is shared by every request. It is created on first use from the application
         * context, so no activity is held.
         */
        private static RequestQueue requestQueue;
        private Map<String, String> params;

        public GetAdsRequest(Context context, int method, String url,
                                     Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorResponse) {
            super(method, url, listener, errorResponse);
            this.params = params;
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            // Creating the request queues it, so callers must not add it again.
            requestQueue.add(this);
        }


        @Override
        protected Map<String, String> getParams() {
            // For a POST, Volley sends these as the form-encoded body.
            return params;
        }
    }

    /**
     * downloadImage, will download asynchronously the url image of the application
     * @param urlImage, string url
     */
    private static void downloadImage(String urlImage)
    {
        if(applicationContext != null)
        {
            // Download image
            DownloadImageTask downloadImageTask = new DownloadImageTask();
            downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlImage);
        }
    }

    /**
     * DownloadImageTask class will be used to download asynchronously the image
     * from the url (using Picasso) when it is not stored yet.
     * Once it is downloaded, it is saved in shared preferences.
     */
    static class DownloadImageTask extends AsyncTask<String, Integer, Void>
    {
        private DownloadImageTask() { }

        @Override
        protected Void doInBackground(String... params)
        {
            // Sólo descargo el primero de los ads, será el que se cargará primero
            downloadBitmap(params);
            return null;
        }

        protected Void downloadBitmap(String... params)
        {
            try
            {
                final SharedManager sharedManager = new SharedManager(applicationContext);
                // The bitmap is stored under the relative image name, not the full URL. A name
                // already stored is not downloaded again.
                if(sharedManager.loadBitmap(params[0]) == null)
                {
                    String urlImageWithPath = "http://ads-backend.example/app-control/media/interstitial/" + params[0];
                    // Picasso's get() blocks, so this must only run off the main thread, as it
                    // does from doInBackground.
                    Bitmap adIcon = Picasso.with(applicationContext).load(urlImageWithPath).get();
                    sharedManager.saveBitmap(params[0], adIcon);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return null;
        }
    }
}
