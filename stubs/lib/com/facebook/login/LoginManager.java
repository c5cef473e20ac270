// Stand-in for the Facebook SDK's LoginManager (the real SDK is not on the class path here).
// There is no Facebook app or server on this host: a login signs in the Facebook account the device
// holds (AccountManager, type "com.facebook.auth.login"; its name is the e-mail, its "name" user data
// the user's name) and answers the registered callback's onSuccess, on the main thread; with no such
// account it ends as the user backing out would, with onCancel. The stand-in keeps no signed-in
// state, so logOut has nothing to clear.
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {

    private static final String FACEBOOK_ACCOUNT_TYPE = "com.facebook.auth.login";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccountManager accountManager = AccountManager.get(activity);
        Account[] accounts;
        try {
            accounts = accountManager.getAccountsByType(FACEBOOK_ACCOUNT_TYPE);
        } catch (SecurityException e) {
            accounts = new Account[0];
        }
        final AccessToken token = accounts.length == 0 ? null
                : new AccessToken(accounts[0].name, accountManager.getUserData(accounts[0], "name"));
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (token == null) {
                target.onCancel();
            } else {
                target.onSuccess(new LoginResult(token));
            }
        });
    }
}
