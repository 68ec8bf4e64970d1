/*
 * Final class with no members of its own; PreferenceActivity reads the app version summary through
 * it.
 */
package com.dalrivik;

public final class AppVersion extends SessionUtil {
}
