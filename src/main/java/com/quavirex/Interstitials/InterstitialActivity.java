/*
 * Shows the first loaded ad full screen and reports what the user does with it. populateAd fills
 * the title, description and image from StaticData and wires the icon and install button; a click
 * opens the store page, reports a click and schedules the install-check alarm. Showing the ad, and
 * returning to it in onRestart, each report an impression. Images are looked up in a static memory
 * cache, then in SharedManager, then downloaded and saved to both. The close button, Back and an
 * empty ad list all end in closeAd.
 */
package com.quavirex.Interstitials;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import broadcast.AlarmManagerUtils;

import com.squareup.picasso.Picasso;

import events.RegisterEvents;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import object.AdObject;

import preferences.SharedManager;

import staticdata.StaticData;

public class InterstitialActivity extends ActionBarActivity
{
    /**
     * Taken from StaticData in populateAd; it stays null when the list is empty or its first entry
     * is null, which onRestart checks.
     */
    private AdObject currentAd;
    private RegisterEvents registerEvents;
    /**
     * Static, so bitmaps outlive a single activity instance; synchronized because the download
     * task writes it on a background thread while loadImage reads it on the main thread.
     */
    private static final Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * setContentView and registerEvents must come before populateAd, because it looks up views in
     * this layout and reports the impression at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_activity);

        // AppControl events
        registerEvents = new RegisterEvents(this);

        // Configure action bar
        configureActionBar();

        // Populate ads on screen
        populateAd();
    }

    /**
     * setStatusBarColor exists only from API 21, hence the version check; each action bar is
     * hidden only when present.
     */
    private void configureActionBar()
    {
        // Set color of status bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }

        // Hide Support Action Bar and Action Bar
        if(this.getSupportActionBar() != null)
            this.getSupportActionBar().hide();
        if(this.getActionBar() != null)
            this.getActionBar().hide();
    }

    /**
     * Only index 0 is shown. An empty list closes the activity at once, but a null first entry
     * draws and reports nothing and leaves the screen open.
     */
    private void populateAd()
    {
        // Get and populate the ad
        if(StaticData.getAdObjects() != null && StaticData.adObjects.size() > 0)
        {
            currentAd = StaticData.adObjects.get(0);
            if(currentAd != null)
            {
                // Close button
                ImageView ivClose = (ImageView)findViewById(R.id.ivClose);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeAd();
                    }
                });

                // Icon
                LinearLayout llIcon = (LinearLayout)findViewById(R.id.llIcon);
                // The icon area does the same as the install button: store page, click report and
                // install alarm.
                llIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openStore(currentAd.getPackageName());
                        registerEvents.reportClick(currentAd.getDeveloperId(), currentAd.getPackageName(), currentAd.getAdvertisingId(), currentAd.getCountryCode());
                        AlarmManagerUtils.scheduleInstallAlarm(getApplicationContext(), currentAd.getDeveloperId(), currentAd.getPackageName(), currentAd.getAdvertisingId(), currentAd.getCountryCode());
                    }
                });

                ImageView ivIconHd = (ImageView)findViewById(R.id.ivIconHd);
                // The image value is the cache key as given; only the download prepends the
                // backend media path.
                loadImage(this, ivIconHd, currentAd.getImageUrl());

                // Title
                TextView tvAppTitle = (TextView)findViewById(R.id.tvAppTitle);
                tvAppTitle.setText(currentAd.getTitle());

                // Description
                TextView tvDescription = (TextView)findViewById(R.id.tvDescription);
                tvDescription.setText(currentAd.getDescription());

                // Install button
                Button btnInstall = (Button)findViewById(R.id.btnInstall);
                btnInstall.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Button install click
                        openStore(currentAd.getPackageName());
                        registerEvents.reportClick(currentAd.getDeveloperId(), currentAd.getPackageName(), currentAd.getAdvertisingId(), currentAd.getCountryCode());
                        AlarmManagerUtils.scheduleInstallAlarm(getApplicationContext(), currentAd.getDeveloperId(), currentAd.getPackageName(), currentAd.getAdvertisingId(), currentAd.getCountryCode());
                    }
                });

                // Report impression
                registerEvents.reportImpression(currentAd.getDeveloperId(), currentAd.getPackageName(), currentAd.getAdvertisingId(), currentAd.getCountryCode());
            }
        }
        else
        {
            // El interstitial no es válido
            closeAd();
        }
    }

    /**
     * Runs when the activity returns from being stopped, such as after the store page, so each
     * return counts as one more impression.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Report impression again when coming back
        if(registerEvents != null && currentAd != null)
            registerEvents.reportImpression(currentAd.getDeveloperId(), currentAd.getPackageName(), currentAd.getAdvertisingId(), currentAd.getCountryCode());
    }

    /**
     * Without a store app for the market scheme, startActivity throws; the exception is swallowed,
     * so the click is still reported and the alarm still scheduled.
     */
    private void openStore(String packageName)
    {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.startActivity(intent);
        }
        catch(Exception iex) { }
    }

    /**
     * Tries three tiers with the same key: memory cache, then SharedManager storage, whose hit is
     * copied into memory, then a background download. A second interstitial with the same image in
     * one process is served from bitmapCache.
     */
    private void loadImage(Context context, ImageView ivIcon, String url)
    {
        Bitmap bitmap = bitmapCache.get(url);
        if(bitmap != null)
        {
            ivIcon.setImageBitmap(bitmap);
        }
        else
        {
            SharedManager sharedManager = new SharedManager(context);
            bitmap = sharedManager.loadBitmap(url);
            if(bitmap != null)
            {
                bitmapCache.put(url, bitmap);
                ivIcon.setImageBitmap(bitmap);
            }
            else
            {
                DownloadImageTask downloadImageTask = new DownloadImageTask(context, ivIcon, sharedManager);
                downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            }
        }
    }

    class DownloadImageTask extends AsyncTask<String, Integer, Bitmap>
    {
        private Context context;
        private ImageView imageView;
        private SharedManager manager;

        private DownloadImageTask(Context context, ImageView imageView, SharedManager manager)
        {
            this.imageView = imageView;
            this.context = context;
            this.manager = manager;
        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            return downloadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            displayBitmap(result);
        }

        /**
         * Picasso's get() loads synchronously, so it runs here in doInBackground; on IOException
         * null is returned and nothing is cached.
         */
        protected Bitmap downloadBitmap(String... params)
        {
            Bitmap bitmap = null;
            try
            {
                String url = params[0];
                String urlImageWithPath = "http://ads-backend.example/app-control/media/interstitial/" + url;
                bitmap = Picasso.with(context).load(urlImageWithPath).get();
                bitmapCache.put(url, bitmap);
                manager.saveBitmap(url, bitmap);
            }
            catch (IOException e)
            {
                String mensaje = e.getMessage();
                bitmap = null;
            }

            return bitmap;
        }

        /**
         * A null result leaves the ImageView unchanged.
         */
        protected void displayBitmap(Bitmap result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                imageView.setImageBitmap(result);
            }
        }
    }

    /**
     * Back goes through closeAd, so the stored callback runs before finishing.
     */
    @Override
    public void onBackPressed()
    {
        closeAd();
    }

    /**
     * With a null activity, showInterstitial starts nothing and only calls the callback stored
     * earlier, if any; the null callback leaves that stored one in place.
     */
    private void closeAd()
    {
        // Reset interstitial and call callback
        AppControl.showInterstitial(null, null);

        // Finish this activity
        finish();
    }
}
