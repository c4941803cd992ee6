// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient
// (play-services-auth; Google sign-in cannot be had here): signing out or revoking access forgets
// the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class GoogleSignInClient {

    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Task<Void> signOut() {
        return forget();
    }

    public Task<Void> revokeAccess() {
        return forget();
    }

    /**
     * Runs on the calling thread, so the returned task is already complete; the real client
     * finishes sign-out asynchronously.
     */
    private Task<Void> forget() {
        return Tasks.call(DIRECT, new Callable<Void>() {
            @Override
            public Void call() {
                GoogleSignIn.clearSignedInAccount();
                return null;
            }
        });
    }
}
