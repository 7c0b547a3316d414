/*
 * Turns an area into a whole number of units of 80.
 */
package com.alvenix.rainbow.util;

import java.math.BigDecimal;

public class UnitCalc {
	private static double earthRadius = 6378.137;

	// area / 80 rounded with mode 2 (ROUND_CEILING), at least 1
	public static final int calcUnits(BigDecimal area) {
		BigDecimal ret = area.divide(new BigDecimal("80"), BigDecimal.ROUND_CEILING);
		// The quotient keeps the area's scale: 161 gives 3, but 100.5 gives 1.3, which intValue
		// truncates to 1; zero or negative results become 1.
		return (ret.intValue() > 0) ? ret.intValue() : 1;
	}
}
