/*
 * Checks the tile rules that World builds on: map lookups, edge turning, tunnel groups, map
 * collision, rope contact with spike tiles, drawing offsets, animation timing and camera limits.
 * Maps are built by map() from text rows. Box is a minimal falling sprite that logs the tiles it
 * touches. Each world here is stepped by hand at 1/60 s.
 */
package org.jalmerex.motora.world;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.MismatchedSizeException;
import org.jalmerex.motora.vectormath.Vector2D;
import org.junit.Test;

/**
 * The map, tunnel, collision, animation and camera rules the levels rest on, on small maps of
 * 64-pixel tiles. A map is given as rows of cells "bounds:code", "." for an empty cell.
 */
public class WorldRulesTest {

	private static GameMap map(String... rows) {
		// The width comes from the first row's cells, so every row needs that many cells.
		int w = rows[0].split(" ").length, h = rows.length;
		// The arrays are indexed [x][y], column first. An empty cell leaves tile, bounds and code
		// at 0, and a filled cell gets tile 1.
		short[][] tiles = new short[w][h];
		byte[][] bounds = new byte[w][h];
		int[][] codes = new int[w][h];
		for (int y = 0; y < h; y++) {
			String[] cells = rows[y].split(" ");
			for (int x = 0; x < w; x++) {
				if (cells[x].equals("."))
					continue;
				String[] bc = cells[x].split(":");
				tiles[x][y] = 1;
				bounds[x][y] = Byte.parseByte(bc[0]);
				codes[x][y] = Integer.parseInt(bc[1]);
			}
		}
		// The tile image is one 64x64 image, which sets the tile size used in every pixel figure
		// below.
		return new GameMap(new BufferedImage[] {new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)}, tiles, bounds, codes);
	}

	/** A falling 32x32 box that records the tiles it hits. */
	private static final class Box extends Sprite {
		final List<String> hits = new ArrayList<String>();

		Box() {
			createBoundingBox(new Vector2D(32, 32), new Vector2D());
		}

		@Override protected void update(double seconds) {}
		@Override public boolean lockedToMapEdge() { return true; }
		@Override public boolean affectedByGravity() { return true; }
		@Override public boolean collidesWithMap() { return true; }
		@Override public Sprite createNew(WorldPanel wp, SpriteSequence ss) { return null; }

		@Override
		protected void collidedWith(Sprite other, Edge side) {
			// The test asserts that this entry never appears.
			if (other == this)
				hits.add("itself");
			if (other instanceof GameMapSprite)
				hits.add(side + " " + ((GameMapSprite) other).getCode());
		}
	}

	@Test
	public void mapCodesAreFoundColumnByColumnAndOffTheMapIsEmpty() {
		GameMap m = map(
				". 15:7 .",
				"0:7 . 15:9");
		// (0, 1) comes before (1, 0): the search goes column by column from the left, and down
		// each column.
		assertEquals(new Point(0, 1), m.findCode(7));
		assertArrayEquals(new Point[] {new Point(0, 1), new Point(1, 0)}, m.findCodes(7));
		assertEquals(0, m.findCodes(8).length);
		assertNull(m.findCode(8));
		assertEquals(9, m.getCode(2, 1));
		assertEquals(15, m.getBounds(2, 1));
		// Cells outside the map read as code 0 and bounds 0.
		assertEquals(0, m.getCode(3, 0));
		assertEquals(0, m.getBounds(-1, 0));
		// 3 columns * 64 = 192 px.
		assertEquals(3 * 64, m.getImageWidth());
		try {
			// The code array has three columns against two in the others, so the constructor
			// refuses it.
			new GameMap(new BufferedImage[1], new short[2][2], new byte[2][2], new int[3][2]);
			fail("mismatched arrays");
		} catch (MismatchedSizeException expected) {}
	}

	@Test
	public void edgesTurnClockwiseTopRightBottomLeft() {
		Edge e = Edge.Top;
		for (Edge next : new Edge[] {Edge.Right, Edge.Bottom, Edge.Left, Edge.Top}) {
			assertEquals(next, Edge.clockwise(e));
			assertEquals(e, Edge.counterClockwise(next));
			e = next;
		}
	}

	@Test
	public void tunnelsAreGroupedAndEntrancesForceTheirDirection() {
		World w = new World(map(
				"0:52 0:53 0:53 . 0:55",
				". . 0:53 . 0:54"), null);
		TunnelManager t = w.getTunnelManager();
		// Code 52 at (0, 0) does not count as a tunnel.
		assertFalse("even codes are no tunnel", t.isTunnel(0, 0));
		assertTrue(t.isTunnel(1, 0));
		// The 53 tiles at (1, 0), (2, 0) and (2, 1) touch and form one group of three, while the
		// 55 at (4, 0) stands apart.
		assertEquals("joined tiles share a group", t.getGroup(1, 0), t.getGroup(2, 1));
		assertNotEquals(t.getGroup(1, 0), t.getGroup(4, 0));
		assertEquals(3, t.getGroupSet(t.getGroup(2, 0)).size());
		assertEquals("53 counts as 52: left and right", Edge.Left.value() + Edge.Right.value(), t.getDirections(2, 0));
		assertEquals("55 counts as 54: up and down", Edge.Top.value() + Edge.Bottom.value(), t.getDirections(4, 0));
		// The empty cell (3, 0) has no directions.
		assertEquals(0, t.getDirections(3, 0));
	}

	@Test
	public void spritesLandOnSolidTilesFallThroughEmptyOnesAndStopAtWalls() {
		World w = new World(map(
				". . . . .",
				". . . 15:4 .",
				"0:3 . . 15:5 .",
				"15:1 15:2 15:1 15:1 15:1"), null);
		Box b = new Box();
		// Box starts in column 0, row 0. Row 2 of that column has bounds 0 and lets it pass, while
		// row 3, with bounds 15, holds it.
		w.addSprite(b, new Vector2D(32, 40));
		for (int i = 0; i < 120; i++)
			w.update(1d / 60d);
		// 3 * 64 - 16 = 176, the top of row 3 less half of the 32-px box, so the position is the
		// box's centre.
		assertEquals("through the empty tile onto the solid one", 3 * 64 - 16, b.getPosition().y, 0);
		assertTrue(b.hits.contains("Bottom 1"));

		// 300 px/s for 60 updates would carry it to x 332, but the bounds-15 tiles in column 3
		// stop it at 192 - 16 = 176. It touches code 5 at (3, 2), in the row of its centre.
		b.setVelocity(new Vector2D(300, 0));
		for (int i = 0; i < 60; i++)
			w.update(1d / 60d);
		assertEquals("stopped by the wall", 3 * 64 - 16, b.getPosition().x, 0);
		assertTrue(b.hits.contains("Right 5"));
		assertFalse("a sprite never collides with itself", b.hits.contains("itself"));
	}

	/** Where a loose rope head at (x, y) with the given velocity is after one update beside a spike tile at (1, 1). */
	private static Vector2D ropeStep(double x, double y, double vx, double vy) {
		// The spike tile at (1, 1) covers 64 to 128 px on both axes.
		World w = new World(map(". . .", ". 15:16 .", ". . ."), null);
		Rope r = w.createRope(null, 0, new Vector2D(vx, vy), new Box(), new Vector2D(x, y));
		w.update(1d / 60d);
		return r.getPosition();
	}

	@Test
	public void aRopeHittingASpikeTileStaysOnTheFaceItHit() {
		// Each case moves 1/60 of its velocity per update. (100, 60) moving (-60, 300) goes to
		// (99, 65) and (100, 130) goes to (99, 125), entering the top and the bottom face. (60,
		// 66) goes to (65, 61) and (130, 66) goes to (125, 61) at the sides, and both end with y
		// 65.5.
		assertEquals("lands on the top face and keeps its x", 99, ropeStep(100, 60, -60, 300).x, 1e-6);
		assertEquals("hits the bottom face and keeps its x", 99, ropeStep(100, 130, -60, -300).x, 1e-6);
		assertEquals("the left face holds its top at the tile's top", 64 + 1.5, ropeStep(60, 66, 300, -300).y, 1e-6);
		assertEquals("so does the right face", 64 + 1.5, ropeStep(130, 66, -300, -300).y, 1e-6);
	}

	@Test
	public void theRopeAndSpritesAreDrawnAtTheCameraAndPanelOffset() {
		World w = new World(map(". . .", ". . .", ". . ."), null);
		// A camera centred at (100, 100) over 200x200 sees 0 to 200, so screen points are world
		// points plus the panel offset (5, 5).
		Camera c = w.createCamera(new Vector2D(100, 100), new Dimension(200, 200));
		BufferedImage screen = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = screen.getGraphics();
		Box host = new Box();
		host.setPosition(new Vector2D(50, 50));
		Rope r = w.createRope(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), 0, new Vector2D(), host, new Vector2D(20, 0));
		r.setPosition(new Vector2D(70, 150));
		r.render(g, c, new Vector2D(5, 5));
		// The head (70, 150) and the host point (50 + 20, 50) share x 70. With the offset the line
		// runs at x 75 from y 55 to 155, so (75, 100) lies on it.
		assertEquals("from the head straight up to the host's offset", Color.YELLOW.getRGB(), screen.getRGB(75, 100));

		BufferedImage red = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		red.setRGB(0, 0, Color.RED.getRGB());
		host.setSpriteSequence(new SpriteSequence(new BufferedImage[] {red}, new int[][] {{0}}, new int[][] {{1}}));
		host.render(g, c, new Vector2D(5, 5));
		// The host at (50, 50) plus the (5, 5) offset puts its one red pixel at (55, 55).
		assertEquals("drawn before any setCurrentSequence", Color.RED.getRGB(), screen.getRGB(55, 55));
	}

	@Test
	public void animationFramesWrapAroundTheSequence() {
		BufferedImage a = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		BufferedImage b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		// Durations 2 and 3 make a cycle of 5. Time 1 falls in a and time 4 in b, while 6 wraps to
		// 1 and falls in a again.
		SpriteSequence s = new SpriteSequence(new BufferedImage[] {a, b}, new int[][] {{0, 1}}, new int[][] {{2, 3}});
		assertSame(a, s.getImage(0, 1));
		assertSame(b, s.getImage(0, 4));
		assertSame("frame 6 wraps to 1", a, s.getImage(0, 6));
		try {
			// One frame is given two durations, so the constructor refuses it.
			new SpriteSequence(new BufferedImage[] {a}, new int[][] {{0}}, new int[][] {{1, 1}});
			fail("mismatched tables");
		} catch (MismatchedSizeException expected) {}
	}

	@Test
	public void aCameraLockedToTheMapStaysInsideIt() {
		World w = new World(map(
				". . . . . . . . . . . . . . .",
				". . . . . . . . . . . . . . ."), null);
		// The map is 15 x 2 tiles, 960 x 128 px. The view is 640 x 64, so its centre stays at
		// least 320 and 32 px from the map's edges.
		Camera c = w.createCamera(new Dimension(640, 64));
		c.setLockedToMap(true);
		c.setPosition(new Vector2D(0, 0));
		// (0, 0) is pulled in to (320, 32).
		assertEquals(new Vector2D(320, 32), c.getPosition());
		c.setPosition(new Vector2D(900, 100));
		// (900, 100) is held at (960 - 320, 128 - 32) = (640, 96).
		assertEquals(new Vector2D(15 * 64 - 320, 128 - 32), c.getPosition());
		c.setPosition(new Vector2D(500, 64));
		assertEquals("inside: unchanged", new Vector2D(500, 64), c.getPosition());
	}
}
