// Stand-in for Firebase Auth's FirebaseAuth: sign-in is done by the app's own LogInActivity, so there is nothing to sign out of here.
package com.google.firebase.auth;

/**
 * One shared instance whose signOut does nothing.
 */
public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        // This needs no FirebaseApp, unlike the real getInstance.
        return INSTANCE;
    }

    public void signOut() {
    }
}
