/*
 * Shows the network chosen in MainActivity together with a random string as its password. The user
 * can regenerate that string at a length picked from a list of security types, or copy it and jump
 * to the system Wi-Fi settings. The network comes in through MainActivity.selectedNetwork and is
 * saved as a four-string array, so it can be rebuilt when that static field is empty. The spinner
 * listener and the generate button both set selectedType and call updatePassword, which maps the
 * label to a length for randomString.
 */
package com.pellefen.pass.wifi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pellefen.pass.wifi.model.WifiNetwork;

import java.math.BigInteger;
import java.security.SecureRandom;

public class PasswordActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    private TextView ssidView, securityView, passwordView;
    private Button copyButton, generateButton;
    /**
     * Label of the spinner's current item. It is set just before every updatePassword call, which
     * compares it with equals and so needs it set.
     */
    private String selectedType;
    /**
     * One SecureRandom shared by every randomString call.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * Spinner entries. updatePassword matches these exact strings, so a label renamed here must
     * also be renamed there.
     */
    private String[] securityTypes = {"WEP 64 bit", "WEP 128 bit", "WEP 152 bit", "WEP 256 bit", "WPA 64 bit", "WPA2 160 bit", "WPA2 504 bit"};
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.selectedNetwork == null && savedInstanceState != null) {
            // The process was restarted, so the static field is empty again: take the saved network.
            String[] network = savedInstanceState.getStringArray("network");
            // The array order (ssid, level, bssid, security) matches the one onSaveInstanceState
            // writes and the WifiNetwork constructor takes.
            MainActivity.selectedNetwork = new WifiNetwork(network[0], network[1], network[2], network[3]);
        }
        setContentView(R.layout.activity_password);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        spinner = (Spinner) findViewById(R.id.spinner);
        ssidView = (TextView) findViewById(R.id.txt_pass_name);
        securityView = (TextView) findViewById(R.id.txt_pass_sec);
        passwordView = (TextView) findViewById(R.id.txt_pass_pass);
        copyButton = (Button) findViewById(R.id.btn_copy);
        generateButton = (Button) findViewById(R.id.btn_generator);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.mipmap.ic_launcher);
        //noinspection deprecation
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_hardware_keyboard_backspace));
        setSupportActionBar(toolbar);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                try {
                    // Copies the shown password, then opens Wi-Fi settings. Any exception is only
                    // logged, so the toast is skipped when an earlier step throws.
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(passwordView.getText().toString());
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    Toast.makeText(PasswordActivity.this, R.string.copied, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            }
        });
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = (String) spinner.getSelectedItem();
                updatePassword();
            }
        });
        // Fails with a NullPointerException if MainActivity.selectedNetwork was never set or saved.
        ssidView.setText(MainActivity.selectedNetwork.getSsid());
        // Only a security containing "wep" gets 18 characters; "WPA" and anything else get 24.
        if (MainActivity.selectedNetwork.getSecurity().toLowerCase().contains("wep")) {
            passwordView.setText(randomString(18));
            securityView.setText("WEP");
        } else {
            securityView.setText("WPA");
            passwordView.setText(randomString(24));
        }
        ArrayAdapter<String> securityTypesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, securityTypes);
        spinner.setAdapter(securityTypesAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WifiNetwork network = MainActivity.selectedNetwork;
        // The network is stored as plain strings so onCreate can rebuild it without the static
        // field.
        outState.putStringArray("network", new String[]{network.getSsid(), network.getLevel(), network.getBssid(), network.getSecurity()});
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the selection from the spinner instead of the position argument; both name the
        // same item here.
        selectedType = (String) spinner.getSelectedItem();
        updatePassword();
    }

    private void updatePassword() {
        // Each label maps to a fixed length, for example "WPA2 160 bit" to 20. A label not listed
        // here leaves the password unchanged.
        if (selectedType.equals("WEP 64 bit")) {
            passwordView.setText(randomString(6));
        } else if (selectedType.equals("WEP 128 bit")) {
            passwordView.setText(randomString(12));
        } else if (selectedType.equals("WEP 152 bit")) {
            passwordView.setText(randomString(16));
        } else if (selectedType.equals("WEP 256 bit")) {
            passwordView.setText(randomString(26));
        } else if (selectedType.equals("WPA 64 bit")) {
            passwordView.setText(randomString(10));
        } else if (selectedType.equals("WPA2 160 bit")) {
            passwordView.setText(randomString(20));
        } else if (selectedType.equals("WPA2 504 bit")) {
            passwordView.setText(randomString(30));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    // Random base-36 string of the given length, every even position upper-cased
    public static String randomString(int size) {
        // Each 128-bit number gives up to 25 base-36 digits, because 36^25 exceeds 2^128. The
        // joined text is therefore normally close to 100 characters, well above the largest size
        // asked for, 30.
        String pass = new BigInteger(128, random).toString(36) + new BigInteger(128, random).toString(36) + new BigInteger(128, random).toString(36) + new BigInteger(128, random).toString(36);
        // size must not exceed the joined length, or substring throws
        // StringIndexOutOfBoundsException.
        pass = pass.substring(0, size);
        String newPass = "";
        // For example, "a1b2" becomes "A1B2". Digits are unchanged by upper-casing, so only
        // letters at even indices change.
        for (int i=0; i<pass.length(); i++) {
            if (i%2 == 0) {
                newPass = newPass+String.valueOf(pass.charAt(i)).toUpperCase();
            } else {
                newPass = newPass+pass.charAt(i);
            }
        }
        return  newPass;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reads the static field set in MainActivity.onCreate, which is unset after a process restart here.
        if (MainActivity.appnext != null) {
            MainActivity.appnext.showBubble();
        }
    }

}
