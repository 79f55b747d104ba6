package org.jalmerex.motora.world;

import org.jalmerex.motora.vectormath.Vector2D;

/**
 * Axis-aligned box that holds no position of its own; every edge is computed from the owning
 * sprite's position, so the box moves with the sprite without being updated.
 */
public final class AABB 
{
	/**
	 * This class does not implement Serializable, so the serialization machinery never reads this
	 * field.
	 */
	private static final long serialVersionUID = -70871650396346340L;

	/**
	 * The sprite that this {@link AABB} belongs to.
	 */
	Sprite sprite;
	
	/**
	 * The width of this {@link AABB}.
	 */
	private double width;
	
	/**
	 * The height of this {@link AABB}.
	 */
	private double height;
	
	/**
	 * The horizontal offset of this {@link AABB}. says how much to offset the {@link AABB} along the X-axis.
	 */
	private double offsetX;
	
	/**
	 * the vertical offset of this {@link AABB}. says how much to offset the {@link AABB} along the Y-axis.
	 */
	private double offsetY;
	
	/**
	 * Half extents are cached once in the constructor; width and height are never changed
	 * afterwards, so they stay consistent.
	 */
	private double halfWidth;
	
	private double halfHeight;
	
	/**
	 * The dimension and offset vectors are read into fields here, so later changes to the caller's
	 * vectors have no effect on this box.
	 */
	AABB(Sprite sprite, Vector2D dimension, Vector2D offset)
	{
		this.sprite = sprite;
		this.width = dimension.x;
		this.height = dimension.y;
		this.halfWidth = width / 2;
		this.halfHeight = height / 2;
		this.offsetX = offset.x;
		this.offsetY = offset.y;
	}
	
	/**
	 * Copies the {@link AABB} from the given {@link AABB}.
	 * The copy belongs to the same sprite and has the same dimension,
	 * with the given offset added to the copied offset.
	 * 
	 * @param bound The bound whose sprite, dimension and offset to copy.
	 * @param offset The offset to add to the copied offset.
	 */
	public AABB(AABB bound, Vector2D offset)
	{
		// A 10x4 box with offset (1,0), copied with offset (2,3), becomes a 10x4 box with offset
		// (3,3) on the same sprite.
		this
		(
				bound.sprite,
				new Vector2D(bound.width, bound.height),
				Vector2D.add(new Vector2D(bound.offsetX, bound.offsetY), offset)
		);
	}
	
	/**
	 * Checks to see if two {@link AABB}'s have intersected I.E their edges cross.
	 * 
	 * @param b The other {@link AABB} to check with.
	 * @return Returns true if the this {@link AABB} and b have intersected.
	 */
	public boolean intersected(AABB b)
	{
		// All comparisons are strict, so boxes that only touch along an edge do not count as
		// intersecting. Y grows downward here, so top is less than bottom.
		if
		(
				// If the left edge of this rectangle is to the left of the other rectangle's right edge
				this.leftEdge() < b.rightEdge() &&
				
				// If the right edge of this rectangle is to the right of the other rectangle's left edge
				this.rightEdge() > b.leftEdge() &&
				
				// If the top edge of this rectangle is above the other rectangle's lower edge
				this.topEdge() < b.bottomEdge() &&
				
				// If the bottom edge of this rectangle is below the other rectangle's top edge
				this.bottomEdge() > b.topEdge()
		)
		{
			// then the two rectangles intersect
			return true;
		}
		else
		{
			//else the two rectangles do not intersect
			return false;
		}
	}
	
	/**
	 * Returns the dimensions of this {@link AABB}.
	 * 
	 * @return The dimension who's components are the width and height of this {@link AABB}, respectively.
	 */
	public Vector2D getDimension()
	{
		return new Vector2D(width, height);
	}
	
	/**
	 * Returns the offset of this {@link AABB}.
	 * 
	 * @return The offset who's components are the X-axis and Y-axis offsets of this {@link AABB}, respectively.
	 */
	public Vector2D getOffset()
	{
		return new Vector2D(offsetX, offsetY);
	}
	
