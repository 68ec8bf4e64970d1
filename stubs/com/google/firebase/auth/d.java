// Stand-in for Firebase Authentication's FirebaseUser (obfuscated name); no instance exists, as nobody signs in.
package com.google.firebase.auth;

public abstract class d {
    public abstract String d();
}
