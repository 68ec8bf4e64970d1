/*
 * Reacts to Firebase sign-in changes: when a user is signed in, it builds a status string with the
 * user's id and returns, and a signed-out state does nothing.
 */
package com.dalrivik;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

class AuthStateListener implements FirebaseAuth.AuthStateListener {
    AuthStateListener(AccountsActivity accountsActivity) {
    }

    @Override
    public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser != null) {
            new StringBuilder("onAuthStateChanged:signed_in:").append(firebaseUser.getUid());
            return;
        }
    }
}
