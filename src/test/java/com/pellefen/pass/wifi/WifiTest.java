/*
 * Drives the main wifi screen and the password screen through Robolectric. Each test seeds a scan
 * with network, launches MainActivity, and checks the list rows, dialogs and toasts, the
 * activities started by taps and back presses, and the password screen's lengths, copy action and
 * restored state. Most tests call vote first so the rating dialog does not appear; the
 * rating-dialog test skips that step so it can see the dialog.
 */
package com.pellefen.pass.wifi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavirex.Interstitials.InterstitialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WifiTest extends AppTest {

    @Test
    public void startListsTheScannedNetworks() {
        vote();
        MainActivity activity = launch(network("Home", "[WPA2-PSK-CCMP][ESS]", -50), network("Cafe", "[ESS]", -75));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("WiFi Password", toolbar.getTitle());
        assertNotNull(toolbar.getLogo());
        // The scanning progress dialog is the latest dialog only because vote kept the rating
        // dialog away, and it must already be hidden once the scan has been delivered.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Scanning for networks…", shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        ListView list = activity.findViewById(R.id.list_networks);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Home", text(row, R.id.txt_ssid));
        assertEquals("00:11:22:33:44:55", text(row, R.id.txt_mac));
        // WPA2 capabilities are tagged WPA, and a network with neither a WPA nor a WEP mark shows
        // OPEN.
        assertEquals("WPA", text(row, R.id.txt_sec));
        assertEquals("OPEN", text(list.getAdapter().getView(1, null, list), R.id.txt_sec));
    }

    @Test
    public void rowsTagSecurityAndBandTheSignal() {
        vote();
        // Levels of -40, -60, -70, -80 and -81 dBm fall into five signal bands, from the strongest
        // icon to the weakest; -80 and -81 sit on either side of one band edge.
        MainActivity activity = launch(network("a", "[WPA-PSK-TKIP][WEP]", -40), network("b", "[WEP]", -60),
                network("c", "[ESS]", -70), network("d", "[WPA2-EAP-CCMP]", -80), network("e", "[WEP][ESS]", -81));
        // The first row carries both WPA and WEP marks and must read WPA, so WPA takes precedence,
        // while [ESS] alone reads OPEN.
        String[] tags = {"WPA", "WEP", "OPEN", "WPA", "WEP"};
        int[] icons = {R.drawable.ic_action_device_signal_cellular_4_bar, R.drawable.ic_action_device_signal_cellular_3_bar,
                R.drawable.ic_action_device_signal_cellular_2_bar, R.drawable.ic_action_device_signal_cellular_1_bar,
                R.drawable.ic_action_device_signal_cellular_0_bar};
        ListView list = activity.findViewById(R.id.list_networks);
        for (int i = 0; i < tags.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(tags[i], text(row, R.id.txt_sec));
            ImageView signal = row.findViewById(R.id.img_signal);
            assertEquals(icons[i], shadowOf(signal.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void emptyScanShowsNoNetwork() {
        vote();
        MainActivity activity = launch();
        // An empty scan shows a toast and sets no adapter on the list, so getAdapter stays null.
        assertEquals("No network found", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.list_networks)).getAdapter());
    }

    @Test
    public void tapOpensPasswordForSecuredAndSettingsForOpen() {
        vote();
        MainActivity activity = launch(network("Lab", "[WEP]", -55), network("Cafe", "[ESS]", -55));
        // Secured rows open the password screen, and open rows go straight to the system wifi
        // settings.
        assertEquals(PasswordActivity.class.getName(), tap(activity, 0).getComponent().getClassName());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, tap(activity, 1).getAction());
    }

    @Test
    public void passwordScreenGivesEachTypeItsLength() {
        vote();
        // At first only create runs, so the password shown before the spinner settles can be
        // checked: 18 characters for a WEP network.
        ActivityController<PasswordActivity> controller = Robolectric.buildActivity(PasswordActivity.class,
                tap(launch(network("Lab", "[WEP]", -55)), 0)).create();
        View screen = controller.get().getWindow().getDecorView();
        assertEquals("Lab", text(screen, R.id.txt_pass_name));
        assertEquals("WEP", text(screen, R.id.txt_pass_sec));
        assertEquals(18, text(screen, R.id.txt_pass_pass).length());
        controller.start().resume().visible();
        Spinner spinner = screen.findViewById(R.id.spinner);
        // Spinner positions 0 to 6 must give passwords of 6, 12, 16, 26, 10, 20 and 30 characters,
        // and every even index must be upper case or a non-letter, since toUpperCase leaves digits
        // unchanged.
        int[] lengths = {6, 12, 16, 26, 10, 20, 30};
        for (int i = 0; i < lengths.length; i++) {
            spinner.setSelection(i);
            idle();
            String password = text(screen, R.id.txt_pass_pass);
            assertEquals(lengths[i], password.length());
            for (int c = 0; c < password.length(); c += 2) {
                assertEquals(Character.toUpperCase(password.charAt(c)), password.charAt(c));
            }
        }
        String before = text(screen, R.id.txt_pass_pass);
        // The generator button keeps the last selected length, 30, and must produce a different
        // password.
        screen.findViewById(R.id.btn_generator).performClick();
        assertEquals(30, text(screen, R.id.txt_pass_pass).length());
        assertFalse(before.equals(text(screen, R.id.txt_pass_pass)));
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Clearing these static fields shows that the restored screen takes the network name from
        // the saved Bundle, not from MainActivity.
        MainActivity.selectedNetwork = null;
        MainActivity.appnext = null;
        PasswordActivity restored = Robolectric.buildActivity(PasswordActivity.class, controller.getIntent()).setup(state).get();
        assertEquals("Lab", text(restored.getWindow().getDecorView(), R.id.txt_pass_name));
        restored.onBackPressed();
        assertTrue(restored.isFinishing());
    }

    @Test
    public void copyPutsThePasswordOnTheClipboard() {
        vote();
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class,
                tap(launch(network("Home", "[WPA2-PSK]", -55)), 0)).setup().get();
        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(activity.getWindow().getDecorView(), R.id.txt_pass_pass), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Besides filling the clipboard and showing a toast, copy also opens the system wifi
        // settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Password copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voteDialogShowsUntilVotedAndBackAsksAgain() {
        MainActivity activity = launch(network("Home", "[WPA2-PSK]", -55));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back while the dialog is unanswered sets voteState to 1, starts the interstitial and
        // shows a fresh dialog, without finishing the activity yet.
        activity.onBackPressed();
        idle();
        assertEquals(1, MainActivity.voteState);
        assertFalse(activity.isFinishing());
        assertEquals(InterstitialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(again == dialog);
        // Voting from the dialog that back opened stores the vote, opens the app's store page and
        // finishes the activity.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("checked", app.getSharedPreferences("dialogue", Context.MODE_PRIVATE).getString("key", ""));
        assertEquals("market://details?id=com.pellefen.pass.wifi", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsTheInterstitialThenLeaves() {
        vote();
        MainActivity activity = launch(network("Home", "[WPA2-PSK]", -55));
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, tap(activity, 0)).setup().get();
        password.onBackPressed();
        assertTrue(password.isFinishing());
        activity.onBackPressed();
        Intent interstitial = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, interstitial).setup().get();
        // Leaving the interstitial by back finishes both it and the main activity behind it.
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHasSettings() {
        vote();
        // An empty scan is enough here, because the settings item does not depend on any networks.
        MainActivity activity = launch();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }
}
