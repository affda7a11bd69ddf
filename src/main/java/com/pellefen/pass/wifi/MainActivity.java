/*
 * Scans once for nearby Wi-Fi networks, lists them, and opens either PasswordActivity or the
 * system Wi-Fi settings for the tapped network. onCreate sets up the ads and toolbar, registers
 * WifiReceiver, starts a scan and shows a progress dialog. The receiver turns the scan results
 * into WifiNetwork rows, dismisses the dialog, unregisters itself and calls populateList. The
 * tapped network reaches PasswordActivity through the static selectedNetwork field, and
 * PasswordActivity also uses the static appnext object. A "dialogue" preference decides whether
 * VoteDialog appears at launch and on back, with voteState set to 0 or 1 before each showing.
 */
package com.pellefen.pass.wifi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.quavirex.Interstitials.AppControl;
import com.appnext.appnextsdk.Appnext;
import com.ironsource.mobilcore.MobileCore;
import com.pellefen.pass.wifi.adapter.NetworkAdapter;
import com.pellefen.pass.wifi.dialog.VoteDialog;
import com.pellefen.pass.wifi.model.WifiNetwork;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{
    ListView listView;

    Toolbar toolbar;

    /**
     * Set to 0 before the launch vote dialog and to 1 before the back-press one.
     */
    public static int voteState = 0;
    public static StartAppAd startAppAd;
    public static Appnext appnext;
    /**
     * Network last tapped in the list; PasswordActivity reads it and saves it in its own state.
     */
    public static WifiNetwork selectedNetwork;
    private SharedPreferences preferences;
    private NetworkAdapter networkAdapter;
    private ProgressDialog progressDialog;
    /**
     * Filled by WifiReceiver from one scan and handed to NetworkAdapter, which keeps this same
     * list object.
     */
    private ArrayList<WifiNetwork> networks;
    private ArrayList<ScanResult> scanResults;
    private WifiManager wifiManager;
    private WifiReceiver wifiReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
        MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.DIRECT_TO_MARKET, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
        AppControl.loadAds(this, "");
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        toolbar.setTitle(R.string.app_name);
        toolbar.setLogo(R.mipmap.ic_launcher);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        appnext = new Appnext(this);
        appnext.setAppID("YOUR_APPNEXT_APP_ID");
        appnext.showBubble();
        appnext.showMoreGames();
        startAppAd = new StartAppAd(this);
        startAppAd.showAd();
        startAppAd.loadAd();
        StartAppAd.showSplash(this, savedInstanceState);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new WifiReceiver();
        // The receiver must be registered before startScan so the results broadcast is not missed.
        // It is unregistered after its first delivery, or at destroy if none came.
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
        progressDialog = ProgressDialog.show(this, "", getString(R.string.scanning), true);
        // Creating the list after startScan is still in time: a receiver registered without a
        // handler runs on the main thread, so onReceive cannot run before onCreate returns.
        networks = new ArrayList<WifiNetwork>();
        preferences = getSharedPreferences("dialogue", Context.MODE_PRIVATE);
        // A missing key counts as not checked, so the vote dialog shows until "checked" is stored,
        // in any letter case.
        if (!preferences.getString("key", "").toLowerCase().equals("checked")) {
            voteState = 0;
            new VoteDialog().show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        selectedNetwork = (WifiNetwork) adapterView.getItemAtPosition(position);
        // WifiReceiver labels every network "WPA", "WEP" or "OPEN", so secured networks go to
        // PasswordActivity and open ones go straight to Wi-Fi settings.
        if (selectedNetwork.getSecurity().toLowerCase().contains("wep") || selectedNetwork.getSecurity().toLowerCase().contains("wpa")) {
            startActivity(new Intent(this, PasswordActivity.class));
        } else {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    private void populateList() {
        // An empty scan leaves the list without an adapter or click listener and only shows a
        // toast.
        if (networks.size() > 0) {
            networkAdapter = new NetworkAdapter(this, networks);
            listView.setAdapter(networkAdapter);
            listView.setOnItemClickListener(this);
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // While the preference is not "checked", back shows an interstitial and the vote dialog
        // instead of leaving the activity.
        if (!preferences.getString("key", "").toLowerCase().equals("checked")) {
            AppControl.showInterstitial(this, null);
            voteState = 1;
            new VoteDialog().show(getSupportFragmentManager(), "");
        } else {
            // When the preference is "checked", super.onBackPressed leaves at once. Completing the
            // first interstitial chains a second one, whose confirmation calls finish, and then
            // shows a further ad.
            AppControl.showInterstitial(this, new AppControl.CallbackResponse() {
                @Override
                public void onComplete() {
                    MobileCore.showInterstitial(MainActivity.this, new com.ironsource.mobilcore.CallbackResponse() {
                        @Override
                        public void onConfirmation(TYPE type) {
                            finish();
                        }
                    });
                    startAppAd.showAd();
                }
            });
            super.onBackPressed();
        }
    }


    class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            scanResults = (ArrayList) wifiManager.getScanResults();
            for (ScanResult s : scanResults) {
                // WPA is tested before WEP, so capabilities naming both are labelled WPA. The
                // level in dBm is kept as text, so -55 becomes "-55".
                if (s.capabilities.toLowerCase().contains("wpa")) {
                    networks.add(new WifiNetwork(s.SSID, "" + s.level, s.BSSID, "WPA"));
                } else if (s.capabilities.toLowerCase().contains("wep")) {
                    networks.add(new WifiNetwork(s.SSID, "" + s.level, s.BSSID, "WEP"));
                } else {
                    networks.add(new WifiNetwork(s.SSID, "" + s.level, s.BSSID, "OPEN"));
                }
            }
            progressDialog.dismiss();
            // Only the first scan result is needed
            unregisterReceiver(wifiReceiver);
            // Clearing the field stops onDestroy from unregistering the receiver a second time,
            // which would throw IllegalArgumentException.
            wifiReceiver = null;
            // Runs only after the loop, so the adapter is built over every result of this scan.
            populateList();
        }


    }

}
