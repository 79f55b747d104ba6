package org.jalmerex.motora.engine;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Background;
import org.jalmerex.motora.world.Background.Ribbon;
import org.jalmerex.motora.world.GameMap;
import org.jalmerex.motora.world.SpriteSequence;

/**
 * Holds every map, background and sprite sequence read by loadImage, keyed by name; the load
 * methods share the open scanner, so they only work while loadImage is running.
 */
public final class ImageManager {
	// store images, background and map information, and sprite sequences being accessed by those
	// objects
	private HashMap<String, GameMap> maps;
	private HashMap<String, Background> bgs;
	private HashMap<String, SpriteSequence> sprites;
	private static final String END_TILESET = "endtileset";
	private static final float DEFAULT_SCROLL_X = 0.5f;
	private static final float DEFAULT_SCROLL_Y = 0.25f;
	private GraphicsConfiguration gc;
	private Scanner scan;

	public ImageManager() {
		maps = new HashMap<String, GameMap>(3, .6f);
		bgs = new HashMap<String, Background>(3, .6f);
		sprites = new HashMap<String, SpriteSequence>(10, .75f);
	}

	/**
	 * Gets all images for all maps, backgrounds, and sprites in a gzipped binary file.
	 * 
	 * @param directory Directory in which files holding image information for maps, backgrounds,
	 *        and sprites reside.
	 * @param filename Filename storing image and map information, this should be a gzipped binary
	 *        file.
	 */
	public void loadImage(String directory, String filename) {
		// If the resource is missing, getSystemResourceAsStream returns null and the stream
		// constructors fail, so any exception here is reported as a missing file and nothing is
		// loaded.
		try {
			scan =
				new Scanner(new BufferedInputStream(new GZIPInputStream(ClassLoader
					.getSystemResourceAsStream(directory + "/" + filename))));
		} catch (Exception e) {
			System.err.println("File not found: " + directory + "/" + filename);
			return;
		}
		// gc has to be set before getImage is called, because getImage uses it to build
		// screen-compatible copies.
		gc =
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		System.out.println("Loading images and data...");

		String name;
		int tileWidth;
		int tileHeight;
		int numTiles;
		int sequenceCount;

		// Each block header is a name followed by tile width, tile height, tile count and sequence
		// count. The name prefix picks the loader, and the loader reads that block's records up to
		// "endtileset".
		while (scan.hasNext()) {
			name = scan.next();
			tileWidth = scan.nextInt();
			tileHeight = scan.nextInt();
			numTiles = scan.nextInt();
			sequenceCount = scan.nextInt();

			// These are startsWith tests, so one name matching two prefixes always goes to the
			// first branch that matches.
			if (name.startsWith("map"))
				loadMap(getImages(directory, name, tileWidth, tileHeight, numTiles, gc),
					tileWidth, tileHeight);
			else if (name.startsWith("background"))
				loadBackground(getImages(directory, name, tileWidth, tileHeight, numTiles, gc),
					tileWidth, tileHeight);
			else if (name.startsWith("sprite"))
				loadSprite(getImages(directory, name, tileWidth, tileHeight, numTiles, gc),
					sequenceCount, name);
			else
				break;
		}

		// Any header with an unknown prefix ends loading, and everything after it in the file is
		// ignored.
		scan.close();
		scan = null;
		System.out.println("Loading Complete.");
	}

	public BufferedImage getImage(String directory, String filename) {

		BufferedImage initImage;
		// ImageIO.read does not close the stream it is given, so it is closed here.
		try (InputStream in = new BufferedInputStream(ClassLoader
				.getSystemResourceAsStream(directory + "/" + filename))) {
			initImage = ImageIO.read(in);
		} catch (IOException e) {
			System.err.println("Error loading image: " + filename);
			return null;
		}

		if (initImage == null) {
			System.err.println("Error loading image: " + filename);
			return null;
		}

		// The copy keeps the source's transparency mode, so pixels that are transparent in the
		// file stay transparent after conversion.
		int transparency = 0;
		try {
			transparency = initImage.getColorModel().getTransparency();
		} catch (Exception e) {
			System.err.println("Error loading image: " + filename);
			e.printStackTrace();
			return null;
		}

		BufferedImage image =
			gc.createCompatibleImage(initImage.getWidth(), initImage.getHeight(), transparency);

		Graphics2D g = image.createGraphics();
		g.drawImage(initImage, 0, 0, null);
		g.dispose();

		return image;
	}

