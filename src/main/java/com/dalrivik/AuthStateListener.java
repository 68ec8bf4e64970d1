package com.dalrivik;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.c;

class AuthStateListener implements c {
    /**
     * The argument is not stored; nothing in this class refers to the activity.
     */
    AuthStateListener(AccountsActivity accountsActivity) {
    }

    @Override
    public final void a(FirebaseAuth firebaseAuth) {
        com.google.firebase.auth.d firebaseUser = firebaseAuth.b();
        if (firebaseUser != null) {
            String tag = AccountsActivity.TAG;
            new StringBuilder("onAuthStateChanged:signed_in:").append(firebaseUser.d());
            return;
        }
        String tag = AccountsActivity.TAG;
    }
}
