// Stand-in for play-services-auth-api-phone's SmsRetrieverClient (the real AAR is not on the class
// path: its host, the Play services app, is missing here). See SmsRetriever.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    /** Starts listening (nothing to start here): a Task that has already succeeded. */
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
