// Stand-in for Firebase Authentication's FirebaseAuth: nobody is ever signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    public final FirebaseUser getCurrentUser() {
        return null;
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }
}
