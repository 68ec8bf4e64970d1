/*
 * Checked exception with no fields or behaviour beyond those of Exception.
 */
package com.dalrivik;

public final class SearchException extends Exception {
}
