package org.jalmerex.motora.vectormath;

/**
 * The <code>VectorD</code> class represents a vector made up of any number of field of any real value.  
 * This class extends the {@link AbstractTuple} class which provides a lot of useful methods for any <code>Tuple</code> / <code>Vector</code>.
 * <p>
 * Depending upon the use of this Vector, such as for a <code>Tuple2D</code> for the controller input, it may be desirable to use the {@link #setBounds(double, double) setBounds}
 * method of increment the limit on the variables of this Vector and {@link #clamp(double, double) clamp} / {@link #clamp() clamp} method
 * to keep the fields bounded between those bounds. This Vector may also serve as a object which is a variable vector2D, 3D, etc., depending upon the context
 * for what is needed to be represented. If you wish to decided the size of this Vector after Constructor you can use the {@link #setSize(int) setSize} method.
 * <p>
 * Reasons for using this Vector include:
 * <p>
 * - you want the Vector to be able to have any size for its fields
 * <p>
 * - this Vector is to be used with a controller (remember you can set the bounds and clamp this Vector)
 *
 */
public final class VectorD extends AbstractTuple {

	private static final long serialVersionUID = -580782441397732454L;
	
	/**
	 * The length of this array is the dimension. setSize swaps in a new array.
	 */
	private double[] values;

	/**
	 * The <code>VectorD</code> is constructed with dimensions set to the length of <code>values[]</code>.
	 * The fields values of this vector are set to the values of <code>values[]</code>.
	 * @param values
	 * The values to set all the fields of this vector to (thus defining the size).
	 */
	public VectorD(double... values) {
		// The given array is stored, not copied, so later writes through either reference affect
		// both.
		this.values = values;
	}
	
	/**
	 * Creates a <code>VectorD</code> that has <code>size</code> number of fields.
	 * All the fields of this <code>VectorD</code> will be initialised to 0.
	 * @param size
	 * The size of this vector
	 */
	public VectorD(int size) {
		this.values = new double[size];
	}
	
	/**
	 * Creates a <code>VectorD</code> copy of the given <code>VectorD</code> with the same values and size.
	 * @param v
	 * The vector to create a copy of
	 */
	public VectorD(VectorD v) {
		// This copies into a new array so the two vectors do not share storage.
		double[] values = v.values();
		this.values = new double[values.length];
		System.arraycopy(values, 0, this.values, 0, values.length);
	}
	
	/**
	 * Creates a <code>VectorD</code> that contains the given range of values of the given <code>VectorD</code>.
	 * @param v
	 * The <code>VectorD</code> to retrieve the fields from to place into the new <code>VectorD</code> to be created. 
	 * @param startIndex
	 * The index of <code>v.values()</code> at which to start copying.
	 * @param size
	 * The number of indices of <code>v.values()</code> to copy.
	 */
	public VectorD(VectorD v, int startIndex, int size) {
		this.values = new double[size];
		// System.arraycopy throws IndexOutOfBoundsException when startIndex + size runs past the
		// source or either value is negative.
		System.arraycopy(v.values(), startIndex, this.values, 0, size);
	}
	
	/**
	 * Creates a <code>VectorD</code> that contains the values of the given <code>VectorD</code> between <code>startIndex</code>
	 * and the end of <code>v.values()</code>
	 * @param v
	 * The <code>VectorD</code> to retrieve the fields from to place into the new <code>VectorD</code> to be created. 
	 * @param startIndex
	 * The index of <code>v.values()</code> at which to start copying.
	 */
	public VectorD(VectorD v, int startIndex) {
		// The size is whatever remains from startIndex. For example, size 5 and start 2 gives 3
		// fields; a start equal to the size gives an empty vector.
		this.values = new double[v.getSize() - startIndex];
		System.arraycopy(v.values(), startIndex, this.values, 0, v.getSize() - startIndex);
	}
	
	public VectorD(Tuple2D v) {
		values = new double[2];
		values[0] = v.x;
		values[1] = v.y;
	}
	
	public VectorD(Tuple3D v) {
		values = new double[3];
		values[0] = v.x;
		values[1] = v.y;
		values[2] = v.z;
	}
	
	public VectorD(Tuple4D v) {
		values = new double[4];
		values[0] = v.x;
		values[1] = v.y;
		values[2] = v.z;
		values[3] = v.w;
	}
	
	/**
	 * Returns the values of the fields of this vector with the same indices for each field as it's values.
	 * @return
	 * double[] containing the fields of this vector in the correct order of their indices.
	 */
	@Override
	public double[] values() {
		// This returns the internal array itself, so writes to it change this vector.
		return values;
	}
	
	/**
	 * Returns the value of the field at the given index
	 * @param index
	 * Index of the field whose value is to be retrieved.
	 * @return
	 * The value of the field at <code>index</code>
	 */
	public double getValue(int index) {
		return values[index];
	}
	
	/**
	 * Sets the field at the given index to the given value
	 * @param index
	 * The index of the field to set
	 * @param value
	 * The value to set the given field to
	 * @return
	 * The modified <code>VectorD</code>
	 */
	public VectorD setValue(int index, double value) {
		values[index] = value;
		return this;
	}
	
	/**
	 * Returns the size of this <code>VectorD</code>/number of indices with values of the field.
	 * @return
	 * The size of this <code>VectorD</code>
	 */
	public int getSize() {
		return values.length;
	}
	
