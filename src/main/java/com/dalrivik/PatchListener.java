package com.dalrivik;

/**
 * Base for patch listeners. onMaskReady does nothing unless a subclass overrides it.
 */
abstract class PatchListener {
	public void onMaskReady() {
	};
}
