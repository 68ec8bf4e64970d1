/*
 * Inherits everything from CoolFilter except the name it reports and the value returned by
 * getTemperature.
 */
package com.calvinix.imageFilter;

public class WarmFilter extends CoolFilter {

	public WarmFilter() {
	}
	
	@Override
	public final String getName() {
		return "Warm";
	}
	
	/**
	 * Returns 4500, overriding the inherited temperature.
	 */
	@Override
	final int getTemperature() {
		return 4500;
	}

}