	/**
	 * Returns the current Y position of the bottom edge of this {@link AABB}.
	 * 
	 * @return the current Y position of the bottom edge of this {@link AABB}. 
	 * <code>
	 * return y + halfHeight + offsetY;
	 * </code>
	 */
	public double bottomEdge()
	{
		// A sprite at (50,20) with height 10 and offsetY 2 has its bottom edge at 20+5+2 = 27.
		return sprite.getPosition().y + halfHeight + offsetY;
	}
	
	/**
	 * Returns the current X position of the left edge of this {@link AABB}.
	 * 
	 * @return the current X position of the left edge of this {@link AABB}.
	 * <code>
	 * return x - halfWidth + offsetX;
	 * </code>
	 */
	public double leftEdge()
	{
		// The position is the box centre before the offset is applied. A sprite at x=50 with width
		// 10 and offsetX 2 has its left edge at 50-5+2 = 47.
		return sprite.getPosition().x - halfWidth + offsetX;
	}
	
	/**
	 * Returns the current X position of the right edge of this {@link AABB}.
	 * 
	 * @return the current X position of the right edge of this {@link AABB}. 
	 * <code>
	 * return x + halfWidth + offsetX;
	 * </code>
	 */
	public double rightEdge()
	{
		return sprite.getPosition().x + halfWidth + offsetX;
	}
	
	/**
	 * Returns the current Y position of the top edge of this {@link AABB}.
	 * 
	 * @return the current Y position of the top edge of this {@link AABB}.
	 * <code>
	 * return y - halfHeight + offsetY;
	 * </code>
	 */
	public double topEdge()
	{
		return sprite.getPosition().y - halfHeight + offsetY;
	}
	
	/**
	 * Returns the Y position of the bottom edge of this {@link AABB}.
	 * 
	 * @param position The position that you want the {@link AABB} to be at.
	 * @return the Y position of the bottom edge of this {@link AABB}. 
	 * <code>
	 * return position.y + halfHeight + offsetY;
	 * </code>
	 */
	public double bottomEdge(Vector2D position)
	{
		// Same formula as bottomEdge(), but it uses a proposed position instead of the sprite's
		// current one, so a move can be tested before it is made.
		return position.y + halfHeight + offsetY;
	}
	
	/**
	 * Returns the X position of the left edge of this {@link AABB}.
	 * 
	 * @param position The position that you want the {@link AABB} to be at.
	 * @return the X position that of the left edge of this {@link AABB}.
	 * <code>
	 * return position.x - halfWidth + offsetX;
	 * </code>
	 */
	public double leftEdge(Vector2D position)
	{
		return position.x - halfWidth + offsetX;
	}
	
	/**
	 * Returns the X position of the right edge of this {@link AABB}.
	 * 
	 * @param position The position that you want the {@link AABB} to be at.
	 * @return the X position of the right edge of this {@link AABB}. 
	 * <code>
	 * return position.x + halfWidth + offsetX;
	 * </code>
	 */
	public double rightEdge(Vector2D position)
	{
		return position.x + halfWidth + offsetX;
	}
	
	/**
	 * Returns the Y position of the top edge of this {@link AABB}.
	 * 
	 * @param position The position that you want the {@link AABB} to be at.
	 * @return the Y position of the top edge of this {@link AABB}.
	 * <code>
	 * return position.y - halfHeight + offsetY;
	 * </code>
	 */
	public double topEdge(Vector2D position)
	{
		return position.y - halfHeight + offsetY;
	}
	
	/**
	 * Returns the Y position of the bottom edge of this {@link AABB}.
	 * 
	 * @param y The Y position that you want the {@link AABB} to be at.
	 * @return the Y position of the bottom edge of this {@link AABB}. 
	 * <code>
	 * return y + halfHeight + offsetY;
	 * </code>
	 */
	public double bottomEdge(double y)
	{
		// Takes only one axis, so callers can test a move along a single axis.
		return y + halfHeight + offsetY;
	}
	
