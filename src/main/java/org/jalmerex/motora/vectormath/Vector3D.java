package org.jalmerex.motora.vectormath;

/**
 * A vector of three fields, as built by {@link VectorD#toVector3D() VectorD.toVector3D}.
 */
public final class Vector3D extends Tuple3D {

	private static final long serialVersionUID = 1290455417236514370L;

	/**
	 * The fields are taken as given, with no range check.
	 */
	public Vector3D(double x, double y, double z) {
		super(x, y, z);
	}
}
