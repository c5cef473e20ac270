// Stand-in for play-services-auth's Auth entry point (the real AAR is not on the class path: its
// host, the Play services app, is missing here, so nothing would answer it).
// CREDENTIALS_API is a real GoogleApiClient Api (play-services-base) whose client needs no Play
// services: once the GoogleApiClient connects it reports connected, on the client's looper, as a
// bound service would (LocationServices.API uses the same client). CredentialsApi.getHintPickerIntent opens the stand-in picker
// (StandInPickerActivity), which answers with the device's own phone number or cancels.
package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class Auth {

    private static final int HINT_PICKER_REQUEST_CODE = 2001;

    public static final Api<Api.ApiOptions.NoOptions> CREDENTIALS_API =
            new Api<>("Auth.CREDENTIALS_API", new LocalClientBuilder(), new Api.ClientKey<LocalClient>());

    public static final CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
            Context context = client.getContext();
            // The real API hands out the Play services picker, but this intent targets the local
            // StandInPickerActivity and passes on only whether phone numbers were requested.
            Intent intent = new Intent(context, StandInPickerActivity.class)
                    .setAction(StandInPickerActivity.ACTION_PICK_PHONE_NUMBER)
                    .putExtra(StandInPickerActivity.EXTRA_PHONE_NUMBER_REQUESTED,
                            request.isPhoneNumberIdentifierSupported());
            return PendingIntent.getActivity(context, HINT_PICKER_REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    };

    private Auth() {
    }

    public static final class LocalClientBuilder
            extends Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> {
        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                                       Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks,
                                       OnConnectionFailedListener failedListener) {
            return new LocalClient(context, looper, callbacks);
        }
    }

    /**
     * A client with nothing to bind to: connect() reports the "service" bound, getRemoteService()
     * reports connected. GoogleApiClient calls both from its worker thread and wants the answers
     * on its looper, so they are posted there.
     */
    private static final class LocalClient implements Api.Client {
        private final Context context;
        private final Handler handler;
        private final ConnectionCallbacks callbacks;
        private volatile boolean connecting;
        private volatile boolean connected;

        LocalClient(Context context, Looper looper, ConnectionCallbacks callbacks) {
            this.context = context;
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            connecting = true;
            // Reports the service as bound without binding anything, where the real client binds
            // to the Play services app.
            handler.post(() -> progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            handler.post(() -> {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                callbacks.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public void disconnect(String reason) {
            disconnect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
            // Sign-out completes at once, with no service to tell.
            signOutCallbacks.onSignOutComplete();
        }

        @Override
        public int getMinApkVersion() {
            // Zero asks for no Play services version at all, where real clients name a minimum.
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return context.getPackageName();
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // False, though the real Auth client depends on the Play services app.
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
