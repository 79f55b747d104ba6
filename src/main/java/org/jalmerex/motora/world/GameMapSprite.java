/*
 * Represents one map tile as a stationary sprite placed at the tile's centre, with a tile-sized
 * bounding box. It reads the tile's bound byte and code once, at construction. It never updates,
 * falls, collides with the map or creates copies, and it holds an edge set only from outside.
 */
package org.jalmerex.motora.world;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;

public class GameMapSprite extends Sprite
{
	private static final long serialVersionUID = 3106430589013938775L;
	
	private final GameMap map;
	
	private final byte bounds;
	
	private final int code;
	
	private Edge edge;
	
	/**
	 * For 16-pixel tiles at x = 2, y = 3, the corner is (32, 48) and the centre is (40, 56);
	 * getBounds and getCode return 0 when the tile lies outside the map.
	 */
	GameMapSprite(GameMap map, int x, int y) 
	{
		int tileWidth = map.getTileWidth();
		int tileHeight = map.getTileHeight();
		
		double xCorner = tileWidth * x;
		double yCorner = tileHeight * y;
		setPosition(new Vector2D(xCorner + tileWidth / 2.0, yCorner + tileHeight / 2.0));
		createBoundingBox(new Vector2D(map.getTileWidth(), map.getTileHeight()), new Vector2D(0, 0));
		
		bounds = map.getBounds(x, y);
		
		this.map = map;
		this.code = map.getCode(x, y);
	}
	
	public GameMap getMap()
	{
		return map;
	}
	
	public int getCode() 
	{
		return code;
	}
	
	public byte getBounds()
	{
		return bounds;
	}
	
	@Override
	public void update(double timeStep) {}

	@Override
	public boolean collidesWithMap() 
	{
		return false;
	}

	@Override
	public boolean lockedToMapEdge() 
	{
		return false;
	}

	@Override
	protected void collidedWith(Sprite sprite, Edge edge) {}

	@Override
	public boolean affectedByGravity() 
	{
		return false;
	}

	@Override
	public Sprite createNew( WorldPanel panel, SpriteSequence sequence )
	{
		return null;
	}
	
	public final Edge getEdge() 
	{
		return edge;
	}
	
	public final void setEdge(Edge edge) 
	{
		this.edge = edge;
	}
	
	/**
	 * Two tile sprites are equal when their boxes share left and top edges, which for equal tile
	 * sizes means the same grid cell.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if(o instanceof GameMapSprite) 
		{
			GameMapSprite g = (GameMapSprite) o;
			
			if(g.getBound().leftEdge() == this.getBound().leftEdge() && g.getBound().topEdge() == this.getBound().topEdge())
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
