package org.jalmerex.motora.world;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;

import org.jalmerex.motora.vectormath.MismatchedSizeException;
import org.jalmerex.motora.vectormath.Vector2D;

/**
 * A tile grid indexed [x][y]. The first index is the column, so tiles.length is the width in
 * tiles.
 */
public final class GameMap 
{
	private final int width, height;
	private final int tileWidth, tileHeight;
	private final int imageWidth, imageHeight;	
	
	/**
	 * The {@link BufferedImage} tiles used to represent a tile's graphical imagery.
	 */
	private final BufferedImage[] tileset;
	
	/**
	 * The tiles' graphical identifiers, 0 being invisible.
	 * Indexing starts from the top to the bottom and left to right.
	 */
	private final short[][] tiles;
	
	/**
	 * The bounds of this {@link GameMap} determine the collision behavior for a tile.
	 * Top / Bottom <code>( 1 , 4 )</code>: Allows passage through the Y-axis.
	 * <br><br>
	 * Left / Right <code>( 2 , 8 )</code>: Allows passage through the X-axis.
	 * <br><br> 
	 * Full <code>0xf</code> or <code>15</code>: Allows passage on all Sides.
	 * <br><br>
	 * Non <code>0x0</code> or <code>0</code>: Allows passage on no Side.
	 * <br><br>
	 * Indexing starts from the top to the bottom and left to right.
	 */
	private final byte[][] bounds;
	
	/**
	 * A triggerable code. Represents an action upon something triggered.
	 * 0 being no code.
	 * Indexing starts from the top to the bottom and left to right.
	 */
	private final int[][] codes;
	
	/**
	 * Holds the values of the codes for reading and locating.
	 */
	private final int[] codeValue;
	private final int[][] codeLocation;
	
	private HashSet<TilePoint> excludes;
	
	public GameMap( BufferedImage[] tileset, short[][] tiles, byte[][] bounds, int[][] codes ) throws MismatchedSizeException 
	{
		// The outer lengths of bounds, codes and tiles are compared, then every row against
		// bounds[0].
		if( 
				bounds.length != codes.length ||
				codes.length != tiles.length
		) 
		{
			// An empty outer array passes this check, but fails later when index 0 is read.
			throw new MismatchedSizeException();
		}
		
		for(int i = 0; i < bounds.length; i++) 
		{
			if(
					bounds[0].length != codes[i].length ||
					bounds[0].length != bounds[i].length ||
					bounds[0].length != tiles[i].length
			)
				throw new MismatchedSizeException();
		}
		
		// The arrays are copied so that later changes to the caller's arrays do not change the
		// map.
		this.tileset = new BufferedImage[tileset.length];
		System.arraycopy(tileset, 0, this.tileset, 0, tileset.length);
		
		this.tiles = new short[tiles.length][tiles[0].length];
		this.bounds = new byte[bounds.length][bounds[0].length];
		this.codes = new int[codes.length][codes[0].length];
		
		int numCodes = 0;
		
		System.out.println("dimensions: " + codes.length + "," + codes[0].length);
		
		for(int i = 0; i < codes.length; i++) 
		{
			for(int j = 0; j < codes[0].length; j++) 
			{
				this.tiles[i][j] = tiles[i][j];
				if(tiles[i][j] < 0) 
				{
					System.out.println("OMGWTF tile " + i + "," + j + " is negative: " + tiles[i][j]);
				}
				
				this.bounds[i][j] = bounds[i][j];
					
				this.codes[i][j] = codes[i][j];
				
				if(codes[i][j] != 0)
					numCodes++;
			}
		}
		
		// The code lookup tables are sized by a first pass, then filled in the same scan order.
		// The order of entries is therefore by column, then by row.
		codeValue = new int[numCodes];
		codeLocation = new int[numCodes][2];
		
		int arrayPos = 0;
		
		for(int i = 0; i < codes.length; i++)
		{
			for(int j = 0; j < codes[0].length; j++)
			{
				if(codes[i][j] != 0)
				{
					codeValue[arrayPos] = codes[i][j];
					
					codeLocation[arrayPos][0] = i;
					codeLocation[arrayPos][1] = j;
					
					arrayPos++;
				}
			}
		}
		
		// All tiles are assumed to be the size of the first tileset image. An empty tileset throws
		// here.
		tileWidth = tileset[0].getWidth();
		tileHeight = tileset[0].getHeight();
		
		// For example, 20 columns of 16-pixel tiles give an image width of 320.
		imageWidth = tileWidth * tiles.length;
		imageHeight = tileHeight * tiles[0].length;
				
		width = codes.length;
		height = codes[0].length;
		
		excludes = new HashSet < TilePoint > ();
	}
	
