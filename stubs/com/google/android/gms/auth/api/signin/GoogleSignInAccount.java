// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (play-services-auth; Google sign-in cannot be had here): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