	/**
	 * Returns the X position of the left edge of this {@link AABB}.
	 * 
	 * @param x The X position that you want the {@link AABB} to be at.
	 * @return the X position that of the left edge of this {@link AABB}.
	 * <code>
	 * return x - halfWidth + offsetX;
	 * </code>
	 */
	public double leftEdge(double x)
	{
		return x - halfWidth + offsetX;
	}
	
	/**
	 * Returns the X position of the right edge of this {@link AABB}.
	 * 
	 * @param x The X position that you want the {@link AABB} to be at.
	 * @return the X position of the right edge of this {@link AABB}. 
	 * <code>
	 * return x + halfWidth + offsetX;
	 * </code>
	 */
	public double rightEdge(double x)
	{
		return x + halfWidth + offsetX;
	}
	
	/**
	 * Returns the Y position of the top edge of this {@link AABB}.
	 * 
	 * @param y The Y position that you want the {@link AABB} to be at.
	 * @return the Y position of the top edge of this {@link AABB}.
	 * <code>
	 * return y - halfHeight + offsetY;
	 * </code>
	 */
	public double topEdge(double y)
	{
		return y - halfHeight + offsetY;
	}
	
	/**
	 * Gets the position of the specified {@link Edge edge} of this {@link AABB}.
	 * 
	 * @param edge The {@link Edge} that you want to get the position of.
	 * @return The position of the {@link Edge}.
	 */
	public double edge(Edge edge) 
	{
		// Every enum constant has a case. The fall-through return below is reached only if a
		// constant is added without a case here.
		switch(edge) 
		{
			case Top:
				
				return topEdge();
				
			case Bottom:
				
				return bottomEdge();
				
			case Left:
				
				return leftEdge();
				
			case Right:
				
				return rightEdge();	
		}
		
		// Only reached if a new Edge constant has no case above.
		return leftEdge();
	}
	
	/**
	 * Gets the position of the specified {@link Edge edge} of this {@link AABB}
	 * if the {@link AABB} will occupy the given position.
	 * 
	 * @param edge The {@link Edge} that you want to get the position of.
	 * @param position The position that this {@link AABB} will occupy.
	 * @return The position of the {@link Edge}.
	 */
	public double edge(Edge edge, Vector2D position)
	{
		switch(edge) 
		{
			case Top:
				
				return topEdge(position);
				
			case Bottom:
				
				return bottomEdge(position);
				
			case Left:
				
				return leftEdge(position);
				
			case Right:
				
				return rightEdge(position);	
		}
		
		// Only reached if a new Edge constant has no case above.
		return leftEdge(position);
	}
	
	/**
	 * Returns the position relative to the specified position that
	 * the specified {@link Edge edge} of this {@link AABB} would need to be at.
	 * 
	 * @param edge The {@link Edge} that you want to know the position of.
	 * @param position The position the sprite has/will be at. 
	 * @return Returns the relative position of the specified {@link Edge edge}
	 * of this {@link AABB} from the given position.
	 */
	public double positionRelativeToEdge(Edge edge, Vector2D position)
	{		
		// Gives the centre coordinate that puts the given edge at the value passed in. The sign of
		// the half extent is the reverse of the matching edge method. The offset is added, not
		// subtracted, so this inverts the edge method only when the offset is zero.
		switch(edge) 
		{
			case Top:
					
				return position.y + halfHeight + offsetY;
				
			case Bottom:
					
				return position.y - halfHeight + offsetY;
				
			case Left:
					
				return position.x + halfWidth + offsetX;
					
			case Right:
					
				return position.x - halfWidth + offsetX;
		}
		
		// Only reached if a new Edge constant has no case above; the Top formula is used as the
		// default.
		return position.y + halfHeight + offsetY;
	}
}
