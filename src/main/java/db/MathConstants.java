/*
 * Holds double-precision tolerances derived from machine epsilon, Math.ulp(1.0).
 */
package db;

final class MathConstants {

	private MathConstants() {
	}

	public static final double EPSILON;
	public static final double INV_SQRT_EPSILON;
	public static final double SQRT_EPSILON;
	public static final double FOURTH_ROOT_EPSILON;

	static {
		EPSILON = Math.ulp(1.0d);
		// ulp(1.0) is 2^-52, so SQRT_EPSILON is 2^-26, FOURTH_ROOT_EPSILON is 2^-13, and the
		// inverses are 2^26 and 2^13.
		SQRT_EPSILON = Math.sqrt(EPSILON);
		FOURTH_ROOT_EPSILON = Math.sqrt(SQRT_EPSILON);
		INV_SQRT_EPSILON = 1d / SQRT_EPSILON;
		INV_FOURTH_ROOT_EPSILON = 1d / FOURTH_ROOT_EPSILON;
	}

	public static final double INV_FOURTH_ROOT_EPSILON;
	public static final MathConstants INSTANCE = new MathConstants();
	public static final double LN2 = Math.log(2);
}