	// Cuts a tileset image (.png, falling back to .gif) into numTiles separate tile images.
	private static BufferedImage[] getImages(String directory, String filename, int tileWidth,
		int tileHeight, int numTiles, GraphicsConfiguration gc) {
		BufferedImage[] images = new BufferedImage[numTiles];

		BufferedImage tileset;
		try (InputStream in = new BufferedInputStream(ClassLoader
				.getSystemResourceAsStream(directory + "/" + filename + ".png"))) {
			tileset = ImageIO.read(in);
		} catch (Exception e) {
			try (InputStream in = new BufferedInputStream(ClassLoader
					.getSystemResourceAsStream(directory + "/" + filename + ".gif"))) {
				tileset = ImageIO.read(in);
			} catch (IOException ioe) {
				// Reported by the null check below, like a tileset that could not be read.
				tileset = null;
			}
		}

		if (tileset == null) {
			System.err.println("tileset is null: " + filename);
			return null;
		}

		// Tiles are read left to right, then top to bottom. With a 64-pixel-wide sheet and
		// 16-pixel tiles there are 4 per row, so tile 5 comes from column 1, row 1, at pixel
		// (16,16).
		int numTilesInRow = tileset.getWidth() / tileWidth;

		int transparency = tileset.getColorModel().getTransparency();
		for (int i = numTiles - 1; i >= 0; i--) {
			images[i] = gc.createCompatibleImage(tileWidth, tileHeight, transparency);
			Graphics2D g = images[i].createGraphics();

			g.drawImage(tileset, 0, 0, tileWidth, tileHeight, i % numTilesInRow * tileWidth, i
				/ numTilesInRow * tileHeight, (i % numTilesInRow + 1) * tileWidth, (i
				/ numTilesInRow + 1)
				* tileHeight, null);
			g.dispose();
		}

		return images;
	}

	/**
	 * Loads maps into HashMap from a file.
	 * 
	 * @param tiles A reference to the images used by the maps to be loaded.
	 * @param tileWidth Width of a single tile in pixels.
	 * @param tileHeight Height of a single tile in pixels.
	 */
	private void loadMap(BufferedImage[] tiles, int tileWidth, int tileHeight) {
		// name = name of the next map to load
		String name;
		// width = width of the map in tiles
		int width;
		// height = height of the map in tiles
		int height;
		// data = mapping of tile IDs for the next map to load
		short[][] data;
		// bounds = cells of collision data for the next map to load
		byte[][] bounds;
		// wallCodes = cells containing codes for different types of walls
		int[][] wallCodes;

		// Each record is a name, a width and a height, then width*height cells of three ints each
		// (tile id, bounds, wall code), listed row by row. Records end at "endtileset".
		while (scan.hasNext()) {
			name = scan.next();
			if (name.startsWith(END_TILESET))
				break;
			width = scan.nextInt();
			height = scan.nextInt();
			data = new short[width][height];
			bounds = new byte[width][height];
			wallCodes = new int[width][height];
			for (int i = 0; i < width * height; i++) {
				// Cells are stored as [x][y]. With width 10, cell i=23 goes to x=3, y=2. The casts
				// drop high bits, so values outside the short and byte ranges wrap around.
				data[i % width][i / width] = (short) scan.nextInt();
				bounds[i % width][i / width] = (byte) scan.nextInt();
				wallCodes[i % width][i / width] = scan.nextInt();
			}
			maps.put(name, new GameMap(tiles, data, bounds, wallCodes));
			System.out.println("Loaded Map: " + name);
		}
	}

