/*
 * Stand-in for Google Sign-In's GoogleSignInClient: silent sign-in succeeds once an account has
 * signed in (through the sign-in intent's result, see GoogleSignInApi) and fails before; signing
 * out forgets the account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        String account = GoogleSignIn.signedInAccount;
        return account != null ? new Task<>(new GoogleSignInAccount(account), null) : new Task<>(null, new Exception("Sign-in required"));
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putStringArrayListExtra("scopes", new ArrayList<>(options.scopes));
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return new Task<>(null, null);
    }
}
