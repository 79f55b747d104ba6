package org.jalmerex.motora.vectormath;

/**
 * Most instance methods change this vector and return it for chaining. The static methods of the
 * same name build a new vector and leave their arguments unchanged.
 */
public final class Vector2D extends Tuple2D implements Comparable<Vector2D>{
	
	private static final long serialVersionUID = -8107916417051373945L;

	/**
	 * <code>Vector2D</code> constructor that sets the field of this <code>Vector2D</code>
	 * to the given values.
	 * Where <code>x</code> is the value for field 0 and <code>y</code> is the value
	 * for field 1.
	 * @param x
	 * The value of field 0
	 * @param y
	 * The value of field 1
	 */
	public Vector2D(double x, double y) {
		super(x, y);
	}

	/**
	 * <code>Vector2D</code> constructor which sets the field of this <code>Vector2D</code>
	 * to that of the field of the given array, where <code>values[0]</code> is the value of
	 * field 0 and <code>values[1]</code> is the value of field 1.
	 * @param values
	 * The array that defines the values of the fields of this vector
	 */
	public Vector2D(double[] values) {
		super(values);
	}
	
	/**
	 * <code>Vector2D</code> constructor, sets all the fields to 0.
	 */
	public Vector2D() {
		super();
	}
	
	/**
	 * <code>Vector2D</code> copy constructor that creates a new vector with the same fields
	 * as the given vector.
	 * 
	 * @param v
	 * The Vector to copy.
	 */
	public Vector2D(Tuple2D v) {
		super(v);
	}
	
	/**
	 * Static method used to create the unit vector along the X axis
	 * @return
	 * The vector <c>(1, 0)</c>
	 */
	public static Vector2D unitX() {
		return new Vector2D(1, 0);
	}
	
	/**
	 * Static method used to create the unit vector along the Y axis
	 * @return
	 * The vector <c>(0, 1)</c>
	 */
	public static Vector2D unitY() {
		return new Vector2D(0, 1);
	}
	
	/**
	 * Finds the magnitude of a given vector.
	 * 
	 * @param v
	 * Vector2D for which we will find the magnitude. 
	 * @return
	 * <code>double</code> equal to the magnitude of the vector
	 */
	public static double mag(Vector2D v) {
		return Math.sqrt( (v.x * v.x) + (v.y * v.y) );
	}
	
	/**
	 * The square of the magnitude of a vector, intended to be used as a faster way of comparing 2 vectors.
	 * For example if having to compare the magnitudes of 2 vectors for the purpose of finding which is up and which
	 * is down you can get the same result from the squares, just faster, example below.
	 * <code>Vector2D v1 = new Vector2D(1, 2);</code><br>
	 * <code>Vector2D v2 = new Vector2D(-3, 3);</code><br>
	 * <code>boolean v1Smaller = false;</code><br>
	 * <code>if (magSquared(v1) < magSquared(v2)) {</code><br>
	 * <code>&emsp;v1Smaller = true;</code><br>
	 * <code>}</code>
	 * <p>
	 * In this case <code>v1Smaller</code> will be set to became a <code>boolean</code> that is <code>true</code>
	 * as the squared value of the magnitude of <code>v1</code> will be smaller than <code>v2</code>'s squared magnitude
	 * @param v
	 * Vector2D to find the square of the magnitude of
	 * @return
	 * The squared magnitude of the vector
	 */
	public static double magSquared(Vector2D v) {
		return ( v.x * v.x ) + ( v.y * v.y );
	}
	
	/**
	 * Returns a Vector2D pointing the opposite way of the given Vector2D.
	 * 
	 * @param v
	 * Vector2D to find the negation of
	 * @return
	 * Vector2D pointing exactly the opposite way as the given Vector2D
	 */
	public static Vector2D negate(Vector2D v) {
		return new Vector2D(-v.x, -v.y);
	}
	
	/**
	 * Returns the unit vector along the direction of the given vector.
	 * 
	 * @param v
	 * Vector2D to find the unit of
	 * @return
	 * Vector2D with a magnitude of <c>1</c> along the same direction of the given vector
	 */
	public static Vector2D unit(Vector2D v) {
		// A zero vector has magnitude 0, so every field becomes 0/0 = NaN.
		return Vector2D.divide(v, Vector2D.mag(v));
	}
	
	/**
	 * Creates a <c>Vector2D</c> pointing along the same directions as the given <c>Vector2D</c>
	 * but where all the fields are positive.
	 * @param v
	 * The vector2D from which to create a positive vector from.
	 * @return
	 * A Vector2D with all positive fields pointing along the same direction as the given <c>Vector2D</c>
	 */
	public static Vector2D abs(Vector2D v) {
		return new Vector2D(Math.abs(v.x), Math.abs(v.y));
	}
	
