/*
 * Stand-in for Google Sign-In's result reader (Auth.GoogleSignInApi), which is not to be had here.
 * The sign-in screen answers with an intent: on success (RESULT_OK) the extra "account", the name of
 * the account that signed in, which is remembered as the signed-in account; else the extras
 * "statusCode" (12501, cancelled, when absent) and "statusMessage" (none when absent).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) return null;
        String account = data.getStringExtra("account");
        if (account != null) {
            GoogleSignIn.signedInAccount = account;
            return new GoogleSignInResult(new GoogleSignInAccount(account), new Status(0, null));
        }
        return new GoogleSignInResult(null, new Status(data.getIntExtra("statusCode", 12501), data.getStringExtra("statusMessage")));
    }
}
