/*
 * Picks the part of a parsed DbResponse that a request passes to its receiver instead of the whole
 * response.
 */
package com.dalrivik.gson;

abstract class ResponseHandler {
	abstract public Object handle(DbResponse dbResponse);
}
