package org.jalmerex.motora.vectormath;

import java.io.Serializable;

/**
 * 
 * This class contains the methods used by all Tuples as defined by {@link Tuple2D Tuple2D}, {@link Tuple3D Tuple3D},
 * {@link Tuple4D Tuple4D}, {@link VectorD VectorD}, etc.
 *
 */
public abstract class AbstractTuple implements Serializable {
	
	/**
	 * These are the bounds that clamp() uses until setBounds is called.
	 */
	private double min;
	private double max;

	protected AbstractTuple() {
		// -Double.MAX_VALUE is the most negative double (Double.MIN_VALUE is the smallest positive
		// one), so with these defaults clamp() leaves every field alone.
		min = -Double.MAX_VALUE;
		max = Double.MAX_VALUE;
	}
	
	/**
	 * 
	 * @return
	 * A double array containing the fields of this Tuple, where the arrays indices directly correspond to the indices
	 * of what the field is.
	 */
	public abstract double[] values();
		
	/**
	 * Abstract method for clamping the tuple between the given bounds.  If no bounds have been explicitly
	 * set via {@link #setBounds(double, double) setBounds} then the bounds of this <code>Tuple</code>
	 * are -{@link Double#MAX_VALUE Double.MAX_VALUE} and {@link Double#MAX_VALUE Double.MAX_VALUE}
	 * @param min
	 * The minimum value for this <code>Tuple</code>, any field below which should be set to this value
	 * @param max
	 * The maximum value for this <code>Tuple</code>, any field above which should be set to this value
	 */
	public abstract void clamp(double min, double max);
	
	/**
	 * Clamps one field the way {@link VectorD#clamp(double, double) VectorD.clamp} does: max is
	 * checked first, so with min > max a value above max becomes max.
	 */
	protected static double clamp(double value, double min, double max) {
		return value > max ? max : (value < min ? min : value);
	}
	
	/**
	 * Calls {@link #clamp(double, double) clamp(min, max)} giving it the values most recently set via {@link #setBounds(double, double) setBounds}
	 * as the bounds.
	 */
	public final void clamp() {
		// The order is (min, max), matching the order in which setBounds stores them.
		clamp(this.min, this.max);
	}
	
	/**
	 * Sets the bounds of this <code>Tuple</code>. When the tuple is clamped all values above the <code>max</code>
	 * will be set to <code>max</code> and all values below <code>min</code> will be set to min.
	 * <p>
	 * If called without explicitly setting the bounds via this method then their default values
	 * are -{@link Double#MAX_VALUE Double.MAX_VALUE} and {@link Double#MAX_VALUE Double.MAX_VALUE}
	 * @param min
	 * The new minimum bound
	 * @param max
	 * The new maximum bound
	 */
	public final void setBounds(double min, double max) {
		// No check is made that min <= max. Subclasses decide what clamping does when the bounds
		// are crossed.
		this.min = min;
		this.max = max;
	}
	
	/**
	 * Clears the bounds of this <code>Tuple</code>.
	 * <p>
	 * Calling this method is equivalent to calling {@link #setBounds(double, double) setBounds(-Double.MAX_VALUE, Double.MAX_VALUE)}
	 */
	public final void clearBounds() {
		// These match the constructor defaults, so a cleared tuple clamps the same as a new one.
		this.min = -Double.MAX_VALUE;
		this.max = Double.MAX_VALUE;
	}
	
	@Override
	public abstract int hashCode();
	
	@Override
	public abstract String toString();
}