	/**
	 * Static method used to add 2 vectors together.
	 * <code><p>Vector2D v3 = Vector2D.add(v1, v2)</code> is equivalent to <code>v3 = v1 + v2;</code>
	 * @param v1
	 * The first vector to add
	 * @param v2
	 * The second vector to add
	 * @return
	 * A vector that is the sum of v1 and v2 with <em>v3.x</em> = <em>v1.x</em> + <em>v2.x</em> and
	 * <em>v3.y</em> = <em>v1.y</em> + <em>v2.y</em>
	 */
	public static Vector2D add(Vector2D v1, Vector2D v2) {
		return new Vector2D(v1.x + v2.x, v1.y + v2.y);
	}
	
	/**
	 * Static method used to add any number of <c>Vector2D</c>'s to another.
	 * <c><p>Vector2D v4 = Vector2D.add(v1, v2, v3);</c> WILL NOT modify any of the given Vectors to reflect the change
	 * only the one returned by <c>add()</c>
	 * <p>
	 * See {@link #add(Vector2D v1, Vector2D v2) add(Vector2D, Vector2D)} which is faster than this method as by using it you 
	 * automatically ignore many steps involved in looping through the array
	 * @param v1
	 * First Vector2D to add
	 * @param v2
	 * Second Vector2D to add
	 * @param vectors
	 * Any number of other Vector2Ds to add to the initial sum
	 * @return
	 * A new Vector2D that is the sum of all the given Vector2Ds
	 */
	public static Vector2D add(Vector2D v1, Vector2D v2, Vector2D... vectors) {
		// The first two vectors seed the sum. With an empty vararg the result equals add(v1, v2);
		// for example, (1,2)+(3,4) gives (4,6).
		Vector2D result = new Vector2D(v1.x + v2.x, v1.y + v2.y);
		// A null varargs array or a null element throws NullPointerException.
		for (Vector2D v : vectors) {
			result.x += v.x;
			result.y += v.y;
		}
		return result;
	}
	
	/**
	 * Multiplies all the fields of the given Vector2D by the given scalar
	 * @param v
	 * The Vector2D to multiply
	 * @param s
	 * The scalar to multiply the Vector2D by
	 * @return
	 * The product of the given Vector2D and given scalar
	 */
	public static Vector2D scale(Vector2D v, double s) {
		return new Vector2D(v.x * s, v.y * s);
	}
	
	/**
	 * Static way of {@link #scale(Vector2D, double) scale(Vector2D, double)} BUT when the scalar is put in front of the
	 * Vector2D, this does not make a different mathematical calculation aside from changing the type of scalar
	 * @param s
	 * The scalar to multiple the Vector2D by
	 * @param v
	 * The vector2D to multiple
	 * @return
	 * The product of the given scalar and given Vector2D
	 * 
	 */
	public static Vector2D scale(double s, Vector2D v) {
		return Vector2D.scale(v, s);
	}
	
	/**
	 * Static way of calling {@link #divide(double) divide(double)}. Note that the scalar must be the second variable
	 * @param v
	 * The Vector2D to divide
	 * @param s
	 * The scalar to divide the Vector2D by
	 * @return
	 * Given Vector2D / scalar
	 */
	public static Vector2D divide(Vector2D v, double s) {
		return new Vector2D(v.x / s, v.y / s);
	}
	
	/**
	 * Dots product of the two given vectors
	 * @param v1
	 * First vector in the dot product
	 * @param v2
	 * Second vector in the dot product
	 * @return
	 * The dot product of a and b in scalar form
	 */
	public static double dot(Vector2D v1, Vector2D v2) {
		return ( v1.x * v2.x ) + ( v1.y * v2.y );
	}
	
	/**
	 * Finds the distance between 2 points.
	 * @param v1
	 * The position of the first object
	 * @param v2
	 * The position of the second object
	 * @return
	 * The (positive) distance between the two objects
	 */
	public static double distance(Vector2D v1, Vector2D v2) {
		// Static negate returns a new vector, so v2 is not changed. For example, (1,1) and (4,5)
		// give mag(-3,-4) = 5.
		return mag(add(v1, negate(v2)));
	}
	
