/*
 * Checks VectorD against the fixed-size vectors: conversion both ways, resizing, text form,
 * clamping, and the size check of Vector2D's array constructor.
 */
package org.jalmerex.motora.test;

import static org.junit.Assert.*;

import org.jalmerex.motora.vectormath.MismatchedSizeException;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.vectormath.Vector3D;
import org.jalmerex.motora.vectormath.Vector4D;
import org.jalmerex.motora.vectormath.VectorD;
import org.junit.Test;

public class VectorDTest {

	@Test
	public void convertsToAndFromTheFixedSizeVectors() {
		VectorD v = new VectorD(new Vector2D(1, 2));
		assertArrayEquals(new double[] {1, 2}, v.values(), 0);
		assertArrayEquals(new double[] {1, 2, 3}, new VectorD(new Vector3D(1, 2, 3)).values(), 0);
		assertArrayEquals(new double[] {1, 2, 3, 4}, new VectorD(new Vector4D(1, 2, 3, 4)).values(), 0);

		VectorD five = new VectorD(1, 2, 3, 4, 5);
		// toVector2D(1) takes two fields starting at index 1, which gives (2, 3) out of (1, 2, 3,
		// 4, 5).
		assertEquals(new Vector2D(2, 3), five.toVector2D(1));
		assertArrayEquals(new double[] {3, 4, 5}, five.toVector3D(2).values(), 0);
		assertArrayEquals(new double[] {2, 3, 4, 5}, five.toVector4D(1).values(), 0);
		// From index 3 only 4 and 5 remain, fewer than three, so the result is null; the same
		// holds for the two-field v.
		assertNull("too few fields left", five.toVector3D(3));
		assertNull(v.toVector3D());

		// setSize(3) pads the new field with 0.
		assertArrayEquals(new double[] {1, 2, 0}, new VectorD(v).setSize(3).values(), 0);
		assertEquals("(1.0, 2.0)", new Vector2D(1, 2).toString());
		assertEquals("(1.0, 2.0)", new VectorD(1, 2).toString());
		assertEquals("()", new VectorD(0).toString());
	}

	@Test
	public void clampChecksMaxFirstForEveryTuple() {
		VectorD d = new VectorD(-5, 0.5, 9);
		// Clamped to [0, 1]: -5 becomes 0, 0.5 is kept and 9 becomes 1.
		d.clamp(0, 1);
		assertArrayEquals(new double[] {0, 0.5, 1}, d.values(), 0);

		Vector2D v = new Vector2D(-5, 9);
		v.setBounds(0, 1);
		v.clamp();
		assertEquals(new Vector2D(0, 1), v);
		// clamp() with no bounds set changes nothing.
		Vector2D unbounded = new Vector2D(-5, 0);
		unbounded.clamp();
		assertEquals("no bounds set: left as it is", new Vector2D(-5, 0), unbounded);

		Vector3D crossed = new Vector3D(5, -5, 0.5);
		// With min 2 above max 1: 5 is above max and becomes 1, while -5 and 0.5 are not above max
		// but are below min, so both become 2.
		crossed.clamp(2, 1);
		assertArrayEquals("above max becomes max, below min becomes min", new double[] {1, 2, 2}, crossed.values(), 0);
	}

	@Test(expected = MismatchedSizeException.class)
	public void anArrayNotOfLengthTwoIsRefused() {
		new Vector2D(new double[] {1, 2, 3});
	}
}
