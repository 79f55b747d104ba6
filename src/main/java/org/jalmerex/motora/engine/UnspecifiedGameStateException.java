/*
 * Unchecked exception for game state problems whose package-private constructors only pass a
 * message and cause to RuntimeException, so only this package can create it.
 */
package org.jalmerex.motora.engine;

import java.io.Serializable;

public class UnspecifiedGameStateException extends RuntimeException implements Serializable {

	private static final long serialVersionUID = 8410071167764619589L;

	UnspecifiedGameStateException() {}

	UnspecifiedGameStateException(String s) {
		super(s);
	}

	UnspecifiedGameStateException(String s, Throwable t) {
		super(s, t);
	}

	UnspecifiedGameStateException(Throwable t) {
		super(t);
	}
}