	/**
	 * Gets the height of the map.
	 * This is the same as the height of the image
	 * representing the map.
	 * 
	 * @return the height of the map.
	 */
	public int getImageHeight() 
	{
		return imageHeight;
	}
	
	/**
	 * Gets the width of the map.
	 * This is the same as the width of the image
	 * representing the map.
	 * 
	 * @return the width of the map.
	 */
	public int getImageWidth() 
	{
		return imageWidth;
	}
	
	/**
	 * Gets the height of each tile.
	 * 
	 * @return the height of each tile.
	 */
	public int getTileHeight() 
	{
		return tileHeight;
	}
	
	/**
	 * Gets the width of each tile.
	 * 
	 * @return the width of each tile.
	 */
	public int getTileWidth() 
	{
		return tileWidth;
	}
	
	/**
	 * Gets the height of the map in tiles.
	 * 
	 * @return the height of the map.
	 */
	public int getHeight() 
	{
		return height;
	}
	
	/**
	 * Gets the width of the map in tiles.
	 * 
	 * @return the width of the map.
	 */
	public int getWidth() 
	{
		return width;
	}
	
	/**
	 * Gets the bound of the tile at the given coordinates.
	 * If the tile does not exist, then 0 is returned.
	 * 
	 * @param x The x coordinate of the tile to test.
	 * @param y The y coordinate of the tile to test.
	 * @return Returns the bound code of the tile, or 0 if the tile does not exist.
	 */
	public byte getBounds( int x, int y ) 
	{
		try
		{
			// Out-of-range coordinates are turned into 0, which means the same as a tile that
			// allows passage on no side.
			return bounds[x][y];
		}
		catch ( ArrayIndexOutOfBoundsException e ) 
		{
			return 0;
		}
	}
	
	/**
	 * Gets the code of the tile at the given coordinates.
	 * If the tile does not exist, then 0 is returned.
	 * 
	 * @param x The x coordinate of the tile to test.
	 * @param y The y coordinate of the tile to test.
	 * @return Returns the code of the tile, or 0 if the tile does not exist.
	 */
	public int getCode( int x, int y ) 
	{
		try 
		{
			return codes[x][y];
		}
		catch ( ArrayIndexOutOfBoundsException e ) 
		{
			return 0;
		}
	}
	
	/**
	 * Gets all the tiles that are not meant to be rendered.
	 * 
	 * @return Returns a {@link HashSet} containing all the tiles that should not be rendered.
	 */
	public HashSet < TilePoint > getExcludes() 
	{
		// The live set is returned, not a copy. Changes to it affect rendering right away.
		return excludes;
	}
	
	/**
	 * Sets which tiles not to render.
	 * 
	 * @param tiles Is the set of all the tiles that are not to be rendered.
	 */
	public void setExcludes(HashSet<TilePoint> tiles) 
	{
		excludes = tiles;
	}
	
