package com.dalrivik;

/**
 * Base for patch listeners. reset does nothing unless a subclass overrides it.
 */
abstract class PatchListener {
	public void reset() {
	};
}
