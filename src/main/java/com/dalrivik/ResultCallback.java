/*
 * Callback that receives a single string result.
 */
package com.dalrivik;

public interface ResultCallback {

	public void onResult(String result);   
}
