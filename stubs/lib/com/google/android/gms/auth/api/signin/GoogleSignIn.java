// Stand-in for play-services-auth's GoogleSignIn (the real AAR is not on the class path: its host,
// the Play services app, is missing here). Sign-in answers with the Google account the device holds
// (AccountManager, type "com.google"): the client's sign-in intent opens the stand-in picker
// (StandInPickerActivity), and getSignedInAccountFromIntent turns its result into the account, or
// into an ApiException with SIGN_IN_CANCELLED (12501) when there is no account or it was cancelled.
// GoogleSignInAccount and GoogleSignInOptions are the real ones from play-services-base.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.StandInPickerActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED of the real library. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        String accountName = data == null ? null
                : data.getStringExtra(StandInPickerActivity.EXTRA_ACCOUNT_NAME);
        if (accountName == null || accountName.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        // The real factory: the account's name becomes the email (and the id).
        return Tasks.forResult(GoogleSignInAccount.fromAccount(
                new Account(accountName, StandInPickerActivity.GOOGLE_ACCOUNT_TYPE)));
    }
}
