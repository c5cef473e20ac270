// Stand-in for play-services-auth's GoogleSignInClient (the real AAR is not on the class path: its
// host, the Play services app, is missing here). getSignInIntent opens the stand-in account picker
// (StandInPickerActivity); see GoogleSignIn. The stand-in keeps no signed-in state, so signOut has
// nothing to clear and completes at once.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.StandInPickerActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        // The client is kept in a static field by the app, so it holds no Activity.
        this.context = context.getApplicationContext();
    }

    public Intent getSignInIntent() {
        return new Intent(context, StandInPickerActivity.class)
                .setAction(StandInPickerActivity.ACTION_PICK_GOOGLE_ACCOUNT);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
