/*
 * Stand-in for the ad service's banner size; the screens only name the standard banner.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
