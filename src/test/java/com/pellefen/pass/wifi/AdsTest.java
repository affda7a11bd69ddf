/*
 * Checks the interstitial ad flow end to end against the local ad server: loading an ad at launch,
 * showing it, reporting impression, click and install events, scheduling the install-check alarm,
 * and closing. Before each test the setup clears the recorded requests, installs a package other
 * than the advertised one, stores a vote so the rating dialog stays away, launches the main screen
 * and waits until an ad and its icon are cached. Tests read what reached the server through
 * received, which filters the recorded requests by tag.
 */
package com.pellefen.pass.wifi;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.quavirex.Interstitials.AppControl;
import com.quavirex.Interstitials.InterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adbackend.AdBackend;
import broadcast.AlarmManagerUtils;
import jsonparser.JsonUtils;
import object.AdObject;
import preferences.SharedManager;
import staticdata.StaticData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {

    MainActivity activity;

    @Before
    public void launchAndLoadTheAd() throws Exception {
        AdBackend.RECEIVED.clear();
        install("com.example.installed");
        vote();
        activity = launch(network("Home", "[WPA2-PSK]", -55));
        // Loading runs over real HTTP on other threads, so the setup polls until both the ad list
        // and the cached icon image exist before any test body runs.
        idleUntil(() -> !StaticData.getAdObjects().isEmpty() && new SharedManager(app).loadBitmap("puzzle_icon.png") != null);
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Keeps the server's arrival order. RECEIVED is a copy-on-write list, so iterating here while
     * other threads still add requests does not fail.
     */
    List<Map<String, String>> received(String tag) {
        List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
        for (Map<String, String> request : AdBackend.RECEIVED) {
            if (tag.equals(request.get("tag"))) {
                requests.add(request);
            }
        }
        return requests;
    }

    /** Opens the interstitial that the activity started and waits for its impression. */
    ActivityController<InterstitialActivity> openInterstitial() throws InterruptedException {
        // The interstitial is rebuilt from the intent that the main activity recorded, and setup
        // runs it through create to resume, which is what brings the first impression.
        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        idleUntil(() -> received("register_impression").size() == 1);
        return controller;
    }

    @Test
    public void startLoadsTheFirstAdForAnotherUninstalledApp() {
        assertEquals(1, received("get_interstitial").size());
        assertEquals("", received("get_interstitial").get(0).get("id_developer"));
        assertEquals(1, StaticData.getAdObjects().size());
        AdObject ad = StaticData.getAdObjects().get(0);
        assertEquals("com.example.puzzle", ad.getPackageName());
        assertEquals("Puzzle Quest", ad.getTitle());
        assertEquals("dev-42", ad.getDeveloperId());
        assertEquals("US", ad.getCountryCode());
        assertEquals("", ad.getAdvertisingId());
    }

    @Test
    public void interstitialShowsTheAdAndReportsImpressions() throws Exception {
        activity.onBackPressed();
        ActivityController<InterstitialActivity> controller = openInterstitial();
        InterstitialActivity screen = controller.get();
        assertEquals("Puzzle Quest", text(screen.getWindow().getDecorView(), R.id.tvAppTitle));
        assertEquals("A calm puzzle game", text(screen.getWindow().getDecorView(), R.id.tvDescription));
        assertNotNull(((ImageView) screen.findViewById(R.id.ivIconHd)).getDrawable());
        // A full pause-to-resume cycle must send a second impression, so impressions follow each
        // time the screen is shown again, not only its creation.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> received("register_impression").size() == 2);
    }

    @Test
    public void installOpensTheStoreReportsAClickAndSetsOneAlarm() throws Exception {
        activity.onBackPressed();
        InterstitialActivity screen = openInterstitial().get();
        screen.findViewById(R.id.btnInstall).performClick();
        assertEquals("market://details?id=com.example.puzzle", shadowOf(screen).getNextStartedActivity().getDataString());
        idleUntil(() -> received("register_click").size() == 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The install check must be scheduled more than 290000 ms, about 4.8 minutes, ahead of the
        // moment of this assertion.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis() > 290000L);
        // Tapping the icon counts as a second click but must not add a second alarm; at most one
        // install check is pending.
        screen.findViewById(R.id.llIcon).performClick();
        idleUntil(() -> received("register_click").size() == 2);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void closeEndsTheAdAndRunsTheCallback() throws Exception {
        boolean[] completed = {false};
        AppControl.showInterstitial(activity, () -> completed[0] = true);
        InterstitialActivity screen = openInterstitial().get();
        assertFalse(completed[0]);
        screen.findViewById(R.id.ivClose).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(completed[0]);
    }

    @Test
    public void installCheckReportsOnlyOnceTheAppIsInstalled() throws Exception {
        activity.onBackPressed();
        View install = openInterstitial().get().findViewById(R.id.btnInstall);
        install.performClick();
        // Cancelling clears the alarm, so the next tap schedules a new one.
        AlarmManagerUtils.cancelInstallAlarm(app);
        assertFalse(AlarmManagerUtils.isInstallAlarmScheduled(app));
        install.performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // This alarm fires while the package is still missing, so no install is reported, and the
        // next tap must still leave exactly one alarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertTrue(received("register_install").isEmpty());
        install.performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        install("com.example.puzzle");
        // Once the package is installed, the fired check reports the install once and removes its
        // alarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idleUntil(() -> received("register_install").size() == 1);
        assertFalse(AlarmManagerUtils.isInstallAlarmScheduled(app));
    }

    @Test
    public void noAdClosesAtOnceAndUnreadableRepliesGiveNoAds() {
        StaticData.clearAdObjects();
        boolean[] completed = {false};
        AppControl.showInterstitial(activity, () -> completed[0] = true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // With an empty ad list the interstitial finishes during setup and still runs the caller's
        // callback.
        assertTrue(Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get().isFinishing());
        assertTrue(completed[0]);
        assertTrue(JsonUtils.parseAds("<html>busy</html>").isEmpty());
        // Input that is not JSON and an ad missing required keys both give an empty list rather
        // than an exception or a partial list.
        assertTrue(JsonUtils.parseAds("[{\"title\": \"no package\"}]").isEmpty());
    }
}
