// Stand-in for Firebase Authentication's FirebaseAuth: nobody is ever signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    public final d b() {
        return null;
    }
}
