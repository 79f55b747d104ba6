package org.jalmerex.motora.vectormath;

/**
 * A vector of four fields, as built by {@link VectorD#toVector4D() VectorD.toVector4D}.
 */
public final class Vector4D extends Tuple4D {

	private static final long serialVersionUID = -6046245129367012295L;

	/**
	 * The fields are taken as given, with no range check.
	 */
	public Vector4D(double x, double y, double z, double w) {
		super(x, y, z, w);
	}
}
