/* Stand-in for Google Sign-In's GoogleSignInAccount: an account that has signed in, by its name. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
