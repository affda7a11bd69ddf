package com.pellefen.pass.wifi.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pellefen.pass.wifi.MainActivity;
import com.pellefen.pass.wifi.R;

/**
 * Asks the user to rate the app. Voting stores "checked" under "key" in the "dialogue" preferences,
 * which MainActivity reads, and opens the app's store page. When the dialog was opened by back
 * (MainActivity.voteState == 1), either answer also ends the activity.
 */
public class VoteDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.vote_message)
                .setPositiveButton(R.string.vote_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // commit writes at once, so "checked" is stored before the store page
                        // opens. MainActivity reads this key.
                        getActivity().getSharedPreferences("dialogue", Context.MODE_PRIVATE).edit().putString("key", "checked").commit();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        // Voting outside the back path only closes the dialog.
                        leaveIfOpenedByBack();
                    }
                })
                .setNegativeButton(R.string.vote_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // "No" stores nothing, so the preference still lacks "checked".
                        leaveIfOpenedByBack();
                    }
                })
                .create();
    }

    private void leaveIfOpenedByBack() {
        // 1 marks a dialog opened by back; any other value leaves the activity running.
        if (MainActivity.voteState == 1) {
            getActivity().finish();
        }
    }
}
