/*
 * Unchecked exception for an array whose length does not fit a tuple's size;
 * Vector2D.set(double[]) throws it for any length except 2.
 */
package org.jalmerex.motora.vectormath;

public class MismatchedSizeException extends RuntimeException {
	
	private static final long serialVersionUID = 9189292884163971563L;

	public MismatchedSizeException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public MismatchedSizeException() {
		super();
	}
	
	public MismatchedSizeException(String message) {
		super(message);
	}
	
	public MismatchedSizeException(Throwable cause) {
		super(cause);
	}
}
