/*
 * Callback for a fired request: onSuccess must be implemented, while onFailure ignores failures
 * unless overridden.
 */
package com.dalrivik.gson;

abstract public class Receiver<V> {
	public abstract void onSuccess( V response );

	public void onFailure(ServerFailure serverFailure) {
	}
}
