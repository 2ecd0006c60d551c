package com.garvanor.util;

/**
 * State shared between the editing screens.
 */
public class Dev_ST_ContentUtill {
	// True while the cut screen is in front.
	public static boolean is_triming = false;
	public static int SpeedPosition = 1;
}
