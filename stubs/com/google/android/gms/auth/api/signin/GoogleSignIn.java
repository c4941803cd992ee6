// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn
// (play-services-auth; Google sign-in cannot be had here). No Google account is ever signed in:
// getLastSignedInAccount returns null, so the Drive backup is skipped.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    static synchronized void clearSignedInAccount() {
        signedInAccount = null;
    }
}
