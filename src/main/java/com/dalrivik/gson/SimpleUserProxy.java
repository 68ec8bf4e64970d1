/*
 * Adds no fields or methods, so it carries exactly the state of UserProxy under another type name.
 */
package com.dalrivik.gson;

public class SimpleUserProxy extends UserProxy {
}
