/*
 * Checks Vector2D constructors, static and instance arithmetic, and abs against values worked out
 * by hand from random doubles. Each loop runs numTests rounds with fresh unseeded inputs, so a
 * failing case may not repeat on the next run.
 */
package org.jalmerex.motora.test;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.jalmerex.motora.vectormath.Vector2D;
import org.junit.Test;

public class Vector2DTest {
	
	public static final int numTests = 30;

	@Test
	public void vectorTest() {
		Random rand = new Random();
		
		for (int i = 0; i < numTests; i ++) {
			double x = rand.nextDouble();
			double y = rand.nextDouble();
			
			Vector2D test = new Vector2D(x, y);
			// test2 goes through the array constructor and test3 through the Tuple2D copy
			// constructor, and each must reproduce x and y exactly, as the delta of 0 below
			// requires.
			Vector2D test2 = new Vector2D(new double[]{test.x, test.y});
			Vector2D test3 = new Vector2D(test);
			
			assertEquals("Vector2D(double, double)", test.x, x, 0);
			assertEquals("Vector2D(double, double)", test.y, y, 0);
			assertEquals("Vector2D(double[])", test2.x, x, 0);
			assertEquals("Vector2D(double[])", test2.y, y, 0);
			assertEquals("Vector2D(Vector2D)", test3.x, x, 0);
			assertEquals("Vector2D(Vector2D)", test3.y, y, 0);
		}	
		
		for (int i = 0; i < numTests; i ++) {
			double x1 = rand.nextDouble();
			double y1 = rand.nextDouble();
			
			double x2 = rand.nextDouble();
			double y2 = rand.nextDouble();
			
			double x3 = rand.nextDouble();
			double y3 = rand.nextDouble();
			
			double s = rand.nextDouble();
			
			Vector2D test1 = new Vector2D(x1, y1);
			Vector2D test2 = new Vector2D(x2, y2);
			Vector2D test3 = new Vector2D(x3, y3);
			
			// These calls use assertEquals(Object, Object), which goes to Vector2D.equals(Object)
			// and compares fields exactly; the expected sums are added in the same order that add
			// does, for example (x1+x2)+x3.
			assertEquals("add(V2D, V2D)", Vector2D.add(test1, test2), new Vector2D(x1+x2, y1+y2));
			assertEquals("add(V2D, V2D, V2D)", Vector2D.add(test1, test2, test3), new Vector2D(x1+x2+x3, y1+y2+y3));
			assertEquals("scale(V2D, double)", Vector2D.scale(test1, s), new Vector2D(x1*s, y1*s));
			assertEquals("scale(double, V2D)", Vector2D.scale(s, test1), new Vector2D(x1*s, y1*s));
			assertEquals("divide(V2D, double", Vector2D.divide(test1, s), new Vector2D(x1/s, y1/s));
			assertEquals("dot(V2D, V2D)", Vector2D.dot(test1, test2), x1 * x2 + y1 * y2, 0);
			
			// test1 is rebuilt before every instance call because add, scale and divide change the
			// vector in place and return it.
			test1 = new Vector2D(x1, y1);
			assertEquals("add(V2D)", test1.add(test2), new Vector2D(x1+x2, y1+y2));
			test1 = new Vector2D(x1, y1);
			assertEquals("scale(double)", test1.scale(s), new Vector2D(x1*s, y1*s));
			test1 = new Vector2D(x1, y1);
			assertEquals("divide(double", test1.divide(s), new Vector2D(x1/s, y1/s));
			test1 = new Vector2D(x1, y1);
			assertEquals("dot(V2D)", test1.dot(test2), x1 * x2 + y1 * y2, 0);
		}
		
		for (int i = 0; i < numTests; i ++) {
			double x = rand.nextDouble();
			double y = rand.nextDouble();
			Vector2D test = new Vector2D(x, y);
			// nextDouble returns values in [0, 1), so abs is expected to leave both fields
			// unchanged.
			assertEquals("abs(V2D)", Vector2D.abs(test), new Vector2D(Math.abs(x), Math.abs(y)));
			test = new Vector2D(x, y);
			assertEquals("abs()", test.abs(), new Vector2D(Math.abs(x), Math.abs(y)));
			test = new Vector2D(x, y);
		}
	}
}
