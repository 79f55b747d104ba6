package org.jalmerex.motora.vectormath;

/**
 * A tuple of three fields, <code>x</code>, <code>y</code> and <code>z</code>.
 */
public abstract class Tuple3D extends AbstractTuple {

	private static final long serialVersionUID = -2237815590185128457L;

	public double x;
	public double y;
	public double z;

	protected Tuple3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public double[] values() {
		// A new array on each call; changing it does not touch the fields.
		return new double[] {x, y, z};
	}

	@Override
	public void clamp(double min, double max) {
		x = clamp(x, min, max);
		y = clamp(y, min, max);
		z = clamp(z, min, max);
	}

	/**
	 * Truncation goes toward zero: (1.5, -1.5, 2.9) gives 1 - 1 + 2 = 2.
	 */
	@Override
	public int hashCode() {
		// Same rule as VectorD.hashCode: the fields are truncated to int and summed.
		return (int) x + (int) y + (int) z;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
