package org.jalmerex.motora.vectormath;

/**
 * A tuple of four fields, <code>x</code>, <code>y</code>, <code>z</code> and <code>w</code>.
 */
public abstract class Tuple4D extends AbstractTuple {

	private static final long serialVersionUID = 5904185003446367711L;

	public double x;
	public double y;
	public double z;
	public double w;

	protected Tuple4D(double x, double y, double z, double w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	@Override
	public double[] values() {
		// A new array on each call; changing it does not touch the fields.
		return new double[] {x, y, z, w};
	}

	@Override
	public void clamp(double min, double max) {
		x = clamp(x, min, max);
		y = clamp(y, min, max);
		z = clamp(z, min, max);
		w = clamp(w, min, max);
	}

	/**
	 * A NaN field truncates to 0, so (NaN, 1, 2, 3) hashes as (0, 1, 2, 3) does, to 6.
	 */
	@Override
	public int hashCode() {
		// Same rule as VectorD.hashCode: the fields are truncated to int and summed.
		return (int) x + (int) y + (int) z + (int) w;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ", " + w + ")";
	}
}
