package com.garvanor.slowmotionvideomaker;

/**
 * Integer codes for text placement. Each value must stay distinct.
 */
public interface Dev_ST_TextPosition {
	
	// Position at Corner's/Sides
	int SIDES = 0;
	
	// Position at Bottom's Sides
	int BOTTOM_SIDES = 1;

	// Position below the Marks
	int BELOW_SECTION_MARK = 2;
}
