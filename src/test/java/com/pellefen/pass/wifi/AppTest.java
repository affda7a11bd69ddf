/*
 * Serves as the base for the app's Robolectric tests. One local HTTP server runs for each test
 * class, and all plain HTTP from the JVM is routed through it. Helpers seed the wifi scan, launch
 * the main activity, tap list rows and drive the main looper. idleUntil is the way to wait for
 * work that finishes on background threads, because idle alone only runs what is already queued on
 * the main looper.
 */
package com.pellefen.pass.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import adbackend.AdBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher does, with the ad backend stand-in reachable. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        AdBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        AdBackend.stop();
    }

    /** Lets the ad requests still on their way end within this test, not in the next one. */
    @After
    public void settle() throws InterruptedException {
        // Ten rounds at 30 ms give about 300 ms, and each round also runs whatever those late
        // replies posted to the main looper.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(30);
        }
    }

    void vote() {
        // Writes the same value that the rating dialog's positive button writes, so later launches
        // behave as if the user has already voted.
        app.getSharedPreferences("dialogue", Context.MODE_PRIVATE).edit().putString("key", "checked").commit();
    }

    MainActivity launch(ScanResult... scan) {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(new ArrayList<ScanResult>(Arrays.asList(scan)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow announces only a non-empty scan; the system announces every scan.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        return activity;
    }

    static ScanResult network(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // Every network gets the same BSSID, and tests that read the MAC column expect exactly
        // this value.
        result.BSSID = "00:11:22:33:44:55";
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /** Taps a row of the network list and returns the activity it starts. */
    Intent tap(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_networks);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 200 rounds of 25 ms, about five seconds plus idle time, and the final
        // check then fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