	/**
	 * Loads background images into HashMap from a file.
	 * 
	 * @param tiles A reference to the images used by the backgrounds to be loaded.
	 * @param tileWidth Width of a single tile in pixels.
	 * @param tileHeight Height of a single tile in pixels.
	 */
	private void loadBackground(BufferedImage[] tiles, int tileWidth, int tileHeight) {
		// name = name of the current tileset being loaded
		String name;
		// width = width of the background in tiles
		int width;
		// height = height of the background in tiles
		int height;
		// data = mapping of tile IDs for the next background to load
		int[] data;
		int parallax;
		float scrollX;
		float scrollY;
		while (scan.hasNext()) {
			name = scan.next();
			if (name.startsWith(END_TILESET))
				break;
			width = scan.nextInt();
			height = scan.nextInt();
			// The first three cells each carry an extra setting in their third field: parallax
			// mode, then scroll x, then scroll y. Every other cell's second and third fields are
			// skipped.
			data = new int[width * height];
			data[0] = scan.nextInt();
			scan.next();
			parallax = scan.nextInt();
			data[1] = scan.nextInt();
			scan.next();
			// Scroll factors are stored in 128ths, so 64 gives 0.5. A stored 0 is replaced by the
			// defaults below.
			scrollX = (float) scan.nextInt() / 128;
			data[2] = scan.nextInt();
			scan.next();
			scrollY = (float) scan.nextInt() / 128;
			for (int i = 3; i < data.length; i++) {
				data[i] = scan.nextInt();
				scan.next();
				scan.next();
			}

			if (scrollX == 0)
				scrollX = DEFAULT_SCROLL_X;
			if (scrollY == 0)
				scrollY = DEFAULT_SCROLL_Y;

			Ribbon rib;

			switch (parallax) {
				case 1:
					rib = Ribbon.X;
					break;
				case 2:
					rib = Ribbon.Y;
					break;
				case 3:
					rib = Ribbon.Both;
					break;
				default:
					rib = Ribbon.None;
			}

			// Transparency is taken from tile 0, so the tile array must be non-empty.
			int transparency = tiles[0].getColorModel().getTransparency();

			BufferedImage bg =
				gc.createCompatibleImage(tileWidth * width, tileHeight * height, transparency);
			Graphics2D g = bg.createGraphics();

			for (int i = data.length - 1; i >= 0; i--) {
				// A tile id of 0 leaves the cell empty. Any other id n draws tiles[n-1].
				if (data[i] > 0) {
					g.drawImage(tiles[data[i] - 1], i % width * tileWidth, i / width * tileHeight,
						(i % width + 1) * tileWidth, (i / width + 1) * tileHeight, 0, 0, tileWidth,
						tileHeight, null);
				}
			}
			g.dispose();

			bgs.put(name, new Background(bg, scrollX, scrollY, rib, new Vector2D(0, 0)));
			System.out.println("Loaded Background: " + name);
		}
	}

	/**
	 * Loads sprite images into HashMap from a file.
	 * 
	 * @param tiles A reference to the images used by the sprite to be loaded.
	 * @param sequenceCount Number of animation sequences of the sprite.
	 * @param tilesetName Name of the tileset, starting with "sprite".
	 */
	private void loadSprite(BufferedImage[] tiles, int sequenceCount, String tilesetName) {
		// name = name of the current tileset being loaded
		String name = tilesetName.substring(6);
		// tile numbers and frame counts of each sequence
		int[][] tileNumber = new int[sequenceCount][];
		int[][] frameCount = new int[sequenceCount][];
		String token;
		int currentSequence = 0;
		// A "sequence" record is a frame count followed by pairs of (1-based tile, duration). Any
		// other record is map-style layout data, which is read and thrown away.
		while (scan.hasNext()) {
			token = scan.next();

			if (token.startsWith(END_TILESET))
				break;

			// Loading an animation
			if (token.startsWith("sequence")) {
				int[] sequenceTiles = new int[scan.nextInt()];
				int[] frames = new int[sequenceTiles.length];

				for (int i = 0; i < sequenceTiles.length; i++) {
					// Tile numbers in the file start at 1; this converts them to array indices
					// starting at 0.
					sequenceTiles[i] = scan.nextInt() - 1;
					frames[i] = scan.nextInt();
				}
				// This assumes the file has no more sequences than sequenceCount says.
				tileNumber[currentSequence] = sequenceTiles;
				frameCount[currentSequence] = frames;
				currentSequence++;
				continue;
			}
			int width = scan.nextInt();
			int height = scan.nextInt();
			for (int i = width * height; i > 0; i--) {
				scan.next();
				scan.next();
				scan.next();
			}
		}
		// Map the sequence to this Sprite
		sprites.put(name, new SpriteSequence(tiles, tileNumber, frameCount));
		System.out.println("Loaded Sprite: " + name);
	}

	public GameMap getMap(String name) {
		if (name == null)
			return null;
		if (maps.containsKey(name))
			return maps.get(name);
		System.err.println("Invalid Map Name: " + name);
		return null;
	}

	public Background getBackground(String name) {
		if (name == null)
			return null;
		if (bgs.containsKey(name))
			return bgs.get(name);
		System.err.println("Invalid Background Name: " + name);
		return null;
	}

	public SpriteSequence getSpriteSequence(String name) {
		if (name == null)
			return null;
		if (sprites.containsKey(name))
			return sprites.get(name);
		System.err.println("Invalid Sprite Name: " + name);
		return null;
	}

	/**
	 * Setting the maps to null afterwards means any later lookup or load throws a
	 * NullPointerException.
	 */
	public void clearData() {
		maps.clear();
		bgs.clear();
		sprites.clear();
		maps = null;
		bgs = null;
		sprites = null;
	}
}
