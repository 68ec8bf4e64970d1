/*
 * Interface with no methods; GoogleImageSearcher declares a field of this type.
 */
package com.dalrivik;

public interface ImageSearchCallback {
}