	/**
	 * Returns true if both fields of <c>v1</c> are exactly equal to both corresponding fields
	 * of <c>v2</c> otherwise returns false
	 * @param v1
	 * First vector to compare
	 * @param v2
	 * Second vector to compare
	 * @return
	 * Returns whether or not the two given Vector2Ds are equal
	 */
	public static boolean equals(Vector2D v1, Vector2D v2) {
		if (v1.x == v2.x && v1.y == v2.y) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns true if both fields are equal to each others <em>+ or -</em> the given error
	 * margin.
	 * <p>
	 * Both vectors must be nearly equal by having <c>v1.x >= v2.x - error && v1.x <= v2.x + error</c>
	 * and <c>v1.y >= v2.y - error && v1.y <= v2.y + error</c>.  If both fields of both vectors do not satisfy these 
	 * conditions this method will return false.
	 * @param v1
	 * Vector2D to compare
	 * @param v2
	 * Vector2D to compare v1 to
	 * @param error
	 * The error margin +/- in which to determine if the Vectors are nearly equal
	 * @return
	 * Returns a <code>boolean</code> which will be true if all the fields of v1 are nearly equal to the fields of v2 <em>+/-</em> the given error margin
	 */
	public static boolean nearlyEquals(Vector2D v1, Vector2D v2, double error) {
		// The bounds are inclusive: an error of 0 behaves like exact equality. Any NaN field makes
		// the result false.
		if (v1.x >= v2.x - error && v1.x <= v2.x + error && v1.y >= v2.y - error && v1.y <= v2.y + error) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Compares the magnitudes of two Vector2Ds.
	 * @param v1
	 * Vector2D to compare
	 * @param v2
	 * Vector2D to compare v1 to
	 * @return
	 * Returns <c>0</c> if <c>v1</c> is of equal magnitude as <c>v2</c>.
	 * <p>
	 * If it is bigger than <c>v2</c> it returns <c>+1</c> and if it is smaller returns <c>-1</c>.
	 */
	public static int compare(Vector2D v1, Vector2D v2) {
		double mag1 = Vector2D.mag(v1);
		double mag2 = Vector2D.mag(v2);
		// Any NaN magnitude fails both == and >, so it compares as -1 in either argument order.
		return mag1 == mag2 ? 0 : (mag1 > mag2 ? 1 : -1);
	}
	
	/**
	 * Sets all the fields of this vector to the given values
	 * @param x
	 * The value of field <c>0</c>
	 * @param y
	 * The value of field <c>1</c>
	 * @return
	 * 'This' Vector2D after set
	 */
	public Vector2D set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}
	
	/**
	 * Sets all the fields of this vector to the values given in the given double[].
	 * @param values
	 * The double[] containing the fields of the Vector2D
	 * @return
	 * 'This' Vector2D after values were set
	 * @throws MismatchedSizeException
	 * An exception is thrown if the given array is not of length 2 
	 */
	public Vector2D set(double[] values) {
		// The length is checked before anything is assigned, so a rejected array leaves this
		// vector unchanged.
		if (values.length == 2) {
			this.x = values[0];
			this.y = values[1];
		}
		else {
			throw new MismatchedSizeException("Vector2D constructor revieced array not of length " + 2);
		}
		return this;
	}
	
	/**
	 * Sets all the fields of this vector to the values given in the given Tuple2D
	 * @param v
	 * The Tuple2D containing the fields of the Vector2D
	 * @return
	 * 'This' Vector2D after values were set
	 */
	public Vector2D set(Tuple2D v) {
		this.x = v.x;
		this.y = v.y;
		return this;
	}
	
	/**
	 * Finds the magnitude (length) of 'this' vector
	 * @return
	 * <c>double</c> equal to the magnitude of the vector
	 */
	public double mag() {
		return Math.sqrt( (x * x) + (y * y) );
	}
	
	/**
	 * The squared magnitude of 'this' vector, intended to be used as a faster way of comparing 2 vectors.
	 * <p>
	 * For example if having to compare the magnitudes of 2 vectors for the purpose of finding which is up and which
	 * is down you can get the same result from the squares, just faster, example below.
	 * <c><p>
	 * Vector2D v1 = new Vector2D(1, 2);<p>
	 * Vector2D v2 = new Vector2D(-3, 3);<p>
	 * boolean v2Bigger = v1.magSquared() > v2.magSquared();<p>
	 * </c>
	 * In this case *v2Bigger* will become a <c>boolean</c> that is true as the squared value of the magnitude of <cite>v1</cite>
	 * will be smaller than <cite>v2</cite>'s squared magnitude
	 * @return
	 * The squared magnitude of the vector
	 */
	public double magSquared() {
		return ( x * x ) + ( y * y );
	}
	
	/**
	 * Changes 'this' vector such that it is pointing the opposite way.
	 * @return
	 * Returns 'this' Vector2D, which is now pointing exactly the opposite way it was before
	 */
	public Vector2D negate() {
		x = -x;
		y = -y;
		return this;
	}
	
	/**
	 * Returns a new unit vector along the direction of this vector; this vector is left unchanged.
	 * <p>
	 * See {@link #normalize() normalize()} for changing this vector itself
	 * @return
	 * A new Vector2D of unit length
	 */
	public Vector2D unit() {
		// The static divide builds a new vector, so this vector keeps its value. A zero vector
		// yields (NaN, NaN).
		return Vector2D.divide(this, this.mag());
	}
	
	/**
	 * Changes this vector such that it now retains the same direction, but is a unit length.
	 * @return
	 * Returns this Vector2D that is now a unit vector
	 */
	public Vector2D normalize() {
		// Unlike unit(), this divides in place. A zero vector becomes (NaN, NaN).
		return divide(mag());
	}
	
	/**
	 * Turns this <c>Vector2D</c> into a <c>Vector2D</c> with the same direction but all the fields of which are positive.
	 * @return
	 * 'This' <c>Vector2D</c> after setting all the fields to positive values
	 */
	public Vector2D abs() {
		x = Math.abs(x);
		y = Math.abs(y);
		return this;
	}
	
	/**
	 * Adds Vector2D <c>v</c> to 'this' vector such that <c>this.x += v.x</c> and <c>this.y += v.y</c>
	 * @param v
	 * The Vector to add to this one.
	 * @return
	 * 'This' vector but with new values
	 */
	public Vector2D add(Vector2D v) {
		this.x += v.x;
		this.y += v.y;
		return this;
	}
	
	/**
	 * Multiplies 'this' Vector2D by scalar <c>s</c> such that <c>this.x *= s</c> and <c>this.y *= s</c>
	 * <p>
	 * See {@link #scaleTo(double s) scaleTo(double)} for scaling the vector to a specific length
	 * @param s
	 * The scalar to multiply this Vector2D by
	 * @return
	 * This Vector2D that has been multiplied by the scalar
	 */
	public Vector2D scale(double s) {
		this.x *= s;
		this.y *= s;
		return this;
	}
	
	/**
	 * Scales 'this' vector such that it retains the direction but has a magnitude of <c>s</c>
	 * @param s
	 * The desired length of 'this' vector
	 * @return
	 * Returns this Vector2D scaled to a length of <c>s</c>
	 */
	public Vector2D scaleTo(double s) {
		// The ratio is target length over current length. For example, (3,4) with s=10 is scaled
		// by 10/5 = 2, giving (6,8). A zero vector gives NaN fields.
		return scale(s / mag());
	}
	
	/**
	 * Divides 'this' vector by scalar <c>s</c> such that <c>this.x /= s</c> and <c>this.y /= s</c>
	 * @param s
	 * The scalar to divide this Vector2D by
	 * @return
	 * This Vector2D that has been divided by the scalar
	 */
	public Vector2D divide(double s) {
		x /= s;
		y /= s;
		return this;
	}
	
	/**
	 * Dots <c>this</c> vector and <c>v</c>.
	 * @param v
	 * Vector2D to dot with 'this' Vector2D
	 * @return
	 * The dot product of the two vectors
	 */
	public double dot(Vector2D v) {
		return ( this.x * v.x ) + ( this.y * v.y );
	}
	
	/**
	 * Finds the distance between 2 points, assuming both are given as vectors to the origin centered on that point.
	 * @param v
	 * The position of the object to find the distance to
	 * @return
	 * The distance from 'this' Vector2D to the given one
	 */
	public double distance(Vector2D v) {
		// This uses the static add and negate so that neither this vector nor v is changed.
		return mag(add(this, negate(v)));
	}
	
	/**
	 * Returns true if all the fields of this <c>Vector2D</c> are equal to the field of the given <c>v</c>
	 * @param v
	 * Vector2D to compare this <c>Vector2D</c> to
	 * @return
	 * Returns <c>true</c> if all the fields of this <c>Vector2D</c> are equal to the field of the given <c>v</c>
	 */
	public boolean equals(Vector2D v) {
		if (this.x == v.x && this.y == v.y) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * This overrides Object.equals by delegating to the exact field comparison. Any other type, or
	 * null, gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Vector2D) {
			return this.equals((Vector2D)o);
		}
		return false;
	}
	
	/**
	 * Returns true if all the fields of this <c>Vector2D</c> are equal to the field of the given <c>v</c> <em>+ or -</em> the given <c>error</c>.
	 * @param v
	 * The Vector2D to test
	 * @param error
	 * The error margin within which the two given Vector2Ds must be for the result to return true
	 * @return
	 * Returns <c>true</c> if all the fields of this Vector2D are equal (+/- the given error margin),
	 * otherwise returns <c>false</c>
	 */
	public boolean nearlyEquals(Vector2D v, double error) {
		// This is the same inclusive test as the static nearlyEquals.
		if (this.x >= v.x - error && this.x <= v.x + error && this.y >= v.y - error && this.y <= v.y + error) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public int compareTo(Vector2D v) {
		// Ordering is by magnitude only, so (1,0) and (0,1) compare as 0 while equals reports them
		// different.
		double mag1 = this.mag();
		double mag2 = Vector2D.mag(v);
		return mag1 == mag2 ? 0 : (mag1 > mag2 ? 1 : -1);
	}
	
}
