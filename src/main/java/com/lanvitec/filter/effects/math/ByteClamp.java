/*
 * Pins a channel value to the nearest end of 0..255: -5 gives 0, 300 gives 255, 128 stays 128.
 */
package com.lanvitec.filter.effects.math;

/**
 * Clamps a colour channel value into the range of one byte.
 */
public final class ByteClamp {

	private ByteClamp() {
	}

	public static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
