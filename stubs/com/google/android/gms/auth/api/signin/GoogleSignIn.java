/*
 * Stand-in for Google Sign-In (GoogleSignIn), which is not to be had here. It keeps, for the
 * process, the name of the account that last signed in, until a client signs out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    static volatile String signedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String account = signedInAccount;
        return account == null ? null : new GoogleSignInAccount(account);
    }
}
