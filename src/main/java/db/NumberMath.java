/*
 * Static helpers for sign, base-2 logarithm and rounding; the rounding helpers throw on NaN
 * instead of returning 0.
 */
package db;

abstract class NumberMath {

    static public int signOf(int number) {
        return Integer.signum(number);
    }
    static public int signOfLong(long number) {
        return Long.signum(number);
    }

	static public double log2(double v) {
		return Math.log(v) / MathConstants.LN2;
	}

	/**
	 * Out-of-range values clamp to the int limits, so 3e9 gives Integer.MAX_VALUE; otherwise
	 * Math.round rounds halves up, so -2.5 gives -2.
	 */
	static public int roundToInt(double v) {
		if (Double.isNaN(v)) throw new IllegalArgumentException("Cannot round NaN value.");
		if (v > Integer.MAX_VALUE) return ((Integer.MAX_VALUE));
		if (v < Integer.MIN_VALUE) return ((Integer.MIN_VALUE));
		return ((int) Math.round(v));
	}

	static public int roundFloatToInt(float v) {
		if (Float.isNaN(v)) throw new IllegalArgumentException("Cannot round NaN value.");
		return Math.round(v);
	}

	static public long roundToLong(double v) {
		if (Double.isNaN(v)) throw new IllegalArgumentException("Cannot round NaN value.");
		return Math.round(v);
	}

	/**
	 * Widens to double so roundToLong performs the NaN check.
	 */
	static public long roundFloatToLong(final float v) {
		return roundToLong(v);
	}
}
