// Stand-in for Firebase Authentication's FirebaseAuth.AuthStateListener (obfuscated name).
package com.google.firebase.auth;

public interface c {
    void a(FirebaseAuth firebaseAuth);
}
