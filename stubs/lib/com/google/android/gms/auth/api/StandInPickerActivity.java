// Stand-in for the pickers the Play services app shows (Google sign-in's account chooser and the
// Credentials API's phone-number hint picker), which are missing here with their host. It shows
// nothing: it answers at once and finishes (declare it with a no-display theme).
// - ACTION_PICK_GOOGLE_ACCOUNT: RESULT_OK with the name (email) of the first Google account the
//   device holds (AccountManager, type "com.google") under EXTRA_ACCOUNT_NAME, or RESULT_CANCELED
//   when there is none. GoogleSignIn.getSignedInAccountFromIntent reads it.
// - ACTION_PICK_PHONE_NUMBER: RESULT_OK with a Credential (id = the device's line number,
//   TelephonyManager#getLine1Number) under Credential.EXTRA_KEY, or RESULT_CANCELED when there is
//   no number, it may not be read, or the request did not ask for phone numbers.
package com.google.android.gms.auth.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gms.auth.api.credentials.Credential;

public class StandInPickerActivity extends Activity {

    public static final String ACTION_PICK_GOOGLE_ACCOUNT = "com.google.android.gms.auth.api.standin.PICK_GOOGLE_ACCOUNT";
    public static final String ACTION_PICK_PHONE_NUMBER = "com.google.android.gms.auth.api.standin.PICK_PHONE_NUMBER";
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";
    public static final String EXTRA_PHONE_NUMBER_REQUESTED = "phoneNumberRequested";
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String action = request == null ? null : request.getAction();
        if (ACTION_PICK_GOOGLE_ACCOUNT.equals(action)) {
            pickGoogleAccount();
        } else if (ACTION_PICK_PHONE_NUMBER.equals(action)
                && request.getBooleanExtra(EXTRA_PHONE_NUMBER_REQUESTED, false)) {
            pickPhoneNumber();
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void pickGoogleAccount() {
        Account[] accounts;
        try {
            accounts = AccountManager.get(this).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        } catch (SecurityException e) {
            accounts = new Account[0];
        }
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_NAME, accounts[0].name));
    }

    private void pickPhoneNumber() {
        String number = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                number = telephonyManager.getLine1Number();
            }
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE / READ_PHONE_NUMBERS the number cannot be offered.
        }
        if (number == null || number.trim().isEmpty()) {
            setResult(RESULT_CANCELED);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder(number.trim()).build()));
    }
}
