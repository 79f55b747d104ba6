package org.jalmerex.motora.vectormath;

/**
 * A tuple of two fields, <code>x</code> (field 0) and <code>y</code> (field 1), which the
 * subclasses read and write directly.
 */
public abstract class Tuple2D extends AbstractTuple {

	private static final long serialVersionUID = 3842096511262743716L;

	public double x;
	public double y;

	/**
	 * Sets field 0 to <code>x</code> and field 1 to <code>y</code>.
	 */
	protected Tuple2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets the fields to <code>values[0]</code> and <code>values[1]</code>.
	 * @throws MismatchedSizeException
	 * An exception is thrown if the given array is not of length 2
	 */
	protected Tuple2D(double[] values) {
		// Any length other than 2 is refused, so a longer array is never cut down to its first two
		// values.
		if (values.length != 2) {
			throw new MismatchedSizeException("Tuple2D constructor received array not of length " + 2);
		}
		x = values[0];
		y = values[1];
	}

	/**
	 * Sets all the fields to 0.
	 */
	protected Tuple2D() {
		this(0, 0);
	}

	/**
	 * Copies the fields of the given tuple.
	 */
	protected Tuple2D(Tuple2D t) {
		this(t.x, t.y);
	}

	@Override
	public double[] values() {
		// A new array on each call, so writing into it leaves x and y as they are.
		return new double[] {x, y};
	}

	@Override
	public void clamp(double min, double max) {
		x = clamp(x, min, max);
		y = clamp(y, min, max);
	}

	/**
	 * Fractions are lost: (1.9, 2.5) and (1.0, 2.0) both hash to 3. Equal hashes do not mean equal
	 * tuples.
	 */
	@Override
	public int hashCode() {
		// Same rule as VectorD.hashCode: the fields are truncated to int and summed.
		return (int) x + (int) y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
