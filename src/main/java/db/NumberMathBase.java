/*
 * Public subclass that makes NumberMath's static helpers reachable outside the package.
 */
package db;

public abstract class NumberMathBase extends NumberMath {
}
