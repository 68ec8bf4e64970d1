/*
 * Contract for sending a request, either discarding the outcome or reporting it to a receiver of T
 * or a supertype.
 */
package com.dalrivik.gson;

public interface Request<T> {
	void fire();
	void fire( Receiver<? super T> receiver );
}