	/**
	 * Sets the size of this <code>VectorD</code> to <code>size</code>
	 * @param size
	 * The new size of this VectorD.
	 * @return
	 * The modified <code>VectorD</code>
	 */
	public VectorD setSize(int size) {
		// Existing values are kept up to the smaller length. A larger size pads with 0, and a
		// smaller one drops the tail; for example, (1,2,3) resized to 5 becomes (1,2,3,0,0).
		double[] temp = values;
		values = new double[size];
		System.arraycopy(temp, 0, values, 0, Math.min(temp.length, size));
		return this;
	}
	
	/**
	 * Returns a <code>Vector2D</code> with the x and y fields set to the first two values of the field of this <code>VectorD</code>.
	 * @return
	 * <code>Vector2D</code> defined by the first two fields (at indices 0 and 1) of this <code>VectorD</code>.
	 * <p>
	 * Returns null if the size of this <code>VectorD</code> is 0 or 1.
	 */
	public Vector2D toVector2D() {
		return values.length >= 2 ? new Vector2D(values[0], values[1]) : null;
	}
	
	/**
	 * Return a <code>Vector2D</code> defined by the fields of this <code>VectorD</code> depending on <code>startIndex</code>.
	 * @param startIndex
	 * The index of the field of this <code>VectorD</code> to use as the x field of the <code>Vector2D</code> returned.
	 * @return
	 * <code>Vector2D</code> with x set to this <code>VectorD</code>'s field at <code>startIndex</code> and y to the next field.
	 * <p>
	 * Returns null if the number of remaining indices after and including <code>startIndex</code> is less than 2.
	 */
	public Vector2D toVector2D(int startIndex) {
		// Only the upper end is checked. A negative startIndex passes the test and then throws
		// ArrayIndexOutOfBoundsException.
		return values.length - startIndex >= 2 ? new Vector2D(values[startIndex], values[startIndex + 1]) : null;
	}
	
	/**
	 * Returns a <code>Vector3D</code> with the x, y and z fields set to the first three values of the field of this <code>VectorD</code>.
	 * @return
	 * <code>Vector3D</code> defined by the first three fields (at indices 0, 1 and 2) of this <code>VectorD</code>.
	 * <p>
	 * Returns null if the size of this <code>VectorD</code> is 0, 1 or  2.
	 */
	public Vector3D toVector3D() {
		return values.length >= 3 ? new Vector3D(values[0], values[1], values[2]) : null;
	}
	
	/**
	 * Return a <code>Vector3D</code> defined by the fields of this <code>VectorD</code> depending on <code>startIndex</code>.
	 * @param startIndex
	 * The index of the field of this <code>VectorD</code> to use as the x field of the <code>Vector3D</code> returned.
	 * @return
	 * <code>Vector3D</code> with x set to this <code>VectorD</code>'s field at <code>startIndex</code>, y to the next field after that
	 * and z to the field after y.
	 * <p>
	 * Returns null if the number of remaining indices after and including <code>startIndex</code> is less than 3.
	 */
	public Vector3D toVector3D(int startIndex) {
		// Same rule as toVector2D(int): three fields must remain from startIndex.
		return values.length - startIndex >= 3 ? new Vector3D(values[startIndex], values[startIndex+1], values[startIndex+2]) : null;
	}
	
	/**
	 * Returns a <code>Vector4D</code> with the x, y, z and w fields set to the first four values of the field of this <code>VectorD</code>.
	 * @return
	 * <code>Vector4D</code> defined by the first four fields (at indices 0, 1, 2 and 3) of this <code>VectorD</code>.
	 * <p>
	 * Returns null if the size of this <code>VectorD</code> is 0, 1, 2 or  3.
	 */
	public Vector4D toVector4D() {
		return values.length >= 4 ? new Vector4D(values[0], values[1], values[2], values[3]) : null;
	}
	
	/**
	 * Return a <code>Vector4D</code> defined by the fields of this <code>VectorD</code> depending on <code>startIndex</code>.
	 * @param startIndex
	 * The index of the field of this <code>VectorD</code> to use as the x field of the <code>Vector4D</code> returned.
	 * @return
	 * <code>Vector4D</code> with x set to this <code>VectorD</code>'s field at <code>startIndex</code>, y to the next field after that,
	 * z to the field after y and w to the field after z.
	 * <p>
	 * Returns null if the number of remaining indices after and including <code>startIndex</code> is less than 4.
	 */
	public Vector4D toVector4D(int startIndex) {
		// Same rule as toVector2D(int): four fields must remain from startIndex.
		return values.length - startIndex >= 4 ? new Vector4D(values[startIndex], values[startIndex+1], values[startIndex+2], values[startIndex+3]) : null;
	}
	
	@Override
	public final void clamp(double min, double max) {
		// max is checked first. If min > max, a value above max becomes max and is not then raised
		// to min.
		for (int i = values.length - 1; i >= 0; i--) {
			if (values[i] > max) {
				values[i] = max;
			}
			else if (values[i] < min) {
				values[i] = min;
			}
		}
	}
	
	@Override
	public int hashCode() {
		int hashCode = 0;
		// Each field is truncated to int before summing, so values like 0.2 and 0.7 both add 0.
		for (double d : values) hashCode += (int)d;
		return hashCode;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		for (double d : values) {
			sb.append(d).append(", ");
		}
		// This removes the last ", " before the closing parenthesis is appended; an empty vector
		// has none.
		if (values.length > 0) sb.delete(sb.length() - 2, sb.length());
		sb.append(")");
		return sb.toString();
	}
}
