/*
 * Holds sharing options as plain package-private fields, and its getters and setters store and
 * return each value as given, with no range check on securityLevel and no copy of the receiver
 * set.
 */
package com.dalrivik.gson;

import java.util.Set;

public class ShareOptionsProxy {
	Set<String> encReceivers;
	int securityLevel;
	boolean enableNotify;

	public Set<String> getEncReceivers() {
		return this.encReceivers;
	}

	public int getSecurityLevel() {
		return this.securityLevel;
	}

	public boolean isEnableNotify() {
		return this.enableNotify;
	}

	public void setEnableNotify(boolean enableNotify) {
		this.enableNotify = enableNotify;
	}

	/**
	 * The set is kept by reference, so later changes the caller makes to it show through
	 * getEncReceivers.
	 */
	public void setEncReceivers(Set<String> encReceivers) {
		this.encReceivers = encReceivers;
	}

	public void setSecurityLevel(int securityLevel) {
		this.securityLevel = securityLevel;
	}
}