	/**
	 * Find the location of the first tile with the specified code.
	 * If no such tile exists, then returns null.
	 * 
	 * @param code The code to look for.
	 * @return The first tile to have the specified code.
	 */
	public Point findCode( int code ) 
	{
		// Linear scan in column-then-row order, so "first" means the lowest column, and then the
		// lowest row within it.
		for ( int i = 0 ; i < codeValue.length ; i++ ) 
		{
			if ( codeValue[i] == code )
				return new Point( codeLocation[i][0] , codeLocation[i][1] );
		}
		
		return null;
	}
	
	/**
	 * Finds the location of all the tiles with the specified code.
	 * If no tile has the specified code, then a zero-length array is returned.
	 * 
	 * @param code The code to look for.
	 * @return An array containing all tiles with the specified code.
	 */
	public Point[] findCodes( int code ) 
	{
		ArrayList < Point > loc = new ArrayList < Point > ( 10 );
		
		for ( int i = 0 ; i < codeValue.length ; i++ ) 
		{
			if ( codeValue[i] == code )
				loc.add( new Point( codeLocation[i][0] , codeLocation[i][1] ) );
		}
		
		loc.trimToSize();
		
		return loc.toArray( new Point[0] );
	}
	
	/**
	 * Gets the X position on the map that the left edge of the tile at x would be at.
	 * 
	 * @param x The X-coordinate of the tile in the matrix.
	 * @return The X position of the left edge of the tile.
	 */
	public double leftEdge(int x) 
	{
		return x * tileWidth;
	}
	
	/**
	 * Gets the X position on the map that the right edge of the tile at x would be at.
	 * 
	 * @param x The X-coordinate of the tile in the matrix.
	 * @return The X position of the right edge of the tile.
	 */
	public double rightEdge(int x)
	{
		return (x + 1) * tileWidth;
	}
	
	/**
	 * Gets the Y position on the map that the top edge of the tile at y would be at.
	 * 
	 * @param y The Y-coordinate of the tile in the matrix.
	 * @return The Y position of the top edge of the tile.
	 */
	public double topEdge(int y) 
	{
		return y * tileHeight;
	}
	
	/**
	 * Gets the Y position on the map that the bottom edge of the tile at y would be at.
	 * 
	 * @param y The Y-coordinate of the tile in the matrix.
	 * @return The Y position of the bottom edge of the tile.
	 */
	public double bottomEdge(int y)
	{
		return (y + 1) * tileHeight;
	}
	
	/**
	 * Renders this map onto the given {@link Graphics} object.
	 * x and y are the top left corner of the visible area of the map.
	 * 
	 * @param g The {@link Graphics} object to draw on.
	 * @param x The x position of the visible area.
	 * @param y The y position of the visible area.
	 * @param w The width of the camera.
	 * @param h The height of the camera.
	 * @param offset Not used when drawing the map.
	 */
	void render(Graphics g, int x, int y, int w, int h, Vector2D offset) 
	{
		/*
		 * Only the tiles overlapping the visible area are drawn;
		 * tiles outside the map or in the excludes are skipped.
		 */
		
		int leftTile = x / tileWidth;
		// One extra tile is added on the right and bottom so partly visible tiles are drawn.
		// Indices outside the map are skipped below.
		int rightTile = (x + w) / tileWidth + 1;
		int topTile = y / tileHeight;
		int bottomTile = (y + h) / tileHeight + 1;
		
		for(int i = leftTile; i <= rightTile; i++) 
		{
			for(int j = topTile; j <= bottomTile; j++) 
			{
				// Negative x or y give a leftTile or topTile of 0 through truncation, and any
				// indices outside the map are filtered out here.
				if(i >= 0 && i < width && j >= 0 && j < height)
				{
					// Tile ids are 1-based, and 0 means empty, so id n uses tileset[n-1].
					if(tiles[i][j] != 0) 
					{
						TilePoint p = new TilePoint(i, j);
						if(!excludes.contains(p))
							g.drawImage(tileset[tiles[i][j] - 1], i * tileWidth - x ,j * tileHeight - y, null);				
					}
				}
			}
		}
	}
}
