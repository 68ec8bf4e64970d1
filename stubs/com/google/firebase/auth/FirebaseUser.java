// Stand-in for Firebase Authentication's FirebaseUser; no instance exists, as nobody signs in.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
